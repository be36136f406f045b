/*
 * Shows a paged list of video or audio items under one recommended item at the top, and opens a
 * tapped item's content URL with ACTION_VIEW. The media type comes from the "MediaType" extra, or
 * is "shipin" when the intent has no extras. setupData runs on a worker thread and fetches both
 * the recommended reply and the current page into the shared fields mRecRawData and mRawData, then
 * posts a message. mHandler, on the main thread, parses those replies with setupRecView and
 * fillListData and then calls refreshList. Pages are appended to mMedias, which backs the adapter,
 * and the footer row asks for the next page until mCurrentPage reaches the server's page count.
 */
package com.brinotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinotec.adapter.MediaListAdapter;
import com.brinotec.model.DZMedia;
import com.brinotec.util.DZUtil;
import com.brinotec.util.HttpUtil;
import com.brinotec.util.JSONUtil;
import com.brinotec.widget.AsyncImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AVListActivity extends Activity {
	public static final String TAG = "AVListActivity";

	private ProgressDialog mProgressDialog;
	private ListView mListView = null;
	private List<DZMedia> mMedias = new ArrayList<DZMedia>();
	private MediaListAdapter mAdapter = null;
	private View mTopView;
	private DZMedia mTopMedia = new DZMedia();
	/**
	 * Total pages as last reported in the reply's "pagecount"; it starts at 1 so refreshList has a
	 * value to compare against before any reply.
	 */
	private int mPageCount = 1;
	/**
	 * The 1-based page to request; the footer tap raises it, and mHandler lowers it again when
	 * that page's reply is null.
	 */
	private int mCurrentPage = 1;
	/**
	 * The worker thread in setupData writes these raw replies and mHandler reads them after the
	 * message arrives; null means the GET returned nothing.
	 */
	private String mRecRawData = null;
	private String mRawData = null;

	private String mMediaType = "shipin"; // Audio is "yinpin"

	/**
	 * Footer row that loads the next page; the visibility of mMoreProBar inside it also marks a
	 * page load in progress.
	 */
	private View mFooterView;
	private ProgressBar mMoreProBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avmedialist_activity);

		// The dialog uses the parent activity as its context and stays up until mHandler handles
		// the first reply, whether it succeeded or failed.
		mProgressDialog = new ProgressDialog(this.getParent());
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setTitle("Loading");
		mProgressDialog.show();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Any value other than "shipin", null included, makes both click handlers open items
			// as audio.
			mMediaType = bundle.getString("MediaType");
		}

		mTopView = findViewById(R.id.rel_layout_topView);
		mTopView.setBackgroundResource(R.drawable.myhealth_tips);

		mListView = (ListView) findViewById(R.id.lv_media);
		
		mFooterView = View.inflate(this, R.layout.next_page, null);
		mMoreProBar = (ProgressBar)mFooterView.findViewById(R.id.page_progressbar);
		// The footer is added before setAdapter, as ListView requires on older platform versions;
		// refreshList removes it once there is no further page.
		mListView.addFooterView(mFooterView);
		
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the spinner shows, a page is loading: one page is asked at a time, since
				// the replies share mRecRawData and mRawData.
				if (mMoreProBar.getVisibility() == View.VISIBLE) {
					return;
				}
				// The page number is raised before the fetch so the worker asks for the new page;
				// mHandler lowers it again if the reply is null.
				mCurrentPage++;
				mMoreProBar.setVisibility(View.VISIBLE);
				setupData();
			}
		});

		mAdapter = new MediaListAdapter(this, mListView, mMedias);
		mListView.setAdapter(mAdapter);

		setupData();

		mListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				if ("shipin".equals(mMediaType)) {
					intent.setDataAndType(
							Uri.parse(mMedias.get(position).getContent_url()),
							"video/*");
				} else {
					intent.setDataAndType(
							Uri.parse(mMedias.get(position).getContent_url()),
							"audio/*");
				}
				AVListActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void setupData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The message targets mHandler and is filled only after both blocking GETs have
				// returned.
				Message msg = Message.obtain(mHandler);
				String urlRoot = getString(R.string.url_root) + "multimedia/";
				Bundle args = new Bundle();
				args.putString("type", mMediaType);
				args.putString("tuijian", "y");
				args.putString("platform", "android");
				// Both requests are made on every call, so the recommended header is fetched again
				// and redrawn with each new page.
				mRecRawData = HttpUtil.doHttpGet(urlRoot, args);

				// The Bundle is cleared and refilled so the page request carries only its own four
				// parameters.
				args.clear();
				args.putString("type", mMediaType);
				args.putString("tuijian", "n");
				args.putString("platform", "android");
				args.putString("page", Integer.toString(mCurrentPage));
				mRawData = HttpUtil.doHttpGet(urlRoot, args);
				// One reply is enough for success: a recommended reply with a null page still
				// takes the success path, where fillListData(null) adds nothing.
				if ((mRawData == null) && (mRecRawData == null)) {
					msg.what = DZUtil.NETWORK_ERROR_FAILED;
				} else {
					msg.what = DZUtil.NETWORK_ERROR_SUCCESS;
				}
				mHandler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * The Handler is created on the main thread during construction, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The page did not arrive, so the next tap asks for it again.
			if (mRawData == null) {
				mCurrentPage--;
			}
			switch (msg.what) {
			case DZUtil.NETWORK_ERROR_SUCCESS:
				setupRecView(mRecRawData);
				fillListData(mRawData);
				refreshList();
				mProgressDialog.dismiss();
				break;
			case DZUtil.NETWORK_ERROR_FAILED:
				mProgressDialog.dismiss();
				// Hides the footer's spinner again, so that its page can be asked once more.
				refreshList();
				Log.d(TAG, "Network failed!");
				break;
			default:
				break;
			}
		}

	};

	private void refreshList() {
		mAdapter.notifyDataSetChanged();
		mMoreProBar.setVisibility(View.GONE);
		// Example: with a pagecount of 3, the footer stays after pages 1 and 2 and is removed once
		// the page-3 reply is handled; an empty list also removes it, as after a failed first
		// load.
		if (mCurrentPage >= mPageCount || mMedias.isEmpty()) {
			mListView.removeFooterView(mFooterView);
		}
	}

	private void fillListData(String rawData) {
		if (rawData != null) {
			JSONArray jsArray = null;
			try {
				JSONObject jsObj = JSONUtil.getJSONObjFromString(rawData);
				// mPageCount changes only when "pagecount" is present and not JSON null; otherwise
				// the previous value stays.
				if (jsObj != null && !jsObj.isNull("pagecount")) {
					mPageCount = jsObj.getInt("pagecount");
				}
				// A "result" sent as JSON null or as the string "null" adds no items.
				if (jsObj != null && !jsObj.isNull("result")
						&& !TextUtils.equals("null", jsObj.getString("result"))) {
					jsArray = jsObj.getJSONArray("result");
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			}

			if (jsArray != null) {
				int length = jsArray.length();
				JSONObject jsObjEntry;

				for (int i = 0; i < length; i++) {
					// Each entry is parsed on its own: an entry missing any of the four keys is
					// logged and skipped, and the remaining entries are still appended.
					try {
						jsObjEntry = jsArray.getJSONObject(i);
						DZMedia media = new DZMedia();
						media.setIcon_url(jsObjEntry.getString("icon_url"));
						media.setTitle(jsObjEntry.getString("title"));
						media.setSummary(jsObjEntry.getString("summary"));
						media.setContent_url(jsObjEntry.getString("content_url"));
						mMedias.add(media);
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e.fillInStackTrace());
					}
				}
			}
		}
	}

	private void setupRecView(String recRawData) {
		if (recRawData != null) {
			JSONArray jsArray = null;
			try {
				JSONObject jsObj = JSONUtil.getJSONObjFromString(recRawData);
				if (jsObj != null && !jsObj.isNull("result")
						&& !TextUtils.equals("null", jsObj.getString("result"))) {
					jsArray = jsObj.getJSONArray("result");
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			}

			if (jsArray != null) {
				try {
					// Only the first recommended entry is used; mTopMedia is updated in place, so
					// if parsing fails it keeps its earlier values.
					JSONObject jsObjEntry = jsArray.getJSONObject(0);
					mTopMedia.setIcon_url(jsObjEntry.getString("icon_url"));
					mTopMedia.setTitle(jsObjEntry.getString("title"));
					mTopMedia.setSummary(jsObjEntry.getString("summary"));
					mTopMedia.setContent_url(jsObjEntry.getString("content_url"));
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e.fillInStackTrace());
				}
			}

			// The header views are set whenever a recommended reply arrived, even if that reply
			// held no usable entry.
			AsyncImageView topAsyncImageView = (AsyncImageView) findViewById(R.id.aiv_thumb);
			topAsyncImageView.setUrl(HttpUtil.encodeURI(mTopMedia
					.getIcon_url()));
			TextView tvTitle = (TextView) findViewById(R.id.tv_title);
			tvTitle.setText(mTopMedia.getTitle());

			TextView tvSum = (TextView) findViewById(R.id.tv_sum);
			tvSum.setText(mTopMedia.getSummary());

			// The listener reads mTopMedia at click time, so it opens the most recently parsed
			// recommended item.
			mTopView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					if ("shipin".equals(mMediaType)) {
						intent.setDataAndType(
								Uri.parse(mTopMedia.getContent_url()), "video/*");
					} else {
						intent.setDataAndType(
								Uri.parse(mTopMedia.getContent_url()), "audio/*");
					}
					startActivity(intent);
				}
			});
		}
	}

}
