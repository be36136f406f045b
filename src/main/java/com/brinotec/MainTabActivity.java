/*
 * Hosts the app's five main screens as tabs of a TabHost, each running its own activity through
 * this ActivityGroup's LocalActivityManager. A row of five radio buttons acts as the tab bar:
 * onCheckedChanged maps each button to a tab tag, so the tags "tab1" to "tab5" must name the tabs
 * added in onCreate. Pressing back flushes the application's image cache and closes the screen.
 */
package com.brinotec;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.brinotec.util.DZUtil;
import com.brinotec.util.TabsUtil;

public class MainTabActivity extends ActivityGroup 
	implements CompoundButton.OnCheckedChangeListener{
	TabHost tabs;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab);
        ((RadioButton)findViewById(R.id.radio_button0)).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(R.id.radio_button1)).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(R.id.radio_button2)).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(R.id.radio_button3)).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(R.id.radio_button4)).setOnCheckedChangeListener(this);
        
        tabs = (TabHost)findViewById(R.id.tabhost);
        // TabHost needs setup with the LocalActivityManager before any tab whose content is an
        // Intent is added; the plain setup() makes such tabs fail when shown.
        tabs.setup(this.getLocalActivityManager());
        Intent intentOnLine = new Intent(this, MobOnLineActivity.class);
        Intent intentMyHealth = new Intent(this, MyHealthActivity.class); 
        Intent intentMarket = new Intent(this, MarketActivity.class);
        Intent intentSearch = new Intent(this, SearchActivity.class); 
        Intent intentMedia = new Intent(this, MediaActivity.class); 
      
        // The numbers 1 to 5 passed here line up with radio_button0 to radio_button4 and with the
        // tags "tab1" to "tab5" that onCheckedChanged selects.
        TabsUtil.addTab(tabs,getString(R.string.text_tab_online),
        		R.drawable.tab_online_selector, 1,intentOnLine);  
        TabsUtil.addTab(tabs,getString(R.string.text_tab_myhealth),
        		R.drawable.tab_myhealth_selector, 2,intentMyHealth);  
        TabsUtil.addTab(tabs,getString(R.string.text_tab_market),
        		R.drawable.tab_market_selector, 3,intentMarket);  
        TabsUtil.addTab(tabs,getString(R.string.text_tab_search),
        		R.drawable.tab_search_selector, 4,intentSearch);   
        TabsUtil.addTab(tabs,getString(R.string.text_tab_media),
        		R.drawable.tab_media_selector, 5,intentMedia);   
    }
    
    private void setupIntent() {    
    	Intent intentOnLine = new Intent(this, MobOnLineActivity.class);
    	Intent intentMyHealth = new Intent(this, MyHealthActivity.class); 
		Intent intentMarket = new Intent(this, MarketActivity.class);
		Intent intentSearch = new Intent(this, SearchActivity.class); 
		Intent intentMedia = new Intent(this, MediaActivity.class); 

		TabHost host = (TabHost)findViewById(R.id.tabhost);

    } 
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    	// Back flushes the image cache first and then finishes. The event still goes on to the
    	// default handling afterwards, as every other key does.
    	if ((keyCode == KeyEvent.KEYCODE_BACK)) {
    		DZUtil.getDZApplication(this).getImageCache().flush();
    		finish();    		
    	}
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Unchecking a button also calls this with isChecked false; only the checked call switches
		// tabs, so each change moves the tab once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				tabs.setCurrentTabByTag("tab1");
				break;
			case R.id.radio_button1:
				tabs.setCurrentTabByTag("tab2");
				break;
			case R.id.radio_button2:
				tabs.setCurrentTabByTag("tab3");
				break;
			case R.id.radio_button3:
				tabs.setCurrentTabByTag("tab4");
				break;
			case R.id.radio_button4:
				tabs.setCurrentTabByTag("tab5");
				break;

			default:
				break;
			}
		}
	}
}
