/*
 * Stand-in for the sharing SDK's copy platform, registered by the app: it puts the shared text on
 * the clipboard.
 */
package cn.sharesdk.onekeyshare;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.sharesdk.framework.Platform;

public class CopyPlatform extends Platform {
	public static final String NAME = "CopyPlatform";

	@Override
	public void share(Context context, ShareParams params) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(params.getTitle(), params.getText()));
	}
}
