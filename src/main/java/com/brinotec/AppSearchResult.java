/*
 * Searches apps by keyword and charge type and shows the results page by page in a list. A search
 * starts from the intent extras in onCreate, and later from the search button or the charge radio
 * group. Each of these resets the paging fields and calls setupData, which fetches one page on a
 * worker thread and posts the reply to mHandler. mHandler drops replies whose keyword or charge
 * type no longer match; otherwise fillListData appends the parsed apps to mApps and refreshList
 * updates the adapter and the "next page" footer. The request parameters are copied into a Bundle
 * before the worker starts, and the shared fields are written on the main thread.
 */
package com.brinotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.RadioGroup;

import com.brinotec.adapter.ChargeAppListAdapter;
import com.brinotec.model.DZApp;
import com.brinotec.util.DZUtil;
import com.brinotec.util.HttpUtil;
import com.brinotec.util.JSONUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSearchResult extends Activity
{
    public static final String TAG = "ChargeAppListActivity";
    private ListView mListView = null;
    private ChargeAppListAdapter mAdapter;
    /**
     * Results for the current search, in list order. The list is handed to the adapter, appended
     * to by fillListData and indexed by position on item clicks.
     */
    private List<DZApp> mApps = new ArrayList<DZApp>(); // 用于Model数据
    private View mFooterView;
    private ProgressBar mMoreProBar;
    private String mRecRawData = null;
    /**
     * Page asked for last, starting at 1. The footer raises it and a failed reply lowers it again.
     */
    private int mCurrPage = 1;
    /**
     * Page total taken from the server's "pagecount". While mCurrPage is below it, refreshList
     * keeps the footer.
     */
    private int mPageCount = 1;
    /**
     * Charge filter sent as "charge": "y" for paid apps and "n" for free ones, as chosen by the
     * radio group.
     */
    private String mChargeType = "y";
    /**
     * Keyword in comma form. mHandler also compares it with each reply to drop stale results.
     */
    private String mKeyword = "";
    private EditText mEditText;
    private Button mSearchButton;
    private ProgressDialog mProgressDialog;
    private RadioGroup rg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_search_result);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setTitle("Loading");
        mProgressDialog.show();
        mSearchButton = (Button)findViewById(R.id.bt_app_search);
        mEditText = (EditText)findViewById(R.id.et_app_search);
        rg = (RadioGroup)findViewById(R.id.rg_app_channel);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // With extras, both the charge type and the keyword come from the caller; for example
            // "photo editor" becomes "photo,editor".
            mChargeType = bundle.getString("Charge");
            // 空格转换为逗号
            mKeyword = bundle.getString("Keyword").replace(' ', ',');
        }
        mEditText.setText(mKeyword);
        // The button is checked here, before the radio listener is attached further down, so this
        // check does not start a second search.
        if ("y".equals(mChargeType))
            rg.check(R.id.rb_charge_app);
        
        mListView = (ListView)findViewById(R.id.lv_chargeapp);
        // FooterView
        mFooterView = View.inflate(this, R.layout.next_page, null);
        mMoreProBar = (ProgressBar)mFooterView.findViewById(R.id.page_progressbar);
        // The footer is added before setAdapter, which older ListView versions require for
        // addFooterView.
        mListView.addFooterView(mFooterView);
        mFooterView.setOnClickListener(new View.OnClickListener()
        {
    
            @Override
            public void onClick(View v)
            {
                // While the spinner shows, a page is loading: one page is asked at a time.
                if (mMoreProBar.getVisibility() == View.VISIBLE)
                {
                    return;
                }
                // The page number is raised before setupData() because the request reads
                // mCurrPage for its "page" parameter.
                mCurrPage++;
                mMoreProBar.setVisibility(View.VISIBLE);
                setupData();
            }
        });
    
        if ("y".equals(mChargeType))
        {
            rg.check(R.id.rb_charge_app);
            // The last argument is the adapter's free flag. It is true only when the charge type
            // is not "y", and the radio listener later changes it through setmFree.
            mAdapter = new ChargeAppListAdapter(this, mListView, mApps, false);
        }
        else
        {
            mAdapter = new ChargeAppListAdapter(this, mListView, mApps, true);
        }
        mListView.setAdapter(mAdapter);
        // First page of the initial search. The dialog shown above stays until mHandler dismisses
        // it.
        setupData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3)
            {
                // The position indexes mApps directly, and the app's content URL is opened with
                // ACTION_VIEW by whichever app handles it.
                Uri u = Uri.parse(mApps.get(position).getContent_url());
                Intent intent = new Intent(Intent.ACTION_VIEW, u);
                startActivity(intent);
            }
        });
        
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The charge type follows the button even with an empty box, for the next search.
                switch (checkedId)
                {
                    case R.id.rb_free_app:
                        mChargeType = "n";
                        mAdapter.setmFree(true);
                        break;
                    
                    case R.id.rb_charge_app:
                        mChargeType = "y";
                        mAdapter.setmFree(false);
                        break;
                }
                // 空格转换为逗号
                mKeyword = mEditText.getText().toString().replace(' ', ',');
                if (!"".equals(mKeyword))
                {
                    // A new charge type starts a fresh search. Paging goes back to page 1, old
                    // results are dropped before the request reads these fields, and the footer
                    // that refreshList may have removed comes back once.
                    mPageCount = 1;
                    mCurrPage = 1;
                    mApps.clear();
                    mListView.removeFooterView(mFooterView);
                    mListView.addFooterView(mFooterView);
                    // Setting the adapter again after re-adding the footer lets the list pick the
                    // footer up, since older ListView versions only take a footer before
                    // setAdapter.
                    mListView.setAdapter(mAdapter);
                    setupData();
                }
            }
        });
        
        mSearchButton.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                // Hides the keyboard before the list refreshes.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                String keyword = mEditText.getText().toString();
                // Only a non-empty keyword that differs from the current one, in its comma form,
                // starts a new search. Otherwise the dialog only flashes for one second.
                if (!"".equals(keyword) && !mKeyword.equals(keyword.replace(' ', ',')))
                {
                    // 空格转换为逗号
                    mKeyword = keyword.replace(' ', ',');
                    mPageCount = 1;
                    mCurrPage = 1;
                    mApps.clear();
                    mListView.removeFooterView(mFooterView);
                    mListView.addFooterView(mFooterView);
                    mListView.setAdapter(mAdapter);
                    setupData();
                    // The dialog is shown after setupData, but the reply is handled later on this
                    // same thread, so it cannot be dismissed before it is shown.
                    mProgressDialog.show();
                }
                else
                {
                    mProgressDialog.show();
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            mProgressDialog.dismiss();
                        }
                    }, 1000L);
                }
                
            }
        });
    }
    
    /**
     * Each onPause/onResume pair reports this screen's session to the analytics agent.
     */
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    /**
     * Runs the HTTP request off the UI thread. The parameters are read here, on the main thread;
     * the message carries the response in obj and the parameters in its data to mHandler.
     */
    private void setupData()
    
    {
        // Snapshot of the search state. It also goes back with the reply, so mHandler can tell a
        // stale result; "type" and "platform" are the same for every request.
        final Bundle paramList = new Bundle();
        paramList.putString("charge", mChargeType);
        paramList.putString("keyword", mKeyword);
        paramList.putString("type", "yingyong");
        paramList.putString("platform", "android");
        paramList.putString("page", Integer.toString(mCurrPage));
        new Thread(new Runnable()
        {
            public void run()
            {
                Message msg = Message.obtain(mHandler);
                
                String paramUrl = getString(R.string.url_root) + "search/";
                // doHttpGet blocks this worker thread, and its result, which may be null, travels
                // in msg.obj.
                msg.obj = HttpUtil.doHttpGet(paramUrl, paramList);
                msg.setData(paramList);
                // NETWORK_ERROR_SUCCESS means there is data to parse. NETWORK_ERROR_FAILED only
                // closes the dialog and refreshes the list.
                if (msg.obj == null && mRecRawData == null)
                {
                    msg.what = DZUtil.NETWORK_ERROR_FAILED;
                }
                else
                {
                    msg.what = DZUtil.NETWORK_ERROR_SUCCESS;
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }
    
    private void refreshList()
    {
        // An empty list after any reply shows the empty-search toast.
        if (mApps.size() <= 0)
        {
        	DZUtil.buildToast(AppSearchResult.this,R.string.text_search_empty);
        }
        mAdapter.notifyDataSetChanged();
        // Hiding the spinner lets the footer's click handler ask for the next page again.
        mMoreProBar.setVisibility(View.GONE);
        // 判断footerview逻辑
        if (mCurrPage >= mPageCount || mApps.isEmpty())
        {
            mListView.removeFooterView(mFooterView);
        }
    }
    
    /**
     * Created on the main thread, so its messages run there and may touch the views and mApps.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A reply to an earlier keyword or charge type is dropped: the new search has cleared
            // the list.
            Bundle asked = msg.getData();
            if (!mKeyword.equals(asked.getString("keyword"))
                    || !TextUtils.equals(mChargeType, asked.getString("charge")))
            {
                return;
            }
            switch (msg.what)
            {
                case DZUtil.NETWORK_ERROR_SUCCESS:
                    // Order matters: new rows go into mApps before refreshList notifies the
                    // adapter and decides on the footer.
                    fillListData((String) msg.obj);
                    mProgressDialog.dismiss();
                    refreshList();
                    break;
                case DZUtil.NETWORK_ERROR_FAILED:
                    // The page did not arrive, so the next tap asks for it again.
                    mCurrPage--;
                    mProgressDialog.dismiss();
                    refreshList();
                    break;
                default:
                    break;
            }
        }
    };
    
    private void fillListData(String rawData)
    {
        // 解析服务器返回的json数据
        if (rawData != null)
        {
            JSONArray jsArray = null;
            try
            {
                JSONObject jsObj = JSONUtil.getJSONObjFromString(rawData);
                // pagecount is updated only when present, so a reply without it keeps the previous
                // total.
                if (jsObj != null && !jsObj.isNull("pagecount"))
                {
                    mPageCount = jsObj.getInt("pagecount");
                }
                // A missing result, a JSON null or the literal string "null" all leave jsArray
                // null, so no rows are added.
                if (jsObj != null && !jsObj.isNull("result") && !TextUtils.equals("null", jsObj.getString("result")))
                {
                    jsArray = jsObj.getJSONArray("result");
                }
            }
            catch (JSONException e)
            {
                // An error in the outer object is logged and adds no rows; mPageCount keeps
                // whatever was already read.
                Log.e(TAG, e.getMessage(), e.fillInStackTrace());
            }
            if (jsArray != null)
            {
                int length = jsArray.length();
                for (int i = 0; i < length; i++)
                {
                    // Each entry is parsed on its own. An entry lacking a field such as "price"
                    // makes getString throw, so it is logged and skipped, and later entries are
                    // still added.
                    try
                    {
                        JSONObject jsObjEntry = jsArray.getJSONObject(i);
                        DZApp app = new DZApp();
                        app.setIcon_url(jsObjEntry.getString("icon_url"));
                        // The server's "name" becomes the title, and "app_url" becomes the content
                        // URL that a row click opens.
                        app.setTitle(jsObjEntry.getString("name"));
                        app.setSummary(jsObjEntry.getString("summary"));
                        app.setContent_url(jsObjEntry.getString("app_url"));
                        app.setPrice(jsObjEntry.getString("price"));
                        mApps.add(app);
                    }
                    catch (JSONException e)
                    {
                        Log.e(TAG, e.getMessage(), e.fillInStackTrace());
                    }
                }
            }
        }
    }
}
