/*
 * Holds the id, title, summary, content URL and icon URL shared by list entries, behind plain
 * getters and setters. The strings start as null and the id as 0 until they are set.
 */
package com.brinotec.model;

import java.io.Serializable;

/**
 * The fields that articles, media and apps share. An entity travels between screens as a
 * Serializable extra.
 */
public class DZEntity implements Serializable {
	/**
	 * A fixed version number, so the serialized form is checked against this value rather than
	 * against one computed from the class's shape.
	 */
	private static final long serialVersionUID = 1L;

	private int mId;
	private String mTitle = null;
	private String mSummary = null;
	private String mContent_url = null;
	private String mIcon_url = null;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getSummary() {
		return mSummary;
	}

	public void setSummary(String summary) {
		this.mSummary = summary;
	}

	public String getContent_url() {
		return mContent_url;
	}

	public void setContent_url(String content_url) {
		this.mContent_url = content_url;
	}

	public String getIcon_url() {
		return mIcon_url;
	}

	public void setIcon_url(String icon_url) {
		this.mIcon_url = icon_url;
	}
}
