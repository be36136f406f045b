/*
 * Hosts a row of channel radio buttons above a frame that shows one embedded GuanzhuActivity
 * window at a time, started through the LocalActivityManager with the channel name as an intent
 * extra. Switching buttons swaps that window and logs an analytics event. Two ad areas sit
 * alongside: an AdsMogo banner whose callbacks this activity receives, and an image banner fed by
 * a background thread that downloads an ad list and its images, then rotates them on a timer. mAds
 * and mCurrentAd are shared by the loader thread, the timer task and the banner's click handler.
 * showDZAdView creates mAdTimer before getAD, which later schedules on it.
 */
package com.brinotec;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.brinotec.model.DZAd;
import com.brinotec.util.HttpUtil;
import com.brinotec.util.JSONUtil;
import com.brinotec.widget.AsyncImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobOnLineActivity extends ActivityGroup implements AdsMogoListener {
	public final static String TAG = "MobOnLineActivity"; 
	private AdsMogoLayout adsMogoLayoutCode;
	private RadioGroup rg = null;
	private FrameLayout mContentView;
	
	/**
	 * Image banner whose bitmap the timer task swaps and whose click opens the ad's link.
	 */
	private AsyncImageView mAd;
	private Timer mAdTimer = null;
	/**
	 * Filled by the loader thread in getAD, then read by the timer task and the click handler.
	 */
	private List<DZAd> mAds = new ArrayList<DZAd>();
	/**
	 * Index of the ad shown; -1 until the first tick, which moves it to 0.
	 */
	private int mCurrentAd = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mobonline_activity);
		
		mContentView = (FrameLayout)findViewById(R.id.lv_article_list);
		// The "guanzhu" channel is shown first, before any radio button changes; its intent
		// carries no channel extra.
		View view = getLocalActivityManager().startActivity("guanzhu",  
	            new Intent(this, GuanzhuActivity.class)).getDecorView();  
	    mContentView.addView(view);
	    
	    rg = (RadioGroup) findViewById(R.id.rg_channel); 
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// If checkedId matches none of the five buttons, id stays "" and the intent has no
				// channel extra.
				String id = "";
				Intent i = new Intent(MobOnLineActivity.this, GuanzhuActivity.class);
				switch (checkedId){
				case R.id.rb_guanzhu:
					i.putExtra("Channel_Name","guanzhu");
					id = "guanzhu";
					MobclickAgent.onEvent(MobOnLineActivity.this, "attention_online");
					break;
				case R.id.rb_aijiankang:
					i.putExtra("Channel_Name","aijiankang");
					id = "aijiankang";
					MobclickAgent.onEvent(MobOnLineActivity.this, "mAm_online");
					break;
				case R.id.rb_miaozhao:
					i.putExtra("Channel_Name","miaozhao");
					id = "miaozhao";
					MobclickAgent.onEvent(MobOnLineActivity.this, "miaozhao_online");
					break;
				case R.id.rb_zhuanlan:
					i.putExtra("Channel_Name","zhuanlan");
					id = "zhuanlan";
					MobclickAgent.onEvent(MobOnLineActivity.this, "curative_online");
					break;
				case R.id.rb_xinzhi:
					i.putExtra("Channel_Name","xinzhi");
					id = "xinzhi";
					MobclickAgent.onEvent(MobOnLineActivity.this, "diet_online");
					break;
				}
				View view = getLocalActivityManager().startActivity(id,i).getDecorView();
				// The frame holds only the current channel's window, so the old one is removed
				// before the new one is added.
				mContentView.removeAllViews();
				mContentView.addView(view);
			}
		});
	    
		showAdsMOGOView();
		showDZAdView();
	}
	
	private void showDZAdView() {
		mAd = (AsyncImageView)findViewById(R.id.ad);
		mAd.setVisibility(View.VISIBLE);
		mAdTimer = new Timer();
		getAD();
		mAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mCurrentAd is the index the last timer tick displayed, so a click opens the ad
				// currently on screen.
				DZAd ad = mAds.get(mCurrentAd);
				if (ad.mAdLinkUrl != null && !"".equals(ad.mAdLinkUrl)) {
					if (!ad.mAdLinkUrl.startsWith("http://") && !ad.mAdLinkUrl.startsWith("https://")) {
						ad.mAdLinkUrl = "http://" + ad.mAdLinkUrl;
					}
					Intent it = new Intent(MobOnLineActivity.this, DZAdShow.class);
					it.putExtra("adLinkURL", ad.mAdLinkUrl);
					startActivity(it);
				}
			}
		});
	}
	
	private void showAdsMOGOView() {
		LinearLayout adsMOGOLayout = (LinearLayout)findViewById(R.id.adsMOGO_layout);
		adsMOGOLayout.setVisibility(View.VISIBLE);
		adsMogoLayoutCode = new AdsMogoLayout(this, "YOUR_ADSMOGO_APP_ID", true);
		adsMogoLayoutCode.setAdsMogoListener(this);
		adsMogoLayoutCode.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		adsMOGOLayout.addView(adsMogoLayoutCode, layoutParam);
	}
	
	private void showWoAdView() {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Runs on the Timer thread and posts to the UI thread, because the banner view is only touched
	 * there; nothing happens until mAds has entries.
	 */
	private class AdTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mAds.size() > 0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCurrentAd++;
						// The index goes 0, 1, 2 and then back to 0: after 2 it becomes 3 and is
						// reset.
						if (mCurrentAd > 2) {
							mCurrentAd = 0;
						}
						mAd.setImageBitmap(mAds.get(mCurrentAd).mAdImage);
					}
				});
			}
		}
	}
	
	private void getAD() {
		// Images are treated as 160 dpi and scaled to the screen density, so on a 320 dpi screen a
		// 100-pixel-wide image decodes 200 pixels wide.
		final BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
		bitmapOption.inDither = true;
		bitmapOption.inScaled = true;
		bitmapOption.inDensity = DisplayMetrics.DENSITY_DEFAULT;
		bitmapOption.inTargetDensity = MobOnLineActivity.this.getResources().getDisplayMetrics().densityDpi;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The ad list comes from the url_root string resource with "advertise/" appended.
				String url = new StringBuilder(MobOnLineActivity.this.getString(R.string.url_root)).append("advertise/").toString();
				String strGot = HttpUtil.doHttpGet(url, null);
				if (strGot != null) {
					JSONArray jsAd = null;
					try {
						JSONObject jsAds = JSONUtil.getJSONObjFromString(strGot);
						// The list is used only if "result" exists, is not JSON null and is not
						// the literal text "null".
						if (jsAds != null && !jsAds.isNull("result") && !TextUtils.equals("null", jsAds.getString("result"))) {
							jsAd = jsAds.getJSONArray("result");
						}
						
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage(), e.fillInStackTrace());
					}
					if (jsAd != null) {
						DZAd ad;
						int count = jsAd.length();
						for (int i = 0; i < count; i++) {
							try {
								JSONObject jsAdTmp = jsAd.getJSONObject(i);
								ad = new DZAd();
								ad.mAdImageUrl = HttpUtil.encodeURI(jsAdTmp.getString("image_url"));
								ad.mAdLinkUrl = jsAdTmp.getString("ad_url");
								// If the image download fails, the error is logged and the ad is
								// still added, with no bitmap.
								try {
									ad.mAdImage = BitmapFactory.decodeStream(new URL(ad.mAdImageUrl).openStream(), null, bitmapOption);
								} catch (MalformedURLException e) {
									Log.e(TAG, e.getMessage(), e.fillInStackTrace());
								} catch (IOException e) {
									Log.e(TAG, e.getMessage(), e.fillInStackTrace());
								}
								mAds.add(ad);
							} catch (JSONException e) {
								Log.e(TAG, e.getMessage(), e.fillInStackTrace());
							}
						}
						// Scheduled only when a list was parsed: the first rotation runs at once,
						// then one runs every 5000 ms.
						MobOnLineActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAdTimer.schedule(new AdTimerTask(), 0, 5000);
							}
						});
					}
				}
			}
		}).start();
	}

	@Override
	public void onClickAd(String arg0) {
		Log.d("AdsMOGO SDK", "-=onClickAd=-");
	}

	@Override
	public boolean onCloseAd() {
		Log.d("AdsMOGO SDK", "-=onCloseAd=-");
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();  
		alertDialog.setMessage("是否关闭广告？");  
		alertDialog.setButton("是", new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int i) {  
		         dialog.dismiss();
		         if(adsMogoLayoutCode != null){
		        	 adsMogoLayoutCode.setADEnable(false);
		         }
		    }  
		});  
		alertDialog.setButton2("否", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int i) 
			{
				dialog.dismiss();
			}
		});
		alertDialog.show();
		return true;
	}

	@Override
	public void onCloseMogoDialog() {
		Log.d("AdsMOGO SDK", "-=onCloseMogoDialog=-");
	}

	@Override
	public void onFailedReceiveAd() {
		Log.d("AdsMOGO SDK", "-=onFailedReceiveAd=-");
	}

	@Override
	public void onRealClickAd() {
		Log.d("AdsMOGO SDK", "-=onRealClickAd=-");
	}

	@Override
	public void onReceiveAd(ViewGroup arg0, String arg1) {
		Log.d("AdsMOGO SDK", "-=onReceiveAd=-");
	}

	@Override
	public void onRequestAd(String arg0) {
		Log.d("AdsMOGO SDK", "-=onRequestAd=-");
	}

	@Override
	public Class getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum arg0) {
		// No custom platform adapter class is supplied.
		return null;
	}
}
