/*
 * Covers the article screen and the bookmarks list under Robolectric. Helpers build a DZArticle
 * whose URLs hang off url_root, start ArticleShowActivity with it as the "Article" extra, and pick
 * a platform in the share dialog to read back the clipboard. The first test shows an article,
 * bookmarks it twice and shares it. The second bookmarks an article, then finds it in
 * MyHealthActivity inside the main tab, where it is opened, shared and deleted through the list
 * and its context menu.
 */
package com.brinotec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brinotec.model.DZArticle;
import com.brinotec.util.DZUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	@Rule
	public final TestSupport.App app = new TestSupport.App(false);

	/**
	 * Every field derives from the id, so tests can compare against the article they built; for
	 * example, id 7 gives summary "summary 7" and content URL url_root + "page/article-7.html".
	 */
	static DZArticle article(int id, String title) {
		String root = RuntimeEnvironment.getApplication().getString(R.string.url_root);
		DZArticle article = new DZArticle();
		article.setId(id);
		article.setTitle(title);
		article.setSummary("summary " + id);
		article.setIcon_url(root + "img/article-" + id + ".png");
		article.setContent_url(root + "page/article-" + id + ".html");
		return article;
	}

	static ArticleShowActivity show(DZArticle article) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleShowActivity.class);
		return Robolectric.buildActivity(ArticleShowActivity.class, intent.putExtra("Article", article)).setup().get();
	}

	/** Picks the platform in the latest share menu; returns what it put on the clipboard. */
	static String shareTo(String platform) {
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The item is found by its label, so the order of the platforms in the dialog does not
		// matter.
		shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(platform));
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Null when nothing is on the clipboard.
		return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
	}

	@Test
	public void anArticleShowsItsPageAndIsBookmarkedOnceAndShared() {
		DZArticle article = article(2, "早餐");
		ArticleShowActivity show = show(article);
		assertEquals(article.getContent_url(), shadowOf((WebView) show.findViewById(R.id.wv_article)).getLastLoadedUrl());

		show.findViewById(R.id.bt_bookmark).performClick();
		assertEquals(show.getString(R.string.text_bookmakr_success), ShadowToast.getTextOfLatestToast());
		// Same id 2 with a new title: bookmarking again must replace the saved entry rather than
		// add a second one, so one row with the new title is expected.
		show(article(2, "早餐 diet")).findViewById(R.id.bt_bookmark).performClick();
		List<DZArticle> saved = new ArrayList<DZArticle>();
		DZUtil.getDZApplication(show).getDBHelper().getAllBookmark(saved);
		assertEquals(1, saved.size());
		assertEquals("早餐 diet", saved.get(0).getTitle());

		show.findViewById(R.id.bt_share).performClick();
		// The copy option puts only the content URL on the clipboard.
		assertEquals(article.getContent_url(), shareTo("CopyPlatform"));
		show.findViewById(R.id.bt_share).performClick();
		shareTo("ShortMessage");
		// The short-message option starts a chooser that wraps the send intent in EXTRA_INTENT;
		// the text sent is the bracketed title, two spaces, then the URL.
		Intent chooser = shadowOf(show).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("【早餐】  " + article.getContent_url(), send.getStringExtra(Intent.EXTRA_TEXT));

		show.findViewById(R.id.bt_back).performClick();
		assertTrue(show.isFinishing());
	}

	@Test
	public void myHealthListsBookmarksOnResumeOpensSharesAndDeletesThem() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.radio_button1).performClick();
		// The tab's screen runs as a child activity of the LocalActivityManager, so its current
		// activity is the bookmarks screen.
		MyHealthActivity myHealth = (MyHealthActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) myHealth.findViewById(R.id.lv_myhealth_list);
		assertEquals(0, list.getCount());

		DZArticle article = article(7, "缓解眼疲劳的小妙招");
		show(article).findViewById(R.id.bt_bookmark).performClick();
		// Switching away and back resumes MyHealthActivity, whose onResume reloads the bookmarks;
		// without this round trip the list would still be empty.
		main.findViewById(R.id.radio_button0).performClick();
		main.findViewById(R.id.radio_button1).performClick();
		assertEquals(1, list.getCount());
		assertEquals(article.getTitle(), ((DZArticle) list.getItemAtPosition(0)).getTitle());

		// performItemClick drives the OnItemClickListener with position 0, which opens that
		// bookmark.
		list.performItemClick(null, 0, 0);
		assertEquals(article.getTitle(), ((DZArticle) shadowOf(myHealth).getNextStartedActivity().getSerializableExtra("Article")).getTitle());

		// Share opens the same share dialog as the article screen, so shareTo can read back the
		// copied URL.
		longPress(list, 0); // Share
		assertEquals(article.getContent_url(), shareTo("CopyPlatform"));
		longPress(list, 1); // Delete
		assertEquals(0, list.getCount());
		// The table is checked too, not just the list, because the list is rebuilt from the table.
		assertEquals(0, DZUtil.getDZApplication(main).getDBHelper().queryAllBookmark().getCount());
	}

	/** Long-presses the first row and picks that item of its context menu. */
	private static void longPress(ListView list, int item) {
		// The row is built from the adapter; performLongPress is reached by reflection because it
		// is not public.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(list, "performLongPress",
				ClassParameter.from(View.class, row), ClassParameter.from(int.class, 0), ClassParameter.from(long.class, 0L)));
		// The context menu is read as the latest dialog, and idling the looper runs what clicking
		// its item posts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
