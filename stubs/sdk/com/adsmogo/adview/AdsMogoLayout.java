/*
 * Stand-in for the ad network's banner view: the network can't be reached here, so it shows no
 * ad. setADEnable shows or hides it.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends LinearLayout {
	public AdsMogoLayout(Activity activity, String appId, boolean manualRefresh) {
		super(activity);
	}

	/** No ad ever shows, so the listener is never called. */
	public void setAdsMogoListener(AdsMogoListener listener) {
	}

	public void setADEnable(boolean enable) {
		setVisibility(enable ? View.VISIBLE : View.GONE);
	}
}
