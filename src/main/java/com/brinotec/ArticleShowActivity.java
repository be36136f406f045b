/*
 * Shows one article, passed as the serializable "Article" extra, in a WebView, with buttons to go
 * back, share it and bookmark it. A loading dialog is shown in onCreate, and DZWebViewClient
 * dismisses it when the page finishes. Sharing goes through the static showShare. It fills a
 * OnekeyShare menu from the article, then a callback rewrites the text for each platform just
 * before the share is sent. Bookmarks are saved through the DBHelper held by the application
 * object.
 */
package com.brinotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.CopyPlatform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.brinotec.model.DZArticle;
import com.brinotec.util.DBHelper;
import com.brinotec.util.DZUtil;
import com.umeng.analytics.MobclickAgent;

public class ArticleShowActivity extends Activity
{
    public static final String TAG = "GuanzhuActivity";
    private DZArticle mArticle = null;
    private WebView mWebView = null;
    private WebSettings mWebViewSetting = null;
    private ProgressDialog mProgressDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_view_activity);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setTitle("Loading");
        mProgressDialog.show();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            mArticle = (DZArticle)bundle.getSerializable("Article");
        }
        // 显示文章webview
        mWebView = (WebView)findViewById(R.id.wv_article);
        mWebView.setWebViewClient(new DZWebViewClient());
        mWebViewSetting = mWebView.getSettings();
        // The page gets file access, JavaScript and zoom controls. LOAD_NO_CACHE makes every visit
        // fetch it afresh.
        mWebViewSetting.setAllowFileAccess(true);
        mWebViewSetting.setJavaScriptEnabled(true);
        mWebViewSetting.setBuiltInZoomControls(true);
        mWebViewSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The article's content URL is both the page shown here and the link used when sharing.
        mWebView.loadUrl(mArticle.getContent_url());
        
        
        Button btBack = (Button)findViewById(R.id.bt_back);
        Button btShare = (Button)findViewById(R.id.bt_share);
        Button btBookmark = (Button)findViewById(R.id.bt_bookmark);
        btBack.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        btShare.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                // A Context first and four arguments make this call resolve to the static
                // overload, not the five-argument private one.
                showShare(ArticleShowActivity.this, false, null, mArticle);
            }
        });
        btBookmark.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                // The database helper is taken from the application object rather than created on
                // each click.
                DBHelper dbHelper = DZUtil.getDZApplication(ArticleShowActivity.this).getDBHelper();
                dbHelper.saveBookmark(mArticle);
                DZUtil.buildToast(ArticleShowActivity.this,R.string.text_bookmakr_success);
            }
        });
    }
    
    /**
     * Builds a share menu from an explicit title, text and title link. Both its image and its link
     * use mArticle's icon URL.
     */
    private void showShare(boolean silent, String platform, String title, String content, String titleUrl)
    {
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.icon, getString(R.string.app_name));
        oks.setSilent(false);
        oks.setTitle(title);
        oks.setTitleUrl(titleUrl);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.app-site.example");
        oks.setImageUrl(mArticle.getIcon_url());
        oks.setUrl(mArticle.getIcon_url());
        oks.setText(content);
        
        if (platform != null)
        {
            oks.setPlatform(platform);
        }
        // 启动分享菜单
        oks.show(this);
    }
    
    /**
     * The article parameter is final so the customize callback can read it. Static, so that the
     * bookmarks screen shares an article the same way.
     */
    static void showShare(Context context, boolean silent, String platform, final DZArticle article)
    {
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.shareicon, context.getString(R.string.app_name));
        oks.setSilent(false);

        // Defaults for every platform, with the title linking to the article. For example, title
        // "A", summary "B" and URL "U" give the text "【A】 B U【分享自健康阅读App】".
        oks.setTitle(article.getTitle());
        oks.setTitleUrl(article.getContent_url());
        oks.setText("【"+article.getTitle()+"】 "+article.getSummary()+" "+article.getContent_url()+"【分享自健康阅读App】");
        oks.setImageUrl(article.getIcon_url());
        oks.setUrl(article.getContent_url());
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://www.app-site.example");

        // 按平台自定义分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback()
        {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare)
            {
                if (ShortMessage.NAME.equalsIgnoreCase(platform.getName()))// 判断指定平台
                {
                    // SMS gets only the bracketed title and the link, for example "【A】  U".
                    paramsToShare.setText("【"+paramsToShare.getTitle()+"】  "+paramsToShare.getTitleUrl());
                }
                else if (Email.NAME.equalsIgnoreCase(platform.getName()))
                {
                    // Email gets the summary followed by the link, for example "B U".
                    paramsToShare.setText(article.getSummary()+" "+paramsToShare.getTitleUrl());
                }
                else if (QQ.NAME.equalsIgnoreCase(platform.getName()))
                {
                    paramsToShare.setText(article.getSummary());
                }
                else if (QZone.NAME.equalsIgnoreCase(platform.getName()))
                {
                    paramsToShare.setText( article.getSummary());
                }
                else if (TencentWeibo.NAME.equalsIgnoreCase(platform.getName())
                        || SinaWeibo.NAME.equalsIgnoreCase(platform.getName()))
                {
                    // 微博使用默认文本
                }
                else if (Wechat.NAME.equalsIgnoreCase(platform.getName()))
                {
                    paramsToShare.setText(article.getSummary());
                }
                else if (WechatMoments.NAME.equalsIgnoreCase(platform.getName()))
                {
                    // The text is set from the original title before setTitle replaces it, and
                    // swapping these two lines would put the bracketed title inside the text
                    // twice. For example, with title "A" and summary "B", both become "【A】 B".
                    paramsToShare.setText("【"+paramsToShare.getTitle()+"】 "+article.getSummary());
                    paramsToShare.setTitle("【"+paramsToShare.getTitle()+"】 "+article.getSummary());
                }
                else if (CopyPlatform.NAME.equalsIgnoreCase(platform.getName()))
                {
                    // The copy target gets only the article URL.
                    paramsToShare.setText(article.getContent_url());
                }
                // Every platform, listed or not, shares as a web page.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
            }
        });
        // The platform is set on the menu only when a name is given; the share button passes null.
        if (platform != null)
        {
            oks.setPlatform(platform);
        }
        // 启动分享GUI
        oks.show(context);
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
     * Only onPageFinished adds behaviour. shouldOverrideUrlLoading defers to WebViewClient, which
     * returns false, so tapped links load inside this WebView.
     */
    private class DZWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return super.shouldOverrideUrlLoading(view, url);
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Dismissing a dialog that is already dismissed does nothing, so a page that finishes
            // more than once, for example after a tapped link, causes no error.
            mProgressDialog.dismiss();
            super.onPageFinished(view, url);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
