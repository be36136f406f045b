package com.brinotec;

import static com.brinotec.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void playingAnAudioUrlMovesTheSeekBarAndTheTimeLabels() throws Exception {
		String url = "http://127.0.0.1/media/28.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(125300, 0));
		SeekBar bar = new SeekBar(context);
		final TextView played = new TextView(context);
		TextView left = new TextView(context);
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		Player player = new Player(bar);
		Set<Thread> timer = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		timer.removeAll(before);
		timer.removeIf(thread -> !thread.getName().startsWith("Timer-"));
		assertEquals(1, timer.size());
		player.setTimeText(played, left);
		player.playUrl(url);
		player.play();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(31000));
		waitFor(() -> "00:31".equals(played.getText().toString()));
		assertEquals("01:34", left.getText().toString());
		assertEquals(100 * 31000 / 125300, bar.getProgress());

		// A tick waits to be shown when the player stops; the timer's thread ends.
		for (int i = 0; i < 150 && !player.handleProgress.hasMessages(0); i++) {
			Thread.sleep(20);
		}
		assertTrue(player.handleProgress.hasMessages(0));
		player.stop();
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread thread : timer) {
			thread.join(2000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void aVideoPlayerPreparesOffTheUiThreadAndGoesWithItsSurface() throws Exception {
		String url = "http://127.0.0.1/media/21.mp4";
		// A live stream: it reports no duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(0, 500));
		SurfaceView view = new SurfaceView(context);
		Player player = new Player(view, new SeekBar(context));
		player.play(); // no surface yet, so nothing to play
		player.playUrl(url);
		SurfaceHolder holder = view.getHolder();
		player.surfaceCreated(holder);
		MediaPlayer first = player.mediaPlayer;
		assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(first).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(first).getState());
		player.onBufferingUpdate(first, 50);

		player.surfaceDestroyed(holder);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		player.surfaceCreated(holder);
		assertNotSame(first, player.mediaPlayer);
		player.stop();
	}
}
