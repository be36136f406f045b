/*
 * Shows the app market as two embedded lists, free and paid, swapped inside a FrameLayout by a
 * radio group, plus a keyword search. Each list runs as a child activity of this ActivityGroup,
 * and its decor view is placed in mContentView. The search button opens AppSearchResult with the
 * typed keyword and a charge flag based on which list is selected.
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

public class MarketActivity extends ActivityGroup {

	public static final String TAG = "MobOnLineActivity";
	private RadioGroup rg = null;
	private String mFree;
	private EditText mEditText;
    private Button mSearchButton;
    private FrameLayout mContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_activity);
        mContentView = (FrameLayout)findViewById(R.id.app_content);
        mEditText = (EditText) findViewById(R.id.et_app_search);
        mSearchButton = (Button) findViewById(R.id.bt_app_search);
		// Started under the id "FreeAppList", the same id the free branch below uses, so switching
		// back to free reuses this activity instead of starting a second one.
		View content = getLocalActivityManager().startActivity("FreeAppList", new Intent(this, FreeAppListActivity.class)).getDecorView();
		mContentView.addView(content);
      
        rg = (RadioGroup)findViewById(R.id.rg_app_channel);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View content = null;
				switch (checkedId) {
		        case R.id.rb_free_app:
		        	content = getLocalActivityManager().startActivity("FreeAppList", new Intent(MarketActivity.this, FreeAppListActivity.class)).getDecorView();
					break;
		        case R.id.rb_charge_app:
		        	content = getLocalActivityManager().startActivity("ChargeAppList", new Intent(MarketActivity.this, ChargeAppListActivity.class)).getDecorView();
					break;
				}
				// The old view is removed first: a reused activity returns the same decor view,
				// and a view cannot be added while it still has a parent.
				mContentView.removeAllViews();				
				mContentView.addView(content);
			}
		});
      
        mSearchButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {				
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				String keyword = mEditText.getText().toString();
				// An empty keyword starts nothing; the keyboard is still hidden.
				if (!"".equals(keyword) && keyword != null) {
					Intent intent = new Intent(MarketActivity.this, AppSearchResult.class);
            		intent.putExtra("Keyword", keyword);
					// When free is selected the flag is "n"; in any other state, including the
					// paid button, it is "y".
					if (rg.getCheckedRadioButtonId() == R.id.rb_free_app) {
						intent.putExtra("Charge", "n");
					} else {
						intent.putExtra("Charge", "y");
			    	}
            		startActivity(intent);
				}
			}});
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
