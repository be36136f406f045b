/*
 * Searches articles by keyword and lists the results page by page, with a tappable footer that
 * loads the next page. The search button turns spaces in the keyword into commas, resets paging
 * and the list, and calls setupData. setupData fetches one page on a worker thread and posts the
 * body back to mHandler. On the main thread the handler ignores replies for an older keyword and
 * appends parsed articles to mArticles, then refreshList redraws the list and drops the footer
 * after the last page. Tapping a row opens ArticleShowActivity with that article.
 */
package com.brinotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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

public class SearchActivity extends Activity {

    public static final String TAG = "SearchActivity";
    private ListView mListView = null;
    /**
     * mAdapter is built over this same list, so every clear or add here must be followed by
     * notifyDataSetChanged.
     */
    private List<DZArticle> mArticles = new ArrayList<DZArticle>();
    private ArticleListAdapter mAdapter = null;
    private View mFooterView;
    private ProgressBar mMoreProBar;
    /**
     * Total pages from the last reply's pagecount; a new search resets it to 1, so if the first
     * reply carries no page count, that page counts as the last.
     */
    private int mPageCount = 1;
    /**
     * 1-based number of the page last asked for, sent as the page parameter; a footer tap raises
     * it before the fetch and a failed fetch lowers it back.
     */
    private int mCurrentPage = 1;
    private Button mSearchButton;
    private EditText mEditText;
    private ProgressDialog mProgressDialog;
    /**
     * Active keyword in comma form, e.g. typing red car stores red,car; it is empty until the
     * first search and tags every request, so stale replies can be told apart.
     */
    private String mKeyWord = "";

    /**
     * Runs on the main thread, so mArticles is only changed here. NETWORK_ERROR_SUCCESS carries
     * the response body; NETWORK_ERROR_FAILED means the request returned null. Both carry the
     * request's parameters.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply to an earlier keyword is dropped: the new search has cleared the list.
            if (!mKeyWord.equals(msg.getData().getString("keyword"))) {
                return;
            }
            switch (msg.what) {
                case DZUtil.NETWORK_ERROR_SUCCESS:
                    // parseRawData appends to mArticles and sets mPageCount before refreshList
                    // reads both, so this order matters.
                    parseRawData((String) msg.obj);
                    refreshList();
                    mProgressDialog.dismiss();
                    break;
                case DZUtil.NETWORK_ERROR_FAILED:
                    // The page did not arrive, so the next tap asks for it again.
                    --mCurrentPage;
                    mMoreProBar.setVisibility(View.GONE);
                    mProgressDialog.dismiss();
                    DZUtil.buildToast(SearchActivity.this,R.string.text_search_empty);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        this.mProgressDialog = new ProgressDialog(this);
        this.mProgressDialog.setIndeterminate(true);
        this.mProgressDialog.setCancelable(true);
        this.mProgressDialog.setTitle("Loading");
        mListView = (ListView) findViewById(R.id.lv_search_result);
        mFooterView = View.inflate(this, R.layout.next_page, null);
        mMoreProBar = (ProgressBar) mFooterView.findViewById(R.id.page_progressbar);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the spinner shows, a page is loading: one page is asked at a time.
                if (mMoreProBar.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The page number goes up before the fetch, which asks for mCurrentPage.
                ++mCurrentPage;
                mMoreProBar.setVisibility(View.VISIBLE);
                setupData();
            }
        });
        mAdapter = new ArticleListAdapter(this, mListView, mArticles);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(SearchActivity.this, ArticleShowActivity.class);
                // position indexes mArticles directly because the list has no header views;
                // putExtra accepts DZArticle, so it is Serializable or Parcelable.
                intent.putExtra("Article", mArticles.get(position));
                startActivity(intent);
            }
        });
        mSearchButton = (Button) findViewById(R.id.bt_search);
        mEditText = (EditText) findViewById(R.id.et_article_search);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                String currKeyword = mEditText.getText().toString();
                // An empty or unchanged keyword, compared in its comma form, sends no request; the
                // dialog only flashes for one second.
                if ("".equals(currKeyword) || currKeyword.replace(' ', ',').equals(mKeyWord)) {
                    mProgressDialog.show();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                        }
                    }, 1000);
                    return;
                }
                mKeyWord = currKeyword.replace(' ', ',');
                Log.d(TAG, mKeyWord);
                mCurrentPage = 1;
                mPageCount = 1;
                mArticles.clear();
                // refreshList removes the footer once the last page is reached, so a new search
                // adds it back; removing it first keeps a single footer when it is still there.
                mListView.removeFooterView(mFooterView);
                mListView.addFooterView(mFooterView);
                mListView.setFooterDividersEnabled(false);
                // The adapter is set again after the footer is added so the ListView wraps it with
                // the footer; older Android releases require footers to be added before
                // setAdapter.
                mListView.setAdapter(mAdapter);
                mProgressDialog.show();
                setupData();
            }
        });
    }

    /**
     * The request runs off the main thread, and its result is posted back through mHandler with
     * the parameters, which are read here on the main thread.
     */
    private void setupData() {
        // The bundle is filled on the main thread, so it freezes the keyword and page as they are
        // at call time; the handler later compares that keyword with the current one.
        final Bundle bundle = new Bundle();
        bundle.putString("type", "wenzhang");
        bundle.putString("keyword", mKeyWord);
        bundle.putString("page", Integer.toString(mCurrentPage));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL is the url_root string followed by search; the bundle's type, keyword
                // and page entries are the request parameters.
                String url = getString(R.string.url_root) + "search";
                String rawData = HttpUtil.doHttpGet(url, bundle);
                // A null body from doHttpGet selects the failure code; otherwise the body rides in
                // msg.obj.
                Message msg = Message.obtain(mHandler,
                        rawData != null ? DZUtil.NETWORK_ERROR_SUCCESS : DZUtil.NETWORK_ERROR_FAILED, rawData);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Redraws after a page is parsed. With pagecount 3, the footer stays after pages 1 and 2 and
     * is removed once page 3 loads, as mCurrentPage 3 reaches mPageCount 3. It is also removed
     * when no article was found, which a toast reports.
     */
    private void refreshList() {
        if (mArticles.size() <= 0) {
            DZUtil.buildToast(SearchActivity.this,R.string.text_search_empty);
        }
        mAdapter.notifyDataSetChanged();
        mMoreProBar.setVisibility(View.GONE);
        if (mCurrentPage >= mPageCount || mArticles.isEmpty()) {
            mListView.removeFooterView(mFooterView);
        }
    }

    /**
     * Appends the page's articles without clearing mArticles, so pages build up across footer
     * taps. Invalid JSON returns with nothing added and mPageCount unchanged; a missing pagecount
     * throws before result is read, so that page adds no articles.
     */
    private void parseRawData(String rawData) {
        if (rawData != null) {
            JSONObject jsonArtListObject = null;
            try {
                jsonArtListObject = new JSONObject(rawData);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e.fillInStackTrace());
            }
            if (jsonArtListObject == null) {
                return;
            }

            JSONArray jaArtList = null;
            try {
                mPageCount = jsonArtListObject.getInt("pagecount");
                // A JSON null or the literal string null for result both mean this page has no
                // articles.
                if (!jsonArtListObject.isNull("result")
                        && !TextUtils.equals("null", jsonArtListObject.getString("result"))) {
                    jaArtList = jsonArtListObject.getJSONArray("result");
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e.fillInStackTrace());
            }

            if (jaArtList != null && jaArtList.length() > 0) {
                int n = jaArtList.length();
                for (int i = 0; i < n; ++i) {
                    // Each item is parsed on its own; one with a missing field is logged and
                    // skipped while the rest are still added.
                    try {
                        JSONObject joArt = (JSONObject) jaArtList.get(i);
                        DZArticle article = new DZArticle();
                        article.setId(joArt.getInt("id"));
                        article.setIcon_url(joArt.getString("icon_url"));
                        article.setTitle(joArt.getString("title"));
                        article.setSummary(joArt.getString("summary"));
                        article.setContent_url(joArt.getString("content_url"));
                        mArticles.add(article);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e.fillInStackTrace());
                    }
                }
            }
        }
    }

    /**
     * Pauses and resumes the Umeng analytics session in step with the activity's own pause and
     * resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // umeng 统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // umeng 统计
        MobclickAgent.onResume(this);
    }
}
