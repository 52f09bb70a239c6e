/*
 * Shows explanation tabs in a ViewPager that opens on a tab chosen from the device manufacturer,
 * and keeps the system bars hidden. It also answers CMSMain ad callbacks. A banner is swapped into
 * bannerR or hidden. When the start interstitial is available it is shown; when it is unavailable,
 * or the start takeover closes, an alert asks the user to add a widget if none exists. When the
 * exit takeover closes, the activity finishes.
 */
package com.BelsaVex;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BelsaVex.customComponents.ExplanationsSectionsPagerAdapter;
import com.BelsaVex.customComponents.GfxUtils;
import com.BelsaVex.helpers.LoadingHelper;
import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;

public class ExplanationActivity extends CMSActivity {

	public static final String LOG_TAG = "ExplanationActivity";
	Dialog dialog;
	LoadingHelper mLoadingHelper;
	
    ExplanationsSectionsPagerAdapter mExplanationsSectionsPagerAdapter;
    ViewPager mViewPager;
    
	AlertDialog.Builder dialogBuilder;
    
    public ExplanationsSectionsPagerAdapter getSectionsPagerAdapter() {
		return mExplanationsSectionsPagerAdapter;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explanation);
        
        // The loading overlay is hidden when either start-interstitial callback arrives.
        mLoadingHelper = new LoadingHelper((RelativeLayout) findViewById(R.id.loadingContainerR));
		
        adjustTitleSize();
        updateTabs();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
		// The bars are hidden on every resume, so the state is reapplied whenever the user returns
		// to this screen.
		hideSystemUI();
    }

    @Override
    public void onPause() {

    	super.onPause();
    }
	
	private void adjustTitleSize() {
		TextView titleTv = (TextView) findViewById(R.id.title_explanations);
		String text = titleTv.getText().toString();
		Paint textPaint = titleTv.getPaint();
		// setTextSize(float) takes scaled-pixel units, so the returned size is divided by
		// GfxUtils.scale before it is applied.
		int newFontSize = GfxUtils.findMaxFontSizeToFitWidth(text, GfxUtils.screenWidth, GfxUtils.screenWidth, textPaint);
		titleTv.setTextSize(newFontSize / GfxUtils.scale);
	}
	
	private void updateTabs(){
		
        mExplanationsSectionsPagerAdapter = new ExplanationsSectionsPagerAdapter(getFragmentManager(), this);
        mViewPager = (ViewPager) findViewById(R.id.pagerExp);
        mViewPager.setAdapter(mExplanationsSectionsPagerAdapter);
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_title_strip_exp);
        pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.tab_indicator_color));
        pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        pagerTabStrip.setNonPrimaryAlpha(0.5f);
        // The manufacturer match ignores case. Any maker other than HTC, Huawei or Sony, Samsung
        // included, opens on the Samsung tab.
        if (Build.MANUFACTURER.equalsIgnoreCase("htc")){
        	mViewPager.setCurrentItem(ExplanationsSectionsPagerAdapter.TAB_POSITION_HTC);
        }else if(Build.MANUFACTURER.equalsIgnoreCase("huawei")){
        	mViewPager.setCurrentItem(ExplanationsSectionsPagerAdapter.TAB_POSITION_HUAWEI);
        }else if(Build.MANUFACTURER.equalsIgnoreCase("sony")){
        	mViewPager.setCurrentItem(ExplanationsSectionsPagerAdapter.TAB_POSITION_SONY);
        }else{
        	mViewPager.setCurrentItem(ExplanationsSectionsPagerAdapter.TAB_POSITION_SAMSUNG);        	
        }
		 		
		findViewById(R.id.exit_explanations).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The exit control behaves exactly like the back key.
				onBackPressed();
			}
		});
        
	}
	
    private void showNoWidgetAlert(){
    	
		ComponentName name = new ComponentName(this, ClockyWidgetProvider.class);
		int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(name);

    	// The alert appears only when no ClockyWidgetProvider instance is on the home screen.
    	if (ids.length < 1){

    	    // The builder and dialog are created once and reused on later calls.
    	    if (dialogBuilder == null){
        		
    			dialogBuilder = new AlertDialog.Builder(this).setTitle(
    					getString(R.string.alert_title_notice))
    					.setMessage(getString(R.string.alert_message_add_widget))
    					.setPositiveButton(android.R.string.yes,
    							new DialogInterface.OnClickListener() {
    								// AlertDialog closes itself when the button is pressed, so
    								// this handler only re-hides the system bars.
    								public void onClick(DialogInterface dialog,int which) {
               					
    									hideSystemUI();

    								} 
    						
    							}).setCancelable(false)
    					.setIcon(R.drawable.ic_launcher);

    			dialog = dialogBuilder.create();
    		
    		} 

			// The isShowing check stops repeated callbacks from stacking the same dialog.
			if (dialog != null && !dialog.isShowing()) {
    			dialog.show();
    		}

    	}
    	
    }
	
	private void hideSystemUI(){

		// KitKat and newer get sticky immersive mode with both bars hidden. Jelly Bean up to
		// KitKat hides only the status bar and the action bar. Anything older uses the window
		// fullscreen flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			decorView.setSystemUiVisibility(uiOptions);

		} else{

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				View decorView = getWindow().getDecorView();
				int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;

				decorView.setSystemUiVisibility(uiOptions);

				ActionBar actionBar = getActionBar();

				if (actionBar != null){
					actionBar.hide();
				}
			}

		}

	}
	
	@Override
	public void bannerAvaiableForActionID(String actionID) {

		ViewGroup bannerView = CMSMain.bannerViewForActionID(this, getString(R.string.bannerId));

		if (bannerView != null){
			
			RelativeLayout bannerR = (RelativeLayout) findViewById(R.id.bannerR);
			// Any earlier banner is removed, so only the latest view is shown.
			bannerR.removeAllViews();
			bannerR.addView(bannerView);
			bannerR.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void bannerUnavaibleForActionID(String actionID) {

		// GONE, unlike INVISIBLE, also frees the banner's layout space.
		findViewById(R.id.bannerR).setVisibility(View.GONE);

	}

	/**
	 * Native ads are ignored on this screen.
	 */
	@Override
	public void nativeAvaiableForActionID(String actionID) {
		
	}
	
	@Override
	public void startInterstitialAvaiableForActionID(String actionID) {
		super.startInterstitialAvaiableForActionID(actionID);
		
		if (mLoadingHelper != null){
			mLoadingHelper.hideLoading();
		}
		
		// The interstitial is always requested for the cms_app_start id, whatever actionID was
		// passed in.
		CMSMain.showStartInterstitialForActionID(this, getString(R.string.cms_app_start));
		
	}
	
	@Override
	public void startInterstitialUnavaiableForActionID(String actionID) {
		super.startInterstitialUnavaiableForActionID(actionID);

		if (mLoadingHelper != null){
			mLoadingHelper.hideLoading();
		}
		
		showNoWidgetAlert();

	}
	
	@Override
	public void takeoverADhiddenForActionID(String actionID) {
		super.takeoverADhiddenForActionID(actionID);

	    // Only the exit and start ids do anything here: exit closes the screen, and start leads to
	    // the widget check. Any other id is ignored.
	    if (actionID.equalsIgnoreCase(getString(R.string.cms_app_exit))) {
	    	finish();
	    } else if (actionID.equalsIgnoreCase(getString(R.string.cms_app_start))) {
	    	showNoWidgetAlert();
	    }

	}
	
}
