/*
 * Stand-in for the sharing SDK's Platform: the social networks it shares to can't be reached
 * here, so a platform hands the title and text to Android's share chooser.
 */
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;

	/** The platform's name, which is its class's simple name, as each NAME constant says. */
	public String getName() {
		return getClass().getSimpleName();
	}

	/** Sends the title and text through Android's share chooser. */
	public void share(Context context, ShareParams params) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, params.getText());
		Intent chooser = Intent.createChooser(send, getName());
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	/** What one share sends. */
	public static class ShareParams {
		private String mTitle;
		private String mTitleUrl;
		private String mText;

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public String getTitleUrl() {
			return mTitleUrl;
		}

		public void setTitleUrl(String titleUrl) {
			mTitleUrl = titleUrl;
		}

		public String getText() {
			return mText;
		}

		public void setText(String text) {
			mText = text;
		}

		/** The share chooser sends text, whatever the type. */
		public void setShareType(int shareType) {
		}
	}
}
