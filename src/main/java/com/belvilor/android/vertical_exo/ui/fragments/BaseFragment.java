/*
 * Abstract base fragment with empty hooks for resume, pause, data refresh and teardown that
 * subclasses override as needed; it is also Serializable.
 */
package com.belvilor.android.vertical_exo.ui.fragments;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements Serializable{

	private static final long serialVersionUID = -1227939717518142102L;

	public void onFragmentResume() {
	}

	public void onFragmentPause() {
	}

	public void refreshData() {

	}

	public void destroy() {

	}
}
