/*
 * Checks the market tab: the free and paid app lists with their header app and paging, the search
 * box that starts AppSearchResult, and AppSearchResult itself as keywords and the free or paid
 * switch change. Every list loads asynchronously, so the tests wait on row counts and footer
 * counts. A footer count of 1 means more pages remain, and 0 means the last page is shown.
 */
package com.brinotec;

import static com.brinotec.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotec.model.DZApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	@Rule
	public final TestSupport.App app = new TestSupport.App(true);

	/**
	 * Reads the text of the view with that id under parent; it is used on single rows and on whole
	 * windows.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void freeAndPaidListsShowTheRecommendedAppOnTopPageAndOpenAnApp() throws Exception {
		MarketActivity market = (MarketActivity) TestSupport.showTab(R.id.radio_button2);
		Activity free = market.getLocalActivityManager().getCurrentActivity();
		assertEquals(FreeAppListActivity.class, free.getClass());
		final ListView list = (ListView) free.findViewById(R.id.lv_freeapp);
		waitFor(() -> list.getCount() == 4); // three apps and the "more" footer
		// The recommended app is looked up in the whole window, outside the list rows.
		assertEquals("健康计步", text(free.getWindow().getDecorView(), R.id.tv_title));
		// A free app's row hides its price view.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_price).getVisibility());
		// The footer sits at position 3, after three apps. After it loads, the count is 4 again
		// with no footer, so page 2 held one app.
		list.getAdapter().getView(3, null, list).performClick();
		waitFor(() -> list.getCount() == 4 && list.getFooterViewsCount() == 0);

		// Tapping an app starts ACTION_VIEW on its content URL rather than an activity of this
		// app.
		list.performItemClick(null, 3, 3);
		Intent opened = shadowOf(free).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(((DZApp) list.getItemAtPosition(3)).getContent_url(), opened.getDataString());
		assertEquals("用药提醒", ((DZApp) list.getItemAtPosition(3)).getTitle());

		market.findViewById(R.id.rb_charge_app).performClick();
		Activity paid = market.getLocalActivityManager().getCurrentActivity();
		assertEquals(ChargeAppListActivity.class, paid.getClass());
		final ListView paidList = (ListView) paid.findViewById(R.id.lv_chargeapp);
		waitFor(() -> paidList.getCount() == 2);
		// On the paid list, both the header app and each row show a price.
		assertEquals("6.00", text(paid.getWindow().getDecorView(), R.id.tv_price));
		assertEquals("3.00", text(paidList.getAdapter().getView(0, null, paidList), R.id.tv_price));
	}

	@Test
	public void theSearchBoxOpensAppSearchResultForTheSelectedChannelUnlessItIsEmpty() {
		MarketActivity market = (MarketActivity) TestSupport.showTab(R.id.radio_button2);
		market.findViewById(R.id.bt_app_search).performClick();
		// With the search box empty, no activity is started.
		assertNull(shadowOf(market).getNextStartedActivity());

		((EditText) market.findViewById(R.id.et_app_search)).setText("健康");
		market.findViewById(R.id.rb_charge_app).performClick();
		market.findViewById(R.id.bt_app_search).performClick();
		Intent search = shadowOf(market).getNextStartedActivity();
		assertEquals(AppSearchResult.class.getName(), search.getComponent().getClassName());
		assertEquals("健康", search.getStringExtra("Keyword"));
		// The paid channel sends "y" as Charge; the free channel's searches are started with "n"
		// below.
		assertEquals("y", search.getStringExtra("Charge"));
	}

	@Test
	public void appSearchResultPagesAndSearchesAgainOnASwitchAndOnANewKeyword() throws Exception {
		// Four keywords separated by spaces; the later search separates them with commas.
		Intent intent = new Intent().putExtra("Keyword", "提醒 日记 睡眠 计步").putExtra("Charge", "n");
		AppSearchResult result = Robolectric.buildActivity(AppSearchResult.class, intent).setup().get();
		final ListView list = (ListView) result.findViewById(R.id.lv_chargeapp);
		waitFor(() -> list.getCount() == 4);
		list.getAdapter().getView(3, null, list).performClick();
		// Page 1 gave three apps and the footer, and page 2 adds two: five rows and no footer.
		waitFor(() -> list.getCount() == 5 && list.getFooterViewsCount() == 0);

		// A new keyword after the last page pages again.
		((EditText) result.findViewById(R.id.et_app_search)).setText("提醒,日记,监测,计步");
		result.findViewById(R.id.bt_app_search).performClick();
		// The new keyword restarts at page 1 with a footer again, even though the previous search
		// had reached its last page.
		waitFor(() -> list.getCount() == 4 && list.getFooterViewsCount() == 1);
		list.getAdapter().getView(3, null, list).performClick();
		waitFor(() -> list.getCount() == 5 && list.getFooterViewsCount() == 0);

		result.findViewById(R.id.rb_charge_app).performClick(); // no paid app matches
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(result.getString(R.string.text_search_empty), ShadowToast.getTextOfLatestToast());
		// An empty result leaves no rows, not even a footer.
		assertEquals(0, list.getCount());

		// So does a switch back after the empty result.
		result.findViewById(R.id.rb_free_app).performClick();
		waitFor(() -> list.getCount() == 4 && list.getFooterViewsCount() == 1);

		((EditText) result.findViewById(R.id.et_app_search)).setText("健康");
		result.findViewById(R.id.rb_charge_app).performClick();
		waitFor(() -> list.getCount() == 1 && list.getFooterViewsCount() == 0);
		assertEquals("健康食谱大全", ((DZApp) list.getItemAtPosition(0)).getTitle());
		assertEquals("3.00", text(list.getAdapter().getView(0, null, list), R.id.tv_price));

		// Switched back before the free apps are shown, only the paid ones are listed.
		result.findViewById(R.id.rb_free_app).performClick();
		// waitForLoads between the two switches lets the free search finish its request. The final
		// idle then runs any results still queued, so the checks after it catch a free result that
		// lands last.
		TestSupport.waitForLoads();
		result.findViewById(R.id.rb_charge_app).performClick();
		TestSupport.waitForLoads();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		assertEquals("健康食谱大全", ((DZApp) list.getItemAtPosition(0)).getTitle());
	}
}
