/*
 * Wraps a MediaPlayer and keeps a SeekBar and two optional time labels in step with playback. With
 * a SurfaceView, player creation waits for surfaceCreated, which prepares the stored URL
 * asynchronously; onPrepared sizes the surface and starts the video. With only a SeekBar, an audio
 * player is built at once, playUrl prepares it synchronously, and play() starts it. Either way a
 * one-second timer sends an empty message to handleProgress, which updates the labels and bar on
 * the thread that built the Player. mediaPlayer is shared by all these paths and is null before
 * surfaceCreated, after surfaceDestroyed and after stop().
 */
package com.brinotec;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
	/**
	 * Started in both constructors and cancelled only by stop().
	 */
	private Timer mTimer = new Timer();
    private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	public MediaPlayer mediaPlayer;
	private String mediaUrl;
	private SeekBar skbProgress;
	private TextView playText;
	private TextView unplayText;
	/**
	 * Set in onPrepared from the video's own size.
	 */
	private int videoWidth;
	private int videoHeight;
	/**
	 * Set through setScreenWidthHeight; while either stays 0, onPrepared keeps the video's native
	 * size.
	 */
	private int videoFullWidth;
	private int videoFullHeight;

	public Player(SurfaceView surfaceView, SeekBar skbProgress) {
        this.skbProgress = skbProgress;
        this.surfaceView = surfaceView;
        this.surfaceHolder = surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
        // Push-buffer surface type, needed on older Android versions for video output to a
        // SurfaceView.
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The timer ticks before any player exists; the task checks for null.
        mTimer.schedule(mTimerTask, 0, 1000);
    }
	
	public Player(SeekBar skbProgress) {
	   this.skbProgress = skbProgress;
	   try{
		   mediaPlayer = new MediaPlayer();
		   mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		   mediaPlayer.setOnBufferingUpdateListener(this);
		   mediaPlayer.setOnPreparedListener(this);
		   mediaPlayer.setOnCompletionListener(this);
    	}catch(Exception e){
    		Log.e("mediaPlayer", "error", e);
    	}	
	   mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	/**
	 * Either label may be null, and that label is then left alone.
	 */
	public void setTimeText(TextView playText,TextView unplayText){
		this.playText = playText;
		this.unplayText = unplayText;
	}
	
	public void setScreenWidthHeight(int width,int height){
		videoFullWidth = width;
		videoFullHeight = height;
	}
	
	public void play() {
		// In video mode the player exists only once the surface does, and none after stop().
		if(mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
	
	/**
	 * The URL is kept even when no player exists yet, so surfaceCreated can load it later.
	 * prepare() blocks the calling thread until the media is ready, and errors are only printed.
	 */
	public void playUrl(String videoUrl) {
		mediaUrl = videoUrl;
		if(videoUrl == null){
			return;
		}
		try {
			if(mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(videoUrl);
				mediaPlayer.prepare();// 缓冲
			}	
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public void pause(){
		if(mediaPlayer != null)
		{	
			mediaPlayer.pause();
		}
	}
	
	public void stop(){
		if(mediaPlayer != null){
			try{
			    mediaPlayer.stop();
			}catch(Exception e){}
			// Released even when stop fails, e.g. on a player that never got its data source.
			// Afterwards play, pause and playUrl do nothing until a new player exists.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// stop() ends the Player's use, so its timer thread ends too.
		mTimer.cancel();
	}
	
	/**
	 * Does the same work as handleProgress, for direct calls. Example: position 75500 ms shows
	 * "01:15"; with duration 120000 ms, the remaining 44500 ms shows "00:44". Minutes are not
	 * capped at 59, so 3725 s shows "62:05".
	 */
	public void changeTimeView(){
		if(mediaPlayer != null){
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if (duration > 0) {
				if(playText != null){
					int time = position / 1000;
					int minute = time / 60;
					int second = time % 60;
					String timeString = (minute < 10 ? "0" + minute + ":" : minute + ":")
					+ (second < 10 ? "0" + second : "" + second);
					playText.setText(timeString);
				}
				if(unplayText != null){
					int time = (duration - position) / 1000;
					int minute = time / 60;
					int second = time % 60;
					String timeString = (minute < 10 ? "0" + minute + ":" : minute + ":")
					+ (second < 10 ? "0" + second : "" + second);
					unplayText.setText(timeString);
				}
				// With max 100, position 30000 and duration 120000 this gives 25. The product is
				// computed in long, so that long media do not overflow it.
				long pos = (long) skbProgress.getMax() * position / duration;
				skbProgress.setProgress((int) pos);
			}
		}
	}
	
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
		    if(mediaPlayer != null)
		      {  
		            try{
					// Updates are skipped while the user holds the seek bar, so the thumb isn't
					// moved under the finger; exceptions from a player in the wrong state are
					// swallowed.
					if (mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
						handleProgress.sendEmptyMessage(0);
					}
		            }catch(Exception e){}
                
		    }
		}
	};

	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			// stop() may have come between the tick and this message.
			if (mediaPlayer == null) {
				return;
			}
			int position = mediaPlayer.getCurrentPosition();
			int duration = mediaPlayer.getDuration();
			if (duration > 0) {
				if(playText != null){
					int time = position / 1000;
					int minute = time / 60;
					int second = time % 60;
					String timeString = (minute < 10 ? "0" + minute + ":" : minute + ":")
					+ (second < 10 ? "0" + second : "" + second);
					playText.setText(timeString);
				}
				if(unplayText != null){
					int time = (duration - position) / 1000;
					int minute = time / 60;
					int second = time % 60;
					String timeString = (minute < 10 ? "0" + minute + ":" : minute + ":")
					+ (second < 10 ? "0" + second : "" + second);
					unplayText.setText(timeString);
				}
				long pos = (long) skbProgress.getMax() * position / duration;
				skbProgress.setProgress((int) pos);
			}
		}
	};

	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
		// bufferingProgress is a percentage set directly as the secondary progress, so it lines up
		// with the bar only when its max is 100.
		skbProgress.setSecondaryProgress(bufferingProgress);
		// A live stream reports no duration, and so no progress.
		int duration = mediaPlayer.getDuration();
		int currentProgress = duration <= 0 ? 0 : skbProgress.getMax()
				* mediaPlayer.getCurrentPosition() / duration;
		// currentProgress is only logged.
		Log.e(currentProgress + "% play", bufferingProgress + "% buffer");
	}

	public void onCompletion(MediaPlayer arg0) {
		Log.e("onCompletion", " on Completion");
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		System.out.println("format :"+format+" width:"+width+"  height:"+height);
		Log.e("surfaceChanged", " surface  Changed");
	}

	public void surfaceCreated(SurfaceHolder arg0) {
		try {
			// A fresh player is made for each new surface and bound to it before loading.
			mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			if(mediaUrl != null){	
				mediaPlayer.reset();
				mediaPlayer.setDataSource(mediaUrl);
				// Prepared off the UI thread; onPrepared starts the video.
				mediaPlayer.prepareAsync();// 缓冲
			}
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
		Log.e("mediaPlayer", "surface created");
	}

	public void surfaceDestroyed(SurfaceHolder arg0) {
		// The player goes with the surface it draws on; surfaceCreated makes a new one.
		if(mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		Log.e("surfaceDestroyed", "surface Destroyed");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The surface is sized to the video, or, once a full size is set, to the full width with
		// the height scaled by aspect ratio: 1280x720 at width 1080 gives 1080*720/1280 = 607.
		// Only videoFullWidth sets the size; videoFullHeight just has to be nonzero. With a zero
		// width or height, nothing is resized and playback is not started here.
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		if (videoHeight != 0 && videoWidth != 0) {
			ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
			layoutParams.width = videoWidth;
			layoutParams.height = videoHeight;
			if (videoFullHeight != 0 && videoFullWidth != 0) {
				layoutParams.width = videoFullWidth;
				layoutParams.height =videoFullWidth * videoHeight /videoWidth;
			}
			surfaceView.setLayoutParams(layoutParams);			
			mp.start();
		}
		Log.e("onPrepared", "on Prepared");
	}


}
