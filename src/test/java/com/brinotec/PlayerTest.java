package com.brinotec;

import static com.brinotec.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Test
	public void playingAnAudioUrlMovesTheSeekBarAndTheTimeLabels() throws Exception {
		String url = "http://127.0.0.1/media/28.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(125300, 0));
		Context context = RuntimeEnvironment.getApplication();
		SeekBar bar = new SeekBar(context);
		final TextView played = new TextView(context);
		TextView left = new TextView(context);
		Player player = new Player(bar);
		player.setTimeText(played, left);
		player.playUrl(url);
		player.play();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(31000));
		waitFor(() -> "00:31".equals(played.getText().toString()));
		assertEquals("01:34", left.getText().toString());
		assertEquals(100 * 31000 / 125300, bar.getProgress());
		player.stop();
	}
}
