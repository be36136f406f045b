/*
 * Checks the online tab's article channels and the list icons. The first test pages the default
 * channel to its end and shows that a second footer tap during the load asks for nothing more. It
 * then switches to the rb_xinzhi channel and opens an article. The second test watches one row's
 * icon go from empty to loaded, then shows that a new AsyncImageView with the same URL is filled
 * at once from ImageCache.
 */
package com.brinotec;

import static com.brinotec.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brinotec.image.ImageCache;
import com.brinotec.model.DZArticle;
import com.brinotec.widget.AsyncImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	@Rule
	public final TestSupport.App app = new TestSupport.App(true);

	@Test
	public void channelsListTheirArticlesPageByPageAndATapOpensOne() throws Exception {
		MobOnLineActivity online = (MobOnLineActivity) TestSupport.showTab(R.id.radio_button0);
		Activity guanzhu = online.getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) guanzhu.findViewById(R.id.lv_content);
		waitFor(() -> list.getAdapter().getCount() == 4); // three articles and the "more" footer
		assertEquals("睡眠 sleep：每晚七小时", ((DZArticle) list.getItemAtPosition(0)).getTitle());

		// The footer is the fourth row, after page 1's three articles.
		View footer = list.getAdapter().getView(3, null, list);
		footer.performClick(); // the footer loads page 2, the last
		TestSupport.waitForLoads();
		footer.performClick(); // again, before page 2 is shown: nothing more is asked
		TestSupport.waitForLoads();
		// Page 2 held one article: the count stays 4 while the footer disappears, and the new
		// article is at position 3.
		waitFor(() -> list.getAdapter().getCount() == 4 && list.getFooterViewsCount() == 0);
		assertEquals("午睡 sleep 多久合适", ((DZArticle) list.getItemAtPosition(3)).getTitle());

		online.findViewById(R.id.rb_xinzhi).performClick();
		final ListView xinzhi = (ListView) online.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_content);
		// This channel has one page only: two articles and no footer.
		waitFor(() -> xinzhi.getAdapter().getCount() == 2 && xinzhi.getFooterViewsCount() == 0);
		assertEquals("新研究：步行与长寿", ((DZArticle) xinzhi.getItemAtPosition(0)).getTitle());

		xinzhi.performItemClick(null, 1, 1);
		// The tap is handled by the channel's child activity, so the started intent is read from
		// that activity, not from the tab host.
		Intent opened = shadowOf(online.getLocalActivityManager().getCurrentActivity()).getNextStartedActivity();
		assertEquals(ArticleShowActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("新知：肠道菌群", ((DZArticle) opened.getSerializableExtra("Article")).getTitle());
	}

	@Test
	public void listIconsLoadOffTheMainThreadIntoTheImageCache() throws Exception {
		MobOnLineActivity online = (MobOnLineActivity) TestSupport.showTab(R.id.radio_button0);
		final ListView list = (ListView) online.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_content);
		waitFor(() -> list.getAdapter().getCount() == 4);
		final AsyncImageView icon = (AsyncImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.aiv_thumb);
		// Just after binding, the icon is still empty, because a cache miss only starts the
		// download.
		assertNull(icon.getDrawable());
		waitFor(() -> icon.getDrawable() != null);
		String url = ((DZArticle) list.getItemAtPosition(0)).getIcon_url();
		assertNotNull(ImageCache.from(online).get(url));

		AsyncImageView again = new AsyncImageView(online);
		again.setUrl(url);
		assertNotNull(again.getDrawable()); // at once, from the cache
	}
}
