package com.brinotec.util;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.brinotec.model.DZArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	private final List<Cursor> cursors = new ArrayList<Cursor>();
	/** Keeps the cursors that getAllBookmark reads, to see that it closes them. */
	private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication()) {
		@Override
		public Cursor queryAllBookmark() {
			Cursor cursor = super.queryAllBookmark();
			cursors.add(cursor);
			return cursor;
		}
	};

	private void save(int id, String title) {
		DZArticle article = new DZArticle();
		article.setId(id);
		article.setTitle(title);
		article.setSummary("summary " + id);
		article.setContent_url("http://h/page/" + id);
		article.setIcon_url("http://h/img/" + id);
		db.saveBookmark(article);
	}

	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void getAllBookmarkReadsEveryFieldBackAndLeavesTheListAloneWhenThereAreNone() {
		List<DZArticle> articles = new ArrayList<DZArticle>();
		articles.add(new DZArticle());
		db.getAllBookmark(articles);
		assertEquals(1, articles.size());

		save(5, "t");
		db.getAllBookmark(articles);
		assertEquals(1, articles.size());
		DZArticle read = articles.get(0);
		assertEquals(5, read.getId());
		assertEquals("t", read.getTitle());
		assertEquals("summary 5", read.getSummary());
		assertEquals("http://h/page/5", read.getContent_url());
		assertEquals("http://h/img/5", read.getIcon_url());
		assertEquals(2, cursors.size());
		for (Cursor cursor : cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void deleteAndQueryOrAllJoinTheirColumnsWithAnd() {
		save(1, "x");
		save(2, "y");
		save(3, "x");
		String[] columns = {DBHelper.ARTICLE_TITLE, DBHelper.ARTICLE_ID};
		assertEquals(1, count(db.queryOrAll(DBHelper.TB_BOOKMARK, columns, new String[] {"x", "3"})));
		assertEquals(0, count(db.queryOrAll(DBHelper.TB_BOOKMARK, columns, new String[] {"y", "3"})));
		assertEquals(3, count(db.queryOrAll(DBHelper.TB_BOOKMARK, null, null)));
		assertEquals(3, count(db.queryOrAll(DBHelper.TB_BOOKMARK, new String[0], new String[0])));

		assertEquals(0, db.deleteBookmark(9));
		assertEquals(0, db.delete(DBHelper.TB_BOOKMARK, columns, new String[] {"y", "1"}));
		assertEquals(1, db.delete(DBHelper.TB_BOOKMARK, columns, new String[] {"x", "1"}));
		assertEquals(1, db.deleteBookmark(2));
		assertEquals(1, db.delete(DBHelper.TB_BOOKMARK));
	}
}
