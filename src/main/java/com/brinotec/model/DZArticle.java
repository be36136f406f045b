/*
 * Extends DZEntity with a drawable thumbnail, which stays null until setThumbnail is called.
 */
package com.brinotec.model;

import android.graphics.drawable.Drawable;

public class DZArticle extends DZEntity {
	private Drawable mThumbnail = null;

	public Drawable getThumbnail() {
		return mThumbnail;
	}

	public void setThumbnail(Drawable mThumbnail) {
		this.mThumbnail = mThumbnail;
	}
}
