/*
 * Holds an advertisement's image URL, link URL and loaded bitmap, with both URLs starting as a
 * single space rather than null.
 */
package com.brinotec.model;

import android.graphics.Bitmap;

public class DZAd {

	public String mAdImageUrl = null;
	public String mAdLinkUrl = null;
	public Bitmap mAdImage = null;
	
	public DZAd(){
		mAdImageUrl = " ";
		mAdLinkUrl = " ";
		mAdImage = null;
	}
	
}
