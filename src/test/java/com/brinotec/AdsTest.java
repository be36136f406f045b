/*
 * Exercises the ad features on the first tab under Robolectric. One test checks that closing the
 * banner goes through a confirm dialog, and that only the positive button hides the banner. The
 * other follows the rotating own-ad view and checks that each click starts DZAdShow with that ad's
 * link. It then opens DZAdShow directly to check its WebView URL and its close button.
 */
package com.brinotec;

import static com.brinotec.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Rule
	public final TestSupport.App app = new TestSupport.App(true);

	@Test
	public void theBannerAsksBeforeClosingAndOnlyYesTurnsItOff() {
		MobOnLineActivity online = (MobOnLineActivity) TestSupport.showTab(R.id.radio_button0);
		// The banner is the first child of the ad layout, and its visibility is what closing
		// changes.
		View banner = ((ViewGroup) online.findViewById(R.id.adsMOGO_layout)).getChildAt(0);

		assertTrue(online.onCloseAd());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否关闭广告？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs what the button click posted, such as dismissing the dialog,
		// before the checks read the state.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, banner.getVisibility());

		online.onCloseAd();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void theOwnAdsShowInTurnAndAClickOpensTheAdsLinkInDZAdShow() throws Exception {
		MobOnLineActivity online = (MobOnLineActivity) TestSupport.showTab(R.id.radio_button0);
		final View ad = online.findViewById(R.id.ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The first ad's image arrives asynchronously, so the test waits for a drawable before
		// clicking.
		waitFor(() -> ((android.widget.ImageView) ad).getDrawable() != null);
		assertEquals(backendPage(29), clickAd(ad));
		// The timer shows the next ad five seconds later.
		final String[] link = new String[1];
		// Each click's link is stored in link[0], an array because the lambda can only capture
		// effectively final locals. The loop polls until the link differs from ad 29, and the next
		// ad shown must then be ad 30.
		waitFor(() -> !(link[0] = clickAd(ad)).equals(backendPage(29)));
		assertEquals(backendPage(30), link[0]);

		Intent show = new Intent(online, DZAdShow.class).putExtra("adLinkURL", backendPage(30));
		DZAdShow adShow = Robolectric.buildActivity(DZAdShow.class, show).setup().get();
		assertEquals(backendPage(30), shadowOf((android.webkit.WebView) adShow.findViewById(R.id.wv_adShow)).getLastLoadedUrl());
		adShow.findViewById(R.id.ib_ad_shutdown).performClick();
		assertTrue(adShow.isFinishing());
	}

	/** Clicks the ad and returns the link of the DZAdShow that it starts. */
	private static String clickAd(View ad) {
		ad.performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DZAdShow.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("adLinkURL");
	}

	private static String backendPage(int id) {
		// Example: id 29 gives url_root followed by "page/ad-29.html".
		return RuntimeEnvironment.getApplication().getString(R.string.url_root) + "page/ad-" + id + ".html";
	}
}
