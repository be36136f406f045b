/*
 * Shows audio and video lists in one frame, switched by a radio group, with a search that opens
 * AVSearchResult. Each list is an AVListActivity run as a child of this ActivityGroup under its
 * own id. The "MediaType" extra ("shipin" or "yinpin") tells the list which kind to show.
 * mMediaType records the last choice so the search asks for the same kind.
 */
package com.brinotec;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

public class MediaActivity extends ActivityGroup {

	public static final String TAG = "MediaActivity";
    private RadioGroup rg = null; 
    private Button mSearchButton = null;
    private EditText mEditText = null;
    private FrameLayout mContentView;
    private String mMediaType = "shipin";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_activity);
        mContentView = (FrameLayout)findViewById(R.id.media_content);
        mEditText = (EditText) findViewById(R.id.et_media_search);
        mSearchButton = (Button) findViewById(R.id.bt_search);
		rg = (RadioGroup)findViewById(R.id.rg_media);
  
		// The first list is started under the id "FreeAppList" with no MediaType extra, while
		// mMediaType starts as "shipin". The radio listener later uses the ids "VideoList" and
		// "AudioList".
		View content = getLocalActivityManager().startActivity("FreeAppList", new Intent(this, AVListActivity.class)).getDecorView();
		mContentView.addView(content);
        
 
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View content = null;
				// One intent is built per change, and each branch adds its own MediaType extra
				// before starting it.
				Intent intent = new Intent(MediaActivity.this, AVListActivity.class); 
				switch (checkedId) {
		        case R.id.rb_video:
		        	intent.putExtra("MediaType","shipin");
		        	// Kept in step with the extra so a later search uses the type now shown.
		        	mMediaType = "shipin";
		        	content = getLocalActivityManager().startActivity("VideoList", intent).getDecorView();
					break;
		        case R.id.rb_audio:
		        	intent.putExtra("MediaType","yinpin");
		        	mMediaType = "yinpin";
		        	content = getLocalActivityManager().startActivity("AudioList", intent).getDecorView();
					break;
				}
				// Cleared first because a child activity started again under the same id returns
				// its existing decor view, which cannot be added while still attached.
				mContentView.removeAllViews();				
				mContentView.addView(content);
			}
		});
        mSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				String keyword = mEditText.getText().toString();
				// Empty input starts no search; the keyboard is still hidden.
				if (!"".equals(keyword) && keyword != null) {
					Intent intent = new Intent(MediaActivity.this, AVSearchResult.class);
            		intent.putExtra("Keyword", keyword);
    				intent.putExtra("MediaType",mMediaType);
            		startActivity(intent);
				}						
			}
		});
	}

	@Override
	protected void onPause() {
        super.onPause();

	}

	@Override
	protected void onResume() {
        super.onResume();
      

	}
}
