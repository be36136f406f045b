/*
 * Stand-in for the sharing SDK's QQ platform: its client and
 * network aren't part of this stand-in, so sharing to it goes through Android's share chooser.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";
}
