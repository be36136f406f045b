/*
 * Runs the lists against a local HTTP server that answers with fixed bodies, and also with no
 * server at all. It checks paging after a failure, null results and malformed entries. serve binds
 * to url_root's host and port and fills PAGE with the page requested. stopServer takes the backend
 * down and also runs after each test. Screens are reached through TestSupport.showTab, and loads
 * are awaited with waitFor or waitForLoads.
 */
package com.brinotec;

import static com.brinotec.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brinotec.model.DZArticle;
import com.brinotec.model.DZEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Answers that the backend stand-in never gives, and no answer at all. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathTest {
	@Rule
	public final TestSupport.App app = new TestSupport.App(false);

	private HttpServer server;

	/** Two pages of one entry each, named by their page, for any list. */
	private static final String PAGES = "{\"pagecount\":2,\"result\":[{\"id\":PAGE,\"icon_url\":\"i\",\"title\":\"pPAGE\","
			+ "\"name\":\"pPAGE\",\"summary\":\"s\",\"content_url\":\"c\",\"app_url\":\"c\",\"price\":\"1\"}]}";

	/** Answers every request at url_root's address with the body, where PAGE is the page asked for. */
	private void serve(final String body) throws IOException {
		URI root = URI.create(RuntimeEnvironment.getApplication().getString(R.string.url_root));
		server = HttpServer.create(new InetSocketAddress(root.getHost(), root.getPort()), 0);
		server.createContext("/", exchange -> {
			// The page parameter must sit at the start of the query or follow an ampersand, so a
			// name merely ending in "page" is not matched. A null query becomes the string "null",
			// which has no match, so page 1 is served.
			Matcher page = Pattern.compile("(^|&)page=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
			// Example: a request with page=2 gets id 2 and title "p2". Because pagecount is always
			// 2, page 1 shows a footer and page 2 is the last page.
			byte[] bytes = body.replace("PAGE", page.find() ? page.group(2) : "1").getBytes(StandardCharsets.UTF_8);
			// The length is the byte count after UTF-8 encoding, not the character count, so
			// non-ASCII bodies are sent whole.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Searches the articles for the keyword; returns how many were listed. */
	private static int search(String keyword) throws Exception {
		SearchActivity search = (SearchActivity) TestSupport.showTab(R.id.radio_button3);
		((EditText) search.findViewById(R.id.et_article_search)).setText(keyword);
		search.findViewById(R.id.bt_search).performClick();
		// The search reports its outcome with a toast, so the toast's appearance marks the end of
		// the load here.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		ListView list = (ListView) search.findViewById(R.id.lv_search_result);
		// The result list carries a footer, so its adapter is a HeaderViewListAdapter; counting
		// the wrapped adapter leaves the footer out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps the footer of a list showing page 1 while the backend is down, then once it is back. */
	private void pageAgainAfterAFailure(final ListView list) throws Exception {
		waitFor(() -> list.getCount() == 2); // page 1 and the footer
		// With the server gone, the footer tap fails. The test waits for that load and idles the
		// looper so the failure is fully handled before the backend returns.
		stopServer();
		View footer = list.getAdapter().getView(1, null, list);
		footer.performClick();
		TestSupport.waitForLoads();
		shadowOf(Looper.getMainLooper()).idle();
		serve(PAGES);
		// This second tap must ask for page 2 again. Afterwards there are two entries and no
		// footer, with "p2" second.
		footer.performClick();
		waitFor(() -> list.getCount() == 2 && list.getFooterViewsCount() == 0);
		assertEquals("p2", ((DZEntity) list.getItemAtPosition(1)).getTitle());
	}

	@Test
	public void aPageThatFailedIsAskedAgainOnTheNextTap() throws Exception {
		serve(PAGES);
		MobOnLineActivity online = (MobOnLineActivity) TestSupport.showTab(R.id.radio_button0);
		pageAgainAfterAFailure((ListView) online.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_content));

		SearchActivity search = (SearchActivity) TestSupport.showTab(R.id.radio_button3);
		((EditText) search.findViewById(R.id.et_article_search)).setText("x");
		search.findViewById(R.id.bt_search).performClick();
		pageAgainAfterAFailure((ListView) search.findViewById(R.id.lv_search_result));

		MarketActivity market = (MarketActivity) TestSupport.showTab(R.id.radio_button2);
		pageAgainAfterAFailure((ListView) market.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_freeapp));
	}

	@Test
	public void noBackendLeavesTheListsEmptyWithoutACrash() throws Exception {
		MobOnLineActivity online = (MobOnLineActivity) TestSupport.showTab(R.id.radio_button0);
		final ListView list = (ListView) online.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_content);
		// Nothing is listening, so the load fails; the footer going away marks the end of that
		// load.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(0, list.getCount());

		assertEquals(0, search("x"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_search_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aResultOfJsonNullOrOfTheStringNullHasNoEntries() throws Exception {
		// The result is given once as JSON null and once as the string "null", and each must yield
		// an empty search.
		for (String result : new String[] {"null", "\"null\""}) {
			serve("{\"pagecount\":1,\"result\":" + result + "}");
			// Cleared so that the toast search waits for comes from this round, not the previous
			// one.
			ShadowToast.reset();
			assertEquals(0, search("x"));
			stopServer();
		}
		// Both servers are already stopped; clearing the field keeps the @After hook from stopping
		// the last one again.
		server = null;
	}

	@Test
	public void aMalformedEntryIsSkippedAndTheRestAreKept() throws Exception {
		serve("{\"pagecount\":1,\"result\":[{\"id\":1,\"icon_url\":\"i\",\"title\":\"a\",\"summary\":\"s\",\"content_url\":\"c\"},"
				+ "{\"title\":\"no id\"},{\"id\":3,\"icon_url\":\"i\",\"title\":\"b\",\"summary\":\"s\",\"content_url\":\"c\"}]}");
		MobOnLineActivity online = (MobOnLineActivity) TestSupport.showTab(R.id.radio_button0);
		final ListView list = (ListView) online.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_content);
		waitFor(() -> list.getFooterViewsCount() == 0);
		// The entry with no id is the only one dropped, so ids 1 and 3 remain with "b" at position
		// 1. pagecount 1 means no footer, so the count is just these two.
		assertEquals(2, list.getCount());
		assertEquals("b", ((DZArticle) list.getItemAtPosition(1)).getTitle());
	}
}
