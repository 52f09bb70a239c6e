/*
 * Lets the user pick a time and a message and hands them to the system alarm app, and offers a
 * button that pages the hosting ViewPager one tab to the right. onCreateView wires the views and
 * measures them before any layout pass, so findNewScale can read their sizes. It then scales the
 * message field's text by that factor. Tapping the set-alarm button passes the picker's hour, its
 * minute and the typed text to SetAlarm, which starts an ACTION_SET_ALARM intent and shows a toast
 * if that throws.
 */
package com.BelsaVex.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.BelsaVex.MainActivity;
import com.BelsaVex.R;
import com.BelsaVex.customComponents.AutoResizeTextView;
import com.BelsaVex.customComponents.GfxUtils;

import java.util.Calendar;

public class AlarmSectionFragment extends Fragment {

	public static final String LOG_TAG = "AlarmSectionFragment";

	View rootView;

	TimePicker tp;

	EditText alarmEditText;

	AutoResizeTextView setAlarmButton;

	LinearLayout alarmContainer;

	public AlarmSectionFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_alarm, container, false);

		tp = (TimePicker) rootView.findViewById(R.id.alarmTimePicker);
		// Follows the device's 12/24-hour setting; only the hour is preset to now, and the minute
		// keeps the picker's own value.
		tp.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
		tp.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

		alarmEditText = (EditText) rootView.findViewById(R.id.alarmEditText);
		// measure(0, 0) passes UNSPECIFIED specs, so each view reports the size it wants even
		// though no layout has run yet.
		alarmEditText.measure(0, 0);

		alarmContainer = (LinearLayout) rootView.findViewById(R.id.alarmTimePickerContainer);
		alarmContainer.measure(0, 0);

		tp.measure(0, 0);
		// The factor is applied only to the message field's text size here; the picker itself
		// keeps its scale.
		float newScale = findNewScale();
		float alarmEditTextSize = alarmEditText.getTextSize();
		alarmEditTextSize *= newScale;
		// getTextSize is in pixels, so the scaled value is set in pixels too.
		alarmEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, alarmEditTextSize);

		setAlarmButton = (AutoResizeTextView) rootView.findViewById(R.id.alarmBtn);
		setAlarmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SetAlarm(tp.getCurrentHour(), tp.getCurrentMinute(), alarmEditText.getText().toString());

			}
		});

		rootView.findViewById(R.id.goRightButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moveToRightTab();
			}
		});

		return rootView;
	}

	/**
	 * Advances one page and clamps at the last index, so with three tabs a tap on index 2 stays at
	 * 2; true animates the scroll.
	 */
	private void moveToRightTab() {
		ViewPager viewPager = ((MainActivity) getActivity()).mViewPager;
		int currentTab = viewPager.getCurrentItem();
		currentTab++;
		if (currentTab >= viewPager.getAdapter().getCount()) {
			currentTab = viewPager.getAdapter().getCount() - 1;
		}
		viewPager.setCurrentItem(currentTab, true);
	}

	/**
	 * Scales the container to 80% of the screen width while keeping its longer-to-shorter side
	 * ratio, and returns the smaller axis factor. Example: a 200x400 container on a 1080 px wide
	 * screen gives aspect 2 and target height 540, so X = 1080/200*0.8 = 4.32 and Y = 540/400*0.8
	 * = 1.08, and 1.08 is returned.
	 */
	private float findNewScale() {
		float containerAspect1 = (float) alarmContainer.getMeasuredWidth() / alarmContainer.getMeasuredHeight();
		float containerAspect2 = (float) alarmContainer.getMeasuredHeight() / alarmContainer.getMeasuredWidth();
		float containerAspect = Math.max(containerAspect1, containerAspect2);
		float containerScreenHeight = GfxUtils.screenWidth / containerAspect;

		float newTimePickerScaleX = (float) GfxUtils.screenWidth / alarmContainer.getMeasuredWidth()
				* 0.8f;
		float newTimePickerScaleY = containerScreenHeight / alarmContainer.getMeasuredHeight() * 0.8f;

		return Math.min(newTimePickerScaleX, newTimePickerScaleY);
	}

	/**
	 * On releases before Jelly Bean the picker is left unchanged.
	 */
	private void rescaleTimePicker(TimePicker tp, float newTimePickerScale) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tp.setScaleX(newTimePickerScale);
			tp.setScaleY(newTimePickerScale);
		}
	}

	/**
	 * Any exception from startActivity, including when no app accepts the alarm intent, is caught
	 * and shown to the user as a long toast.
	 */
	void SetAlarm(int hour, int minutes, String message) {
		try {
			Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
			i.putExtra(AlarmClock.EXTRA_MESSAGE, message);
			i.putExtra(AlarmClock.EXTRA_HOUR, hour);
			i.putExtra(AlarmClock.EXTRA_MINUTES, minutes);
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(getActivity(), getString(R.string.set_alarm_error_string), Toast.LENGTH_LONG).show();
		}
	}
}
