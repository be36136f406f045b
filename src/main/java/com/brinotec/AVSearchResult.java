/*
 * Runs a keyword search for video or audio items, starting from the "MediaType" and "Keyword"
 * extras, lists the results, and opens a tapped item's content URL with ACTION_VIEW. The
 * video/audio radio buttons and the search button each start a new search: paging is reset,
 * mMedias is cleared, and setupData is called. setupData fetches on a worker thread and posts the
 * reply to mHandler together with the parameters it was sent with. mHandler, on the main thread,
 * discards replies whose keyword or type no longer match, appends the others through fillListData,
 * and refreshes the list, showing a toast when nothing was found. Spaces in keywords are replaced
 * by commas before the keyword is stored.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.brinotec.adapter.MediaListAdapter;
import com.brinotec.model.DZMedia;
import com.brinotec.util.DZUtil;
import com.brinotec.util.HttpUtil;
import com.brinotec.util.JSONUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AVSearchResult extends Activity {
	public static final String TAG = "AVSearchResult";

	private ProgressDialog mProgressDialog;
	private ListView mListView = null;
	private EditText mEditText;
	private Button mSearchButton;
	private List<DZMedia> mMedias = new ArrayList<DZMedia>();
	private MediaListAdapter mAdapter = null;
	/**
	 * Paging state sent as the "page" parameter; both values are reset to 1 for each new search.
	 */
	private int mPageCount = 1;
	private int mCurrentPage = 1;

	private String mMediaType = "shipin"; // Audio is "yinpin"
	/**
	 * The last keyword searched, in comma form; mHandler compares replies against it, and the
	 * search button compares the text box against it.
	 */
	private String mKeyword = "";
	
	private RadioGroup rg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avsearch_result);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setTitle("Loading");
		mProgressDialog.show();

		mSearchButton = (Button) findViewById(R.id.bt_search);
		mEditText = (EditText) findViewById(R.id.et_media_search);
		rg = (RadioGroup) findViewById(R.id.rg_media);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mMediaType = bundle.getString("MediaType");
			// Example: a "Keyword" of "red apple" is stored, and shown in the text box, as
			// "red,apple".
			mKeyword = bundle.getString("Keyword").replace(' ', ',');
		}
		mEditText.setText(mKeyword);
		// This runs before the change listener is attached below, so it does not start a second
		// search.
		if ("yinpin".equals(mMediaType)) {
			rg.check(R.id.rb_audio);
		}

		mListView = (ListView) findViewById(R.id.lv_media);
		mAdapter = new MediaListAdapter(this, mListView, mMedias);
		mListView.setAdapter(mAdapter);

		// The first search uses the keyword and type from the extras; mHandler dismisses the
		// dialog shown above when the matching reply comes back.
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
				AVSearchResult.this.startActivity(intent);

			}
		});
		
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The type follows the button even with empty text, for the next search.
				switch (checkedId) {
				case R.id.rb_video:
					mMediaType = "shipin";
					break;
				case R.id.rb_audio:
					mMediaType = "yinpin";
					break;
				default:
					break;
				}
				// The keyword is read again from the text box, so text that was typed but not yet
				// submitted is searched under the new type.
				mKeyword = mEditText.getText().toString().replace(' ', ',');
				if(!"".equals(mKeyword)) {
					// Paging is reset and the list cleared so the new type's results replace the
					// old ones instead of being appended; the list is told at once.
					mPageCount = 1;
					mCurrentPage = 1;
					mMedias.clear();
					mAdapter.notifyDataSetChanged();
					
					// Unlike the search button, this path does not show the progress dialog.
					setupData();
				}
					
			}
		});
		
		mSearchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden on every tap, before the keyword check.
				imm.hideSoftInputFromWindow(mEditText.getWindowToken() , 0);
				// Example: with "red,apple" stored, the text "red apple" turns into "red,apple"
				// and matches, so no request is made.
				String keyword = mEditText.getText().toString();
				// A new search runs only for non-empty text that differs from the stored keyword,
				// in its comma form; otherwise the dialog is shown for one second and then dismissed.
				if(!"".equals(keyword) && !mKeyword.equals(keyword.replace(' ', ','))) {
					mKeyword = keyword.replace(' ', ',');
					mPageCount = 1;
					mCurrentPage = 1;
					
					mMedias.clear();
					mAdapter.notifyDataSetChanged();
					
					setupData();
					
					// Showing the dialog after the thread starts still works, because mHandler can
					// only run after this click handler returns.
					mProgressDialog.show();
				} else {
					mProgressDialog.show();
					
					// This Handler posts to the main thread, so the dismissal runs there after
					// 1000 ms.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mProgressDialog.dismiss();
						}
					}, 1000);
				}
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

	/**
	 * The parameters are read here, on the main thread; the message carries the response in obj
	 * and the parameters in its data to mHandler.
	 */
	private void setupData() {
		// Each call builds its own Bundle, so a reply's data keeps the parameters it was sent with
		// even after mKeyword or mMediaType change.
		final Bundle args = new Bundle();
		args.putString("type", mMediaType);
		args.putString("keyword", mKeyword);
		args.putString("platform", "android");
		args.putString("page", Integer.toString(mCurrentPage));
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain(mHandler);
				String urlRoot = getString(R.string.url_root)
					    + "search/";
				msg.obj = HttpUtil.doHttpGet(urlRoot, args);
				msg.setData(args);
				// A null result from doHttpGet is the only failure signal; any non-null body
				// counts as success, even one that does not parse.
				if (msg.obj == null) {
					msg.what = DZUtil.NETWORK_ERROR_FAILED;
				} else {
					msg.what = DZUtil.NETWORK_ERROR_SUCCESS;
				}
				mHandler.sendMessage(msg);
			}

		}).start();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A reply to an earlier keyword or type is dropped: the new search has cleared the list.
			Bundle asked = msg.getData();
			// TextUtils.equals treats two nulls as equal, so a null type taken from the extras
			// still matches its own reply.
			if (!mKeyword.equals(asked.getString("keyword"))
					|| !TextUtils.equals(mMediaType, asked.getString("type"))) {
				return;
			}
			switch (msg.what) {
			case DZUtil.NETWORK_ERROR_SUCCESS:
				fillListData((String) msg.obj);
				mProgressDialog.dismiss();
				refreshList();
				break;
			case DZUtil.NETWORK_ERROR_FAILED:
				// On failure the list is left unchanged and no toast is shown.
				mProgressDialog.dismiss();
				break;
			default:
				break;
			}
		}

	};

	private void refreshList() {
		// The check covers the whole list, which after a new search holds only that search's
		// results.
		if (mMedias.size() <= 0) {
			DZUtil.buildToast(this, R.string.text_search_empty);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void fillListData(String rawData) {
		if (rawData != null) {
			JSONArray jsArray = null;
			try {
				// Only "result" is read here; a result sent as JSON null or as the string "null"
				// adds no items.
				JSONObject jsObj = JSONUtil.getJSONObjFromString(rawData);
				if ((jsObj != null) && !jsObj.isNull("result")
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
					// Entries are parsed one at a time: an entry missing any of the four keys is
					// logged and skipped, and the others are still appended.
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
}
