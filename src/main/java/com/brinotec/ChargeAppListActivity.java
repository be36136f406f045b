/*
 * Shows a paged list of paid apps from the store service, with one recommended app in a header
 * panel above the list. Each load starts in onCreate or with a tap on the footer, and runs two
 * HTTP GETs on a fresh thread: one for the recommended entries and one for the current page. The
 * raw replies go into mRecRawData and mRawData, and a Message sent to mHandler brings the outcome
 * back to the main thread. There mHandler parses both replies, appends the page to mApps,
 * refreshes the adapter and drops the footer after the last page. Tapping a row or the header
 * opens that app's URL.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinotec.adapter.ChargeAppListAdapter;
import com.brinotec.model.DZApp;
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

public class ChargeAppListActivity extends Activity {
	public static final String TAG = "ChargeAppListActivity";

	private View mTopView;
	private ListView mListView = null;
	private ProgressDialog mProgressDialog;
	private View mFooterView;
	private ProgressBar mMoreProBar;

	private ChargeAppListAdapter mAdapter;
	/**
	 * Backing list shared with the adapter; pages are only appended to it, so after
	 * notifyDataSetChanged every loaded page shows in order.
	 */
	private List<DZApp> mApps = new ArrayList<DZApp>();
	/**
	 * Starts as an empty object so the header always has something to read, even before or without
	 * a recommendation reply.
	 */
	private DZApp mTopApp = new DZApp();

	/**
	 * Written by the loader thread and read by mHandler once its message arrives; null means that
	 * request returned nothing.
	 */
	private String mRecRawData = null;
	private String mRawData = null;

	/**
	 * Page numbers start at 1 and are sent as the page parameter; mPageCount is taken from the
	 * reply's pagecount and decides when the footer is removed.
	 */
	private int mCurrPage = 1;
	private int mPageCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chargeapplist_activity);

		// The dialog is built on the parent activity, so this screen expects to run embedded in
		// another one; mHandler dismisses it on either outcome.
		mProgressDialog = new ProgressDialog(getParent());
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setTitle("Loading");
		mProgressDialog.show();

		mTopView = findViewById(R.id.rel_layout_topView);
		mTopView.setBackgroundResource(R.drawable.myhealth_tips);
		mListView = (ListView) findViewById(R.id.lv_chargeapp);

		mFooterView = View.inflate(this, R.layout.next_page, null);
		mMoreProBar = (ProgressBar) mFooterView
				.findViewById(R.id.page_progressbar);
		// Added before setAdapter, which older Android versions require for footer views.
		mListView.addFooterView(mFooterView);

		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the spinner shows, a page is loading: one page is asked at a time, since
				// the replies share mRecRawData and mRawData.
				if (mMoreProBar.getVisibility() == View.VISIBLE) {
					return;
				}
				// The page is advanced before loading, so the loader thread reads the new number.
				++mCurrPage;
				mMoreProBar.setVisibility(View.VISIBLE);
				setupData();
			}
		});

		// The adapter holds mApps itself, so later appends show up after notifyDataSetChanged
		// without handing over a new list.
		mAdapter = new ChargeAppListAdapter(this, mListView, mApps,false);
		mListView.setAdapter(mAdapter);
		setupData();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The row position is used directly as an index into mApps.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(mApps.get(position).getContent_url()));
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics needs onPause and onResume paired to time the session on this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Both requests run one after the other on a new thread. Both use the store/ path under
	 * url_root with free=n, against free=y in the free-app screen.
	 */
	private void setupData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain(mHandler);

				String url = (new StringBuilder(getString(R.string.url_root))
						.append("store/")).toString();
				Bundle params = new Bundle();
				params.putString("free", "n");
				params.putString("tuijian", "y");
				params.putString("platform", "android");
				mRecRawData = HttpUtil.doHttpGet(url, params);

				// The same Bundle is reused, so clear drops the first request's values and the
				// list request carries only its own four.
				params.clear();
				params.putString("free", "n");
				params.putString("tuijian", "n");
				params.putString("platform", "android");
				params.putString("page", Integer.toString(mCurrPage));
				mRawData = HttpUtil.doHttpGet(url, params);

				// Success if either reply arrived: with only the recommendation back, the header
				// is still filled and fillListData skips the null page.
				if (null != mRawData || null != mRecRawData) {
					msg.what = DZUtil.NETWORK_ERROR_SUCCESS;
				} else {
					msg.what = DZUtil.NETWORK_ERROR_FAILED;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs on both outcomes so the spinner is hidden even after a failure. With pagecount 3, the
	 * footer stays after pages 1 and 2 and goes once mCurrPage reaches 3; it also goes when
	 * nothing at all has loaded.
	 */
	private void refreshList() {
		mAdapter.notifyDataSetChanged();
		mMoreProBar.setVisibility(View.GONE);
		// The last page
		// Remove the Footer
		if (mCurrPage >= mPageCount || mApps.isEmpty()) {
			mListView.removeFooterView(mFooterView);
		}
	}

	/**
	 * Appends one page to mApps. A reply that does not parse, or whose result is missing, JSON
	 * null or the text "null", adds nothing.
	 */
	private void fillListData(final String rawData) {
		if (null == rawData) {
			return;
		}

		JSONObject jsObj = null;
		JSONArray jsArray = null;
		try {
			jsObj = JSONUtil.getJSONObjFromString(rawData);

			// Without pagecount, the value from an earlier page is kept.
			if (jsObj != null && !jsObj.isNull("pagecount")) {
				mPageCount = jsObj.getInt("pagecount");
			}

			if (jsObj != null && !jsObj.isNull("result")
					&& !TextUtils.equals("null", jsObj.getString("result"))) {
				jsArray = jsObj.getJSONArray("result");
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
		}

		if (jsArray != null) {
			int len = jsArray.length();
			for (int i = 0; i < len; i++) {
				// Each entry has its own try, so an entry missing one of the five fields is
				// skipped while the rest are still added.
				try {
					JSONObject jsObjEntry = jsArray.getJSONObject(i);
					DZApp itemApp = new DZApp();
					itemApp.setIcon_url(jsObjEntry.getString("icon_url"));
					itemApp.setTitle(jsObjEntry.getString("name"));
					itemApp.setSummary(jsObjEntry.getString("summary"));
					itemApp.setContent_url(jsObjEntry.getString("app_url"));
					itemApp.setPrice(jsObjEntry.getString("price"));
					mApps.add(itemApp);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e.fillInStackTrace());
					continue;
				}
			}
		}
	}

	/**
	 * Only the first recommended entry is used. An empty array makes getJSONObject(0) throw, which
	 * is logged, and mTopApp keeps its earlier values.
	 */
	private void setupRecView(final String recRawData) {
		if (null == recRawData) {
			return;
		}
		JSONObject jsObj = null;
		JSONArray jsArray = null;
		try {
			jsObj = JSONUtil.getJSONObjFromString(recRawData);
			if (jsObj != null && !jsObj.isNull("result")
					&& !TextUtils.equals("null", jsObj.getString("result"))) {
				jsArray = jsObj.getJSONArray("result");
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
		}

		if (jsArray != null) {
			try {
				// Fields are set one by one, so if summary is missing the icon and title are
				// updated while summary, URL and price keep their old values.
				JSONObject jsObjEntry = jsArray.getJSONObject(0);
				mTopApp.setIcon_url(jsObjEntry.getString("icon_url"));
				mTopApp.setTitle(jsObjEntry.getString("name"));
				mTopApp.setSummary(jsObjEntry.getString("summary"));
				mTopApp.setContent_url(jsObjEntry.getString("app_url"));
				mTopApp.setPrice(jsObjEntry.getString("price"));
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e.fillInStackTrace());
			}
		}

		// The header views are filled from mTopApp even when parsing failed, showing whatever it
		// last held.
		AsyncImageView aiv_iconView = (AsyncImageView) findViewById(R.id.aiv_thumb);
		aiv_iconView.setUrl(HttpUtil.encodeURI(mTopApp.getIcon_url()));

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(mTopApp.getTitle());

		TextView tv_sum = (TextView) findViewById(R.id.tv_sum);
		tv_sum.setText(mTopApp.getSummary());

		TextView tv_price=(TextView)findViewById(R.id.tv_price);
		// Only this paid-app header shows a price, styled with a highlight background.
		tv_price.setBackgroundResource(R.drawable.price_highlight);
		tv_price.setTextColor(getResources().getColor(R.color.black));
		tv_price.setText(mTopApp.getPrice());

		// The listener is set again on each load but reads mTopApp at tap time, so it always opens
		// the latest recommendation.
		mTopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == mTopApp || null == mTopApp.getContent_url()) {
					return;
				}

				String webUrl = mTopApp.getContent_url();
				// Only URLs that start with http, in any case, are opened; any other value is
				// ignored.
				if (webUrl != null && webUrl.toLowerCase().startsWith("http")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(webUrl));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Built while the activity is constructed on the main thread, so it runs its messages there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The page did not arrive, so the next tap asks for it again.
			if (mRawData == null) {
				mCurrPage--;
			}
			// On failure there is nothing to parse; the list is still refreshed so the spinner
			// goes away.
			switch (msg.what) {
			case DZUtil.NETWORK_ERROR_SUCCESS:
				setupRecView(mRecRawData);
				fillListData(mRawData);
				refreshList();
				mProgressDialog.dismiss();
				break;
			case DZUtil.NETWORK_ERROR_FAILED:
				mProgressDialog.dismiss();
				refreshList();
				Log.d(TAG, "Network failed!");
				break;
			default:
				break;
			}
		}
	};
}
