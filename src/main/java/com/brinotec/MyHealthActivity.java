/*
 * Lists the bookmarks kept by DBHelper and keeps the list matched to the database. onCreate
 * connects one ArrayList to both the ArticleListAdapter and the ListView. refreshList refills that
 * same list object after each resume and each delete, then notifies the adapter, so the adapter
 * never needs a new list. Taps and context-menu picks use the row position as the index into that
 * list. This works because the rows are exactly the list's entries, with no header or footer.
 */
package com.brinotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinotec.adapter.ArticleListAdapter;
import com.brinotec.model.DZArticle;
import com.brinotec.util.DBHelper;
import com.brinotec.util.DZUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bookmarked articles. A tap opens the article; a long press offers Share and Delete.
 */
public class MyHealthActivity extends Activity {
	public static final String TAG = "MyHealthActivity";
	private ListView mListView = null;
	/**
	 * The adapter keeps this very list, so it is refilled in place and never reassigned; assigning
	 * a new ArrayList here would leave the adapter showing the old one.
	 */
	private List<DZArticle> mArticles = new ArrayList<DZArticle>();
	private ArticleListAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhealth_activity);
		mListView = (ListView) findViewById(R.id.lv_myhealth_list);
		mAdapter = new ArticleListAdapter(this, mListView, mArticles);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(MyHealthActivity.this, ArticleShowActivity.class);
				intent.putExtra("Article", mArticles.get(position));
				startActivity(intent);
			}
		});
		// Without this, a long press on a row would not raise onCreateContextMenu, and Share and
		// Delete could not be reached.
		registerForContextMenu(mListView);
	}

	/**
	 * Reloads the bookmarks, since they may have changed in another screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		refreshList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * getAllBookmark leaves the list as it is when the table is empty, so it is cleared first.
	 */
	private void refreshList() {
		mArticles.clear();
		getDBHelper().getAllBookmark(mArticles);
		mAdapter.notifyDataSetChanged();
	}

	private DBHelper getDBHelper() {
		return DZUtil.getDZApplication(this).getDBHelper();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.myhealth_context_menu, menu);
		menu.setHeaderTitle(R.string.text_MyHealth_Contextmenu_Title);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.position is the pressed row, which is also the index into mArticles because the
		// list has no header rows.
		DZArticle article = mArticles.get(info.position);
		switch (item.getItemId()) {
		case R.id.menuitem_myhealth_share:
			// The share menu is a dialog, so it is shown on the tab host, as the lists' dialogs are.
			ArticleShowActivity.showShare(getParent(), false, null, article);
			return true;
		case R.id.menuitem_myhealth_delete:
			getDBHelper().deleteBookmark(article.getId());
			// The list is reloaded from the table rather than having the entry removed from
			// mArticles, so it always matches what is stored.
			refreshList();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
}
