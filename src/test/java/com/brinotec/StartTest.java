package com.brinotec;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.brinotec.image.ImageCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final TestSupport.App app = new TestSupport.App(false);

	@Test
	public void eachRadioButtonShowsItsTabAndBackFlushesTheCacheAndFinishes() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTrue(main.getApplication() instanceof DzyxApplication);
		int[] buttons = {R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4};
		Class<?>[] tabs = {MobOnLineActivity.class, MyHealthActivity.class, MarketActivity.class,
				SearchActivity.class, MediaActivity.class};
		for (int i = buttons.length - 1; i >= 0; i--) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(tabs[i], main.getLocalActivityManager().getCurrentActivity().getClass());
		}

		ImageCache cache = ImageCache.from(main);
		cache.put("u", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(cache.get("u"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void lowMemoryFlushesTheImageCache() {
		DzyxApplication app = (DzyxApplication) Robolectric.buildActivity(MainTabActivity.class).setup().get().getApplication();
		app.getImageCache().put("u", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		app.onLowMemory();
		assertNull(app.getImageCache().get("u"));
	}
}
