/*
 * Full-screen page that loads the URL from the adLinkURL extra into a WebView, with a button that
 * closes the activity. A loading dialog is shown at start and dismissed when a page finishes
 * loading. With no extras or no URL nothing is loaded, and the dialog stays until the user cancels
 * it.
 */
package com.brinotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class DZAdShow extends Activity {
	private static final String TAG = "DZAdShow";
	private WebSettings mWebViewSetting = null;
	private ImageButton mImgButton = null;
	private ProgressDialog mProgressDialog = null;
	WebView wv;
	View pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad_show);
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setTitle("Loading");
		mProgressDialog.show();

		wv = (WebView) findViewById(R.id.wv_adShow);
		mImgButton = (ImageButton) findViewById(R.id.ib_ad_shutdown);
		
		mImgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DZAdShow.this.finish();
			}
	    });

		mWebViewSetting = wv.getSettings();	
		// JavaScript is on for the loaded page while local file access is off.
		mWebViewSetting.setAllowFileAccess(false);
		mWebViewSetting.setJavaScriptEnabled(true);
		mWebViewSetting.setBuiltInZoomControls(true);
		// Cached copies are used even when stale.
		mWebViewSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// A WebViewClient is set before loadUrl, so links followed from the page load inside this
		// WebView rather than in another app.
		wv.setWebViewClient(new ADWebViewClient());
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			String adLinkUrl = bundle.getString("adLinkURL");
			if (adLinkUrl != null) {
				wv.loadUrl(adLinkUrl);
			}
		}
	}

	/**
	 * Only onPageFinished adds behaviour; the other overrides pass straight through, and the base
	 * shouldOverrideUrlLoading returns false so the WebView loads each link itself.
	 */
	private class ADWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Closes the dialog shown in onCreate once the page has finished loading.
			mProgressDialog.dismiss();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
