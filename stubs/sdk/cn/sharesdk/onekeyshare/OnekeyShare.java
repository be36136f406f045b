/*
 * Stand-in for the sharing SDK's share menu: show lists the platforms in a dialog, or takes the
 * one given to setPlatform, fills the share from the setters, lets the app's callback change it
 * for that platform, then shares.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.List;

public class OnekeyShare {
	private String mMenuTitle;
	private String mTitle;
	private String mTitleUrl;
	private String mText;
	private String mPlatform;
	private ShareContentCustomizeCallback mCallback;

	/** The title becomes the menu's title; there is no notification here. */
	public void setNotification(int icon, String title) {
		mMenuTitle = title;
	}

	/** There is no edit page to skip. */
	public void setSilent(boolean silent) {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
	}

	public void setText(String text) {
		mText = text;
	}

	/** The image, link and site go only to the networks, which this stand-in doesn't reach. */
	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCallback = callback;
	}

	public void show(final Context context) {
		final List<Platform> platforms = ShareSDK.getPlatformList();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).getName();
			if (names[i].equals(mPlatform)) {
				share(context, platforms.get(i));
				return;
			}
		}
		new AlertDialog.Builder(context).setTitle(mMenuTitle)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, platforms.get(which));
					}
				}).show();
	}

	private void share(Context context, Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(mTitle);
		params.setTitleUrl(mTitleUrl);
		params.setText(mText);
		if (mCallback != null) {
			mCallback.onShare(platform, params);
		}
		platform.share(context, params);
	}
}
