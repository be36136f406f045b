/*
 * Stand-in for the sharing SDK's Sina Weibo platform: its client and
 * network aren't part of this stand-in, so sharing to it goes through Android's share chooser.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";
}
