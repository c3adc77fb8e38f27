/*
 * Plays an intro clip from the app's assets, with its sound taken from a separate track chosen by
 * the device language, then closes itself. Two MediaPlayers prepare in the background. Each
 * prepared callback calls startPlayback, which starts both players only once both flags are set.
 * Each completion callback calls finishIfDone, which closes the screen only after both tracks have
 * ended. Pausing the activity or tapping the view pauses both players, and finish and onDestroy
 * release them.
 */
package si.evlarix.filemanager.acitivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Locale;

import si.evlarix.filemanager.LayoutResources;
import si.evlarix.filemanager.ViewIdResources;
import si.evlarix.filemanager.utils.PreferenceFlags;

@SuppressLint("NewApi")@SuppressWarnings("deprecation")
public class TutorialVideoActivity extends Activity implements SurfaceHolder.Callback {

	private MediaPlayer audioPlayer;
	private SurfaceView videoView;
	private MediaPlayer videoPlayer;
	boolean videoPrepared;
	boolean audioPrepared;
	boolean videoCompleted;
	boolean audioCompleted;

	ImageView playIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceFlags.disableFlagOne(this);
		
		// Without introVideo/video.mp4 in the assets the screen closes at once and no players are
		// created.
		if (!hasIntroVideo(this)) {
			finish();
			return;
		}
		
		videoPrepared = false;
		audioPrepared = false;
		videoCompleted = false;
		audioCompleted = false;

		setContentView(LayoutResources.activity_video_tutorial);
		videoView = (SurfaceView) findViewById(ViewIdResources.videoView);
		playIcon = (ImageView) findViewById(ViewIdResources.imageViewPlayVideo);
		playIcon.setVisibility(View.GONE);
		videoView.getHolder().addCallback(this);
		
		AssetManager am = getAssets();
		try {
			AssetFileDescriptor sd = am.openFd("introVideo/video.mp4");
			videoPlayer = new MediaPlayer();
			videoPlayer.setDataSource(sd.getFileDescriptor(), sd.getStartOffset(), sd.getLength());
			videoPlayer.prepareAsync();
			videoPlayer.setOnPreparedListener(new OnPreparedListener() {
	           // Resizing changes view layout params, so it is posted to the UI thread. Playback
	           // starts here only if the audio is ready too.
	           public void onPrepared(MediaPlayer mp) {
	               videoPrepared = true;
	               runOnUiThread(new Runnable() {
	            	   public void run() {
	            		   resizeVideo();
	               }});
	               startPlayback();
	           }
			});
			videoPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					videoCompleted = true;
					finishIfDone();
				}
			});
			
			String currentLocale = Locale.getDefault().getLanguage();
			// Example: a device language of "de" looks for de_audio.mp3 under introVideo and falls
			// back to en_audio.mp3 if that name is not listed.
			String fileName = currentLocale + "_audio.mp3";
			String[] allAudios = am.list("introVideo");
			if (!containsAsset(fileName, allAudios))
				fileName = "en_audio.mp3";

			audioPlayer = new MediaPlayer();
			AssetFileDescriptor sd2 = am.openFd("introVideo/" + fileName);
			audioPlayer.setDataSource(sd2.getFileDescriptor(), sd2.getStartOffset(), sd2.getLength());
			audioPlayer.prepareAsync();
			audioPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					audioPrepared = true;
					startPlayback();
				}
			});
			audioPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					audioCompleted = true;
					finishIfDone();
				}
			});
			
		} catch (Exception e) {
			// Any asset or player error is only printed, and the activity stays open.
			e.printStackTrace();
		}
	}
	
	/**
	 * Fits the surface inside the screen while keeping the video's aspect ratio. Example: a
	 * 1280x720 video (1.78) on a 1080x1920 screen (0.56) is the wider of the two, so it gets width
	 * 1080 and height 1080 / 1.78 = 607. A narrower video takes the full height instead.
	 */
	final void resizeVideo() {
		
		float videoWidth = videoPlayer.getVideoWidth();
		float videoHeight = videoPlayer.getVideoHeight();
		float videoProportion = videoWidth / videoHeight;
		
		Display display = this.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		float screenProportion = (float)width / height;

		// Get the SurfaceView layout parameters
		android.view.ViewGroup.LayoutParams lp = videoView.getLayoutParams();
		if (lp != null) {
			if (videoProportion > screenProportion) {
				lp.width = width;
				lp.height = (int) (width / videoProportion);
			} else {
				lp.height = height;
				lp.width = (int) (videoProportion * height);
			}
			videoView.setLayoutParams(lp);
		}

	}

	/**
	 * Reports whether video.mp4 is listed under introVideo; an IOException while listing counts as
	 * no video.
	 */
	public static boolean hasIntroVideo(Context context) {
		boolean hasVideo = false;
        AssetManager am = context.getAssets();
        try {
        	String[] allAutputs = am.list("introVideo");
			hasVideo = containsAsset("video.mp4", allAutputs);
		} catch (IOException e) {
		}
        return hasVideo;
	}

	/**
	 * Linear search by exact name; an empty array gives false.
	 */
	private static boolean containsAsset(String asset, String[] assets) {
		boolean found = false;
		for (String a : assets) {
			if (asset.equals(a)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * The video player's state decides the action for both players, because the two are always
	 * started and paused together.
	 */
	public void togglePausePlay(View view) {
		if (videoPlayer != null) {
			if (videoPlayer.isPlaying()) pausePlayback();
			else startPlayback();
		}
	}
	
	private void pausePlayback() {
		if (videoPlayer != null) videoPlayer.pause();
		if (audioPlayer != null) audioPlayer.pause();
		playIcon.setVisibility(View.VISIBLE);
	}

	private void releasePlayers() {
		if (videoPlayer != null) {
			videoPlayer.stop();
			videoPlayer.release();
			videoPlayer = null;
		}
		if (audioPlayer != null) {
			audioPlayer.stop();
			audioPlayer.release();
			audioPlayer = null;
		}
	}

	/**
	 * Called from both prepared callbacks and from onStart. Until both flags are true it does
	 * nothing, so the player that is ready first waits for the other. Only players that are not
	 * already playing are started, which lets this resume after a pause.
	 */
	final void startPlayback() {
		if (audioPrepared && videoPrepared) {
			if (!audioPlayer.isPlaying()) audioPlayer.start();
			if (!videoPlayer.isPlaying()) videoPlayer.start();
			playIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches the video output to the surface once the surface exists; surfaceDestroyed
		// detaches it again.
		videoPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (videoPlayer != null) videoPlayer.setDisplay(null);
	}
	
	final void finishIfDone() {
		if (audioCompleted && videoCompleted) {
			finish();
		}
	}

	/**
	 * Releasing right after super.finish stops the sound at once. onDestroy calls releasePlayers
	 * again, and the null checks make that second call do nothing.
	 */
	@Override
	public void finish() {
		super.finish();
		releasePlayers();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayers();
	}

	/**
	 * Resumes both players when the activity returns after onPause; if they are not prepared yet,
	 * nothing happens.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		startPlayback();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		pausePlayback();
	}

}
