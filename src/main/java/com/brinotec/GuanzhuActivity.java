/*
 * Shows a paged list of articles for one channel, fetched as JSON from the server, and opens
 * ArticleShowActivity when a row is tapped. setupData runs the HTTP GET on a new thread, stores
 * the reply in rawData and posts a message to mHandler. On the main thread the handler parses the
 * reply into mGuanzhuArts, refreshes the adapter and hides the progress widgets. Pages are only
 * appended to the list, and mCurrentPage and mPageCount decide when the next-page footer goes
 * away. A footer tap raises mCurrentPage before each request, and a failed request lowers it
 * again.
 */
package com.brinotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brinotec.adapter.ArticleListAdapter;
import com.brinotec.model.DZArticle;
import com.brinotec.util.DZUtil;
import com.brinotec.util.HttpUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuanzhuActivity extends Activity{
	public static final String TAG = "GuanzhuActivity";
	private ListView mListView = null;
	private List<DZArticle> mGuanzhuArts = new ArrayList<DZArticle>();
	private ArticleListAdapter mAdapter = null;
	private View mFooterView;
	private ProgressBar mMoreProBar;
	/**
	 * Set from the reply's "pagecount" when present. With the default of 1, the footer is dropped
	 * after the first page unless the server reports more. For pagecount 3: after page 1, 1 >= 3
	 * is false and the footer stays; taps then load pages 2 and 3, and after page 3 the footer is
	 * removed.
	 */
	private int mPageCount = 1;
	private int mCurrentPage = 1;
	private String mChannelName ="guanzhu";
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_listview);
		// The dialog is built on the parent activity, so this activity expects to be embedded in
		// another, such as an ActivityGroup tab; getParent() is null for a top-level activity.
		mProgressDialog = new ProgressDialog(this.getParent());
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setTitle("Loading");
		mProgressDialog.show();
		Bundle data = getIntent().getExtras();
		// If extras exist but lack "Channel_Name", getString returns null and mChannelName becomes
		// null rather than keeping "guanzhu".
		if (data != null) {
			mChannelName = data.getString("Channel_Name");
		}
		mListView = (ListView)findViewById(R.id.lv_content);
		mFooterView = View.inflate(this, R.layout.next_page, null);
		mMoreProBar = (ProgressBar)mFooterView.findViewById(R.id.page_progressbar);
		mListView.addFooterView(mFooterView);//为listview设置底部视图
		mFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While the spinner shows, a page is loading: one page is asked at a time, since
				// the replies share rawData.
				if (mMoreProBar.getVisibility() == View.VISIBLE) {
					return;
				}
				// Raised before the request so the worker asks for the new page;
				// NETWORK_ERROR_FAILED rolls it back.
				mCurrentPage ++;
				mMoreProBar.setVisibility(View.VISIBLE);
				setupData();
			}
		});
		// The footer is added above, before setAdapter; on older platform versions, calling
		// addFooterView after setAdapter throws.
		mAdapter = new ArticleListAdapter(this, mListView, mGuanzhuArts);
		mListView.setAdapter(mAdapter);
		rawData = null;
		setupData();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(GuanzhuActivity.this, ArticleShowActivity.class);
				// The position indexes mGuanzhuArts directly; this holds because the only
				// extra row is a footer after all the articles.
				intent.putExtra("Article", mGuanzhuArts.get(position));
				startActivity(intent);
			}
		});

	}
	/**
	 * Written by the worker thread in setupData and read by the handler on the main thread once
	 * NETWORK_ERROR_SUCCESS arrives.
	 */
	private String rawData = null;
	/**
	 * Created during construction on the main thread, so handleMessage runs there.
	 * NETWORK_ERROR_SUCCESS means a response arrived and NETWORK_ERROR_FAILED means the request
	 * returned null.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DZUtil.NETWORK_ERROR_SUCCESS:
				// Parsing comes first so notifyDataSetChanged in setupViews sees the new rows and
				// the footer check uses the new pagecount.
				parseRawData(rawData);
				setupViews();
				mProgressDialog.dismiss();
				break;
				
			case DZUtil.NETWORK_ERROR_FAILED:
				mProgressDialog.dismiss();
				// The page did not arrive, so the next tap asks for it again.
				mCurrentPage--;
				setupViews();
				Log.d(TAG, "Network failed!");
				break;

			default:
				break;
			}
		}
		
	};
	/**
	 * The worker reads mChannelName and mCurrentPage as they are when it runs and writes rawData,
	 * which the handler reads on the main thread after the message arrives.
	 */
	private void setupData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = getString(R.string.url_root) + "mobile_online/";
				Bundle params = new Bundle();
				params.putString("sub_channel", mChannelName);
				params.putString("page", Integer.toString(mCurrentPage));
				rawData = HttpUtil.doHttpGet(url, params);
				// Any non-null reply counts as success, even one that is not valid JSON;
				// parseRawData then only logs and adds nothing.
				if (rawData != null) {
					mHandler.sendMessage(Message.obtain(mHandler, DZUtil.NETWORK_ERROR_SUCCESS));
				} else {
					mHandler.sendMessage(Message.obtain(mHandler, DZUtil.NETWORK_ERROR_FAILED));
				}
				
			}
		}).start();
	}

	/**
	 * Runs after every reply, good or bad, so the spinner is always hidden again.
	 */
	private void setupViews() {
		mAdapter.notifyDataSetChanged();
		mMoreProBar.setVisibility(View.GONE);
		// An empty list also removes the footer. For a failed first load, mCurrentPage drops to 0
		// and 0 >= 1 is false, but the empty list still removes it.
		if (mCurrentPage >= mPageCount || mGuanzhuArts.isEmpty()) {
			mListView.removeFooterView(mFooterView);
		}
	}
	/**
	 * 当获取到的内容实体为json数组时，解析实体内容
	 * @param raw_data
	 */
	private void parseRawData(String raw_data) {
		if (raw_data != null) {
			 JSONObject jsonArtListObject = null;
			 try {
				jsonArtListObject = new JSONObject(raw_data.trim());
			    } catch (JSONException e) {
			   	Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			    }
			 if (jsonArtListObject != null) {
				 JSONArray jaArtList = null;
				 try {
					if (!jsonArtListObject.isNull("pagecount")) {
						mPageCount = jsonArtListObject.getInt("pagecount");
					}
					// A "result" holding JSON null or the text "null" is treated as no articles.
					if (!jsonArtListObject.isNull("result")
							&& ! TextUtils.equals("null", jsonArtListObject.getString("result"))) {
						jaArtList = jsonArtListObject.getJSONArray("result");
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e.fillInStackTrace());					
				}
				if (jaArtList != null && jaArtList.length() > 0) {
					int n = jaArtList.length();
					for (int i = 0; i < n; i++) {
						JSONObject joArt;
						try {
							joArt = (JSONObject)jaArtList.get(i);
							DZArticle dzArt = new DZArticle();
							
							// All five fields are read before the add, so an item missing any of
							// them is logged and skipped while the rest of the page is still
							// added.
							dzArt.setId(joArt.getInt("id"));
							dzArt.setIcon_url(joArt.getString("icon_url"));
							dzArt.setTitle(joArt.getString("title"));
							dzArt.setSummary(joArt.getString("summary"));
							dzArt.setContent_url(joArt.getString("content_url"));
							
							mGuanzhuArts.add(dzArt);
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage(), e.fillInStackTrace());
						}
						
					}
				}
				
			}		
		}
	}
	@Override
	protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume below so Umeng analytics can track this screen's
        // sessions.
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

	}
}
