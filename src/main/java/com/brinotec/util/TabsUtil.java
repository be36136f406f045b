/*
 * Builds and adds one TabHost tab whose content is the activity started by the given intent. The
 * indicator's drawable is read through the tab host's own context.
 */
package com.brinotec.util;

import android.content.Intent;
import android.widget.TabHost;

public class TabsUtil {
	/**
	 * Adds a tab tagged "tab" + index, with the label and drawable as its indicator, whose content
	 * is the intent's activity.
	 */
	public static void addTab(TabHost tabHost, String label, int drawableId, int index, Intent intent) {
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + index);
		spec.setIndicator(label, tabHost.getContext().getResources().getDrawable(drawableId));
		spec.setContent(intent);
		tabHost.addTab(spec);
	}
}
