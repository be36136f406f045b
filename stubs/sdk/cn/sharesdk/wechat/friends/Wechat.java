/*
 * Stand-in for the sharing SDK's WeChat friends platform: its client and
 * network aren't part of this stand-in, so sharing to it goes through Android's share chooser.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";
}
