/*
 * Runs a loading overlay inside the given RelativeLayout: it finds a progress bar and a background
 * ImageView in it, fills the background with a splash drawable scaled to cover the screen (or a
 * translucent black color when no drawable is found), and fills the bar over a fixed countdown.
 * Hiding starts either from outside code or when the countdown ends; it cancels the timer,
 * animates the bar to full, fades the container out, then hides it and frees the bitmap. The CMS
 * library is told when loading starts and when it is hidden.
 */
package com.BelsaVex.helpers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.BelsaVex.R;
import com.kovacnicaCmsLibrary.CMSMain;

public class LoadingHelper {

    /**
     * Screen size in pixels, written by storeScreenSizeInPixels. Being static, every instance shares
     * the last measured value.
     */
    public static float WIDTH;
    public static float HEIGHT;
    /**
     * Progress in milliseconds, on the same scale as the bar's max (loadingDuration); it grows by
     * loadingTick on each timer tick.
     */
    private int pStatus = 0;
    private int loadingDuration = 7000; // 7 seconds
    private int loadingTick = 20; // 20 ms
    /**
     * Set once hideLoading begins, so the timer's onFinish does not start a second hide after
     * outside code has already started one.
     */
    private boolean isHiding = false;

    private Bitmap bmp;
    private Context mContext;
    private CountDownTimer loadingTimer;
    private ProgressBar progressBar;
    private ImageView loadingBackGroundPreview;
    private RelativeLayout loadingContainerR;


    /**
     * init must run before the drawable lookup and the timer, because both read the fields it
     * sets; with a null layout those fields stay null and only the CMS start notice has an effect.
     */
    public LoadingHelper(RelativeLayout r) {

        CMSMain.loadingStarted();
        init(r);

        if (loadingBackGroundPreview != null) {
            // getIdentifier returns 0 when no drawable has that name, so loading_splash is tried
            // first, then android_v, then a plain color.
            if (mContext != null &&
                    mContext.getResources().getIdentifier("loading_splash", "drawable", mContext.getPackageName()) != 0) {
                loadResourceToImageView("loading_splash");
            } else if (mContext != null &&
                    mContext.getResources().getIdentifier("android_v", "drawable", mContext.getPackageName()) != 0) {
                loadResourceToImageView("android_v");
            } else {
                loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#BE000000"));
            }
        }
        startAnimationOfProgress();
    }

    /**
     * Expects mContext to be set and the drawable to exist, which the constructor checks before
     * calling.
     */
    private void loadResourceToImageView(String name) {

        bmp = BitmapFactory.decodeResource(mContext.getResources(),
                mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName()));

        if (bmp != null){

            // calculate the scale
            storeScreenSizeInPixels(mContext);
            float scaleX = WIDTH / bmp.getWidth();
            float scaleY = HEIGHT / bmp.getHeight();
            // The larger factor makes the bitmap cover both screen axes, cropping the other one;
            // e.g. a 1080x1920 screen and a 540x1280 bitmap give scaleX 2.0 and scaleY 1.5, so 2.0
            // is used and the result is 1080x2560.
            float finalScale = Math.max(scaleX, scaleY);

            // scale the bitmap so it covers the whole screen
            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * finalScale), (int) (bmp.getHeight() * finalScale),
                    true);
            loadingBackGroundPreview.setImageBitmap(bmp);

        } else {
            loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#BE000000"));
        }
    }


    private void init(RelativeLayout r) {
        loadingContainerR = r;
        if (r != null) {
            progressBar = (ProgressBar) r.findViewById(R.id.loadingProgressBar);
            loadingBackGroundPreview = (ImageView) r.findViewById(R.id.loadingBackGroundPreview);
            mContext = r.getContext();
        }
    }

    private void startAnimationOfProgress() {

        if (progressBar != null && loadingContainerR != null) {

            progressBar.setMax(loadingDuration);

            // consume clicks so they don't reach the views underneath
            loadingContainerR.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }

            });

            // Over 7000 ms with a 20 ms interval there are about 350 ticks; pStatus counts ticks
            // rather than reading millisUntilFinished, and the check below keeps it from being
            // shown past the max.
            loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {

                public void onTick(long millisUntilFinished) {
                    pStatus += loadingTick;
                    if (pStatus <= loadingDuration) {
                        if (progressBar != null) {
                            progressBar.setProgress(pStatus);
                        }
                    }
                }

                public void onFinish() {

                    if (!isHiding) {
                        hideLoading();
                    }

                }

            }.start();

        }
    }


    /**
     * Callable before the countdown ends; cancelling the timer stops later ticks from overwriting
     * the animated progress.
     */
    public void hideLoading() {

        CMSMain.loadingHidden();
        isHiding = true;
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }

        if (progressBar != null) {
            int from = progressBar.getProgress();
            // Runs the bar from wherever it stands to full over 300 ms, and only then starts the
            // fade; without a bar the fade starts at once.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(from, progressBar.getMax());
            valueAnimator.setDuration(300);
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animateLoadingContainer();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progressValue = (int) animation.getAnimatedValue();
                    progressBar.setProgress(progressValue);
                }
            });

            valueAnimator.start();
        } else {
            animateLoadingContainer();
        }
    }

    private void animateLoadingContainer() {
        if (loadingContainerR != null) {
            // Both the end and the cancel callbacks call clearAll, so the container is hidden even
            // when the fade is interrupted.
            loadingContainerR.animate().alpha(0f).setDuration(300).
                    setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    clearAll();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    clearAll();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }

    }

    /**
     * Reached only from the fade listener, which runs only when loadingContainerR is non-null.
     * Dropping the click listener stops the container from swallowing clicks, and nulling bmp
     * after recycle stops a second recycle.
     */
    private void clearAll() {
        loadingContainerR.setOnClickListener(null);
        loadingContainerR.setVisibility(View.GONE);
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
    }

    /**
     * Stores the default display size in pixels into WIDTH and HEIGHT.
     */
    public void storeScreenSizeInPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        WIDTH = d.getWidth();
        HEIGHT = d.getHeight();
    }


}
