/*
 * Stand-in for the sharing SDK's e-mail platform: its client and
 * network aren't part of this stand-in, so sharing to it goes through Android's share chooser.
 */
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {
	public static final String NAME = "Email";
}
