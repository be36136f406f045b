/*
 * Holds one private method that takes a URL string and only creates a ContentValues object, then
 * discards it.
 */
package com.brinotec.util;

import android.content.ContentValues;

public class LoadingApk {
	private void loadApk(String strUrlApk){
		new ContentValues();
	}

}
