/*
 * Stand-in for the sharing SDK's entry point: it keeps the list of platforms that the share menu
 * offers, the built-in ones and those the app registers.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareSDK {
	private static final List<Class<? extends Platform>> sPlatforms = new ArrayList<Class<? extends Platform>>();

	public static synchronized void initSDK(Context context) {
		sPlatforms.clear();
		sPlatforms.addAll(Arrays.asList(SinaWeibo.class, TencentWeibo.class, QZone.class, QQ.class,
				Wechat.class, WechatMoments.class, ShortMessage.class, Email.class));
	}

	public static synchronized void registerPlatform(Class<? extends Platform> platform) {
		if (!sPlatforms.contains(platform)) {
			sPlatforms.add(platform);
		}
	}

	public static synchronized void stopSDK(Context context) {
		sPlatforms.clear();
	}

	/** One new instance of each platform, in the order they were added. */
	public static synchronized List<Platform> getPlatformList() {
		List<Platform> platforms = new ArrayList<Platform>();
		for (Class<? extends Platform> platform : sPlatforms) {
			try {
				platforms.add(platform.newInstance());
			} catch (Exception e) {
				throw new IllegalStateException(platform.getName(), e);
			}
		}
		return platforms;
	}
}
