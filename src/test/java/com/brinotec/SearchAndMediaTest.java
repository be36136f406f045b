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

import com.brinotec.model.DZArticle;
import com.brinotec.model.DZMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchAndMediaTest {
	@Rule
	public final TestSupport.App app = new TestSupport.App(true);

	@Test
	public void articleSearchSendsSpacesAsCommasPagesAndOpensAnArticle() throws Exception {
		SearchActivity search = (SearchActivity) TestSupport.showTab(R.id.radio_button3);
		final ListView list = (ListView) search.findViewById(R.id.lv_search_result);
		// Each word matches on its own only when the space goes out as a comma.
		((EditText) search.findViewById(R.id.et_article_search)).setText("sleep diet");
		search.findViewById(R.id.bt_search).performClick();
		waitFor(() -> list.getCount() == 4); // three articles and the "more" footer
		// A second keyword with two pages, before the first is paged, keeps a single footer.
		((EditText) search.findViewById(R.id.et_article_search)).setText("sleep 专栏");
		search.findViewById(R.id.bt_search).performClick();
		waitFor(() -> list.getCount() == 4 && list.getFooterViewsCount() == 1);
		list.getAdapter().getView(3, null, list).performClick();
		waitFor(() -> list.getCount() == 4 && list.getFooterViewsCount() == 0);
		assertEquals("医生专栏：血压", ((DZArticle) list.getItemAtPosition(3)).getTitle());

		list.performItemClick(null, 3, 3);
		Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(ArticleShowActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(10, ((DZArticle) opened.getSerializableExtra("Article")).getId());

		((EditText) search.findViewById(R.id.et_article_search)).setText("nothing");
		search.findViewById(R.id.bt_search).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(search.getString(R.string.text_search_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());

		// A new keyword before the last one's articles are shown lists only its own.
		((EditText) search.findViewById(R.id.et_article_search)).setText("sleep");
		search.findViewById(R.id.bt_search).performClick();
		TestSupport.waitForLoads();
		((EditText) search.findViewById(R.id.et_article_search)).setText("专栏");
		search.findViewById(R.id.bt_search).performClick();
		TestSupport.waitForLoads();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getCount());
		assertEquals("医生专栏：血压", ((DZArticle) list.getItemAtPosition(1)).getTitle());
	}

	@Test
	public void mediaListsVideoThenAudioAndOpensItemsWithTheirType() throws Exception {
		MediaActivity media = (MediaActivity) TestSupport.showTab(R.id.radio_button4);
		Activity video = media.getLocalActivityManager().getCurrentActivity();
		final ListView videos = (ListView) video.findViewById(R.id.lv_media);
		waitFor(() -> videos.getCount() == 4);
		assertEquals("办公室颈椎操", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
		View footer = videos.getAdapter().getView(3, null, videos);
		footer.performClick();
		TestSupport.waitForLoads();
		footer.performClick(); // again, before page 2 is shown: nothing more is asked
		TestSupport.waitForLoads();
		waitFor(() -> videos.getCount() == 4 && videos.getFooterViewsCount() == 0);
		assertEquals("健康早餐做法", ((DZMedia) videos.getItemAtPosition(3)).getTitle());
		videos.performItemClick(null, 0, 0);
		Intent opened = shadowOf(video).getNextStartedActivity();
		assertEquals("video/*", opened.getType());
		assertEquals(((DZMedia) videos.getItemAtPosition(0)).getContent_url(), opened.getDataString());

		media.findViewById(R.id.rb_audio).performClick();
		Activity audio = media.getLocalActivityManager().getCurrentActivity();
		final ListView audios = (ListView) audio.findViewById(R.id.lv_media);
		waitFor(() -> audios.getCount() == 2);
		assertEquals("助眠白噪音", ((TextView) audio.findViewById(R.id.tv_title)).getText().toString());
		audios.performItemClick(null, 1, 1);
		assertEquals("audio/*", shadowOf(audio).getNextStartedActivity().getType());

		((EditText) media.findViewById(R.id.et_media_search)).setText("健康");
		media.findViewById(R.id.bt_search).performClick();
		Intent search = shadowOf(media).getNextStartedActivity();
		assertEquals(AVSearchResult.class.getName(), search.getComponent().getClassName());
		assertEquals("yinpin", search.getStringExtra("MediaType"));

		AVSearchResult result = Robolectric.buildActivity(AVSearchResult.class, search).setup().get();
		final ListView found = (ListView) result.findViewById(R.id.lv_media);
		waitFor(() -> found.getCount() == 1);
		assertEquals("健康讲座：慢病管理", ((DZMedia) found.getItemAtPosition(0)).getTitle());
		result.findViewById(R.id.rb_video).performClick();
		waitFor(() -> found.getAdapter().getCount() == 1
				&& ((DZMedia) found.getAdapter().getItem(0)).getTitle().equals("健康早餐做法"));
		found.performItemClick(null, 0, 0);
		assertEquals("video/*", shadowOf(result).getNextStartedActivity().getType());

		// Audio chosen while the box is empty is what the next search looks for.
		EditText box = (EditText) result.findViewById(R.id.et_media_search);
		box.setText("");
		result.findViewById(R.id.rb_audio).performClick();
		box.setText("呼吸");
		result.findViewById(R.id.bt_search).performClick();
		// The list lays out again before the reply, as when the keyboard hides.
		found.layout(found.getLeft(), found.getTop(), found.getRight(), found.getBottom() + 100);
		waitFor(() -> found.getCount() == 1 && ((DZMedia) found.getItemAtPosition(0)).getTitle().equals("呼吸放松练习"));
		found.performItemClick(null, 0, 0);
		assertEquals("audio/*", shadowOf(result).getNextStartedActivity().getType());
	}
}
