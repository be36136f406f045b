/*
 * Stand-in for the sharing SDK's short message platform: its client and
 * network aren't part of this stand-in, so sharing to it goes through Android's share chooser.
 */
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";
}
