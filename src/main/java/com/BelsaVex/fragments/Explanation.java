/*
 * Shows one static explanation screen whose layout the caller chooses: layoutId must be assigned
 * before onCreateView runs, for example to one of the layout constants declared here, and it is
 * inflated as given.
 */
package com.BelsaVex.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.BelsaVex.R;

public class Explanation extends Fragment {

	public static final int huaweiLayoutId = R.layout.fragment_exp_huawei;

	public static final int sonyLayoutId = R.layout.fragment_exp_sony;

	public static final int samsungLayoutId = R.layout.fragment_exp_samsung;

	public static final int htcLayoutId = R.layout.fragment_exp_htc;

	public static final int android23LayoutId = R.layout.fragment_exp_android_2_3;

	public int layoutId;

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutId, container, false);
		return rootView;
	}
}
