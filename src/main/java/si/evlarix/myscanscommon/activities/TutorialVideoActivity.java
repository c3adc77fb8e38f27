/*
 * Plays a bundled intro video together with a separate audio track chosen by device language,
 * using two MediaPlayers that are prepared asynchronously. startPlayback starts both only after
 * each has reported prepared, and the activity finishes only after both have reported completion.
 * The activity pauses in onPause, resumes in onStart and frees both players in finish or
 * onDestroy, while the surface callbacks attach and detach the video display. hasIntroVideo lets
 * callers check for the video asset, and onCreate repeats that check and closes at once when it
 * fails.
 */
package si.evlarix.myscanscommon.activities;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.ThemeHelper;

import hd.LayoutRes;
import hd.ViewIdRes;

import java.io.IOException;
import java.util.Locale;

import pd.WindowHelper;

public class TutorialVideoActivity extends androidx.appcompat.app.AppCompatActivity implements SurfaceHolder.Callback {
    private MediaPlayer videoPlayer;
    private MediaPlayer audioPlayer;

    private SurfaceView videoView;

    ImageView playButton;

    /**
     * Set by the prepared listeners; both must be true before playback can start.
     */
    private boolean videoPrepared;
    private boolean audioPrepared;
    /**
     * Set by the completion listeners; the activity closes when the second one is set.
     */
    private boolean videoCompleted;
    private boolean audioCompleted;

    /**
     * Whichever track ends last closes the screen. For example, if the audio is longer, the
     * video's completion does nothing and the audio's completion calls finish.
     */
    private void finishIfCompleted() {
        if (audioCompleted && videoCompleted) {
            finish();
        }
    }

    /**
     * Linear search using str.equals, so str must not be null.
     */
    private static boolean contains(String str, String[] strArray) {
        for (String s : strArray) {
            if (str.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only for introVideo/video.mp4; an IOException while listing the folder counts as no
     * video.
     */
    public static boolean hasIntroVideo(Context context) {
        try {
            AssetManager assetManager = context.getAssets();
            String[] assets = assetManager.list("introVideo");
            return TutorialVideoActivity.contains("video.mp4", assets);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows the play button so the user can resume after leaving and returning.
     */
    private void pausePlayback() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        playButton.setVisibility(View.VISIBLE);
    }

    private void resizeVideoView() {
        // Scales the view to fit the screen while keeping the video's aspect ratio. For example, a
        // 1920x1080 video (ratio 1.78) on a 1080x2340 screen (ratio 0.46) is wider than the
        // screen, so the width becomes 1080 and the height 1080/1.78 = 607.
        float videoRatio = (float) videoPlayer.getVideoWidth() / (float) videoPlayer.getVideoHeight();

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        float screenRatio = (float) width / (float) height;

        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        if (lp != null) {
            if (videoRatio > screenRatio) {
                lp.width = width;
                lp.height = (int) ((float) width / videoRatio);
            } else {
                lp.width = (int) ((float) height * videoRatio);
                lp.height = height;
            }

            videoView.setLayoutParams(lp);
        }
    }

    /**
     * Does nothing until both players are prepared, so calls from onStart, or from the first
     * prepared listener before the other player is ready, have no effect. The isPlaying checks
     * keep a repeat call from restarting a track that is already playing.
     */
    private void startPlayback() {
        if (audioPrepared && videoPrepared) {
            if (!audioPlayer.isPlaying()) {
                audioPlayer.start();
            }
            if (!videoPlayer.isPlaying()) {
                videoPlayer.start();
            }
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * The fields are set to null so that a second call, from finish and then onDestroy, skips both
     * players.
     */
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

    @Override
    public void finish() {
        // Overridden so that every path that finishes, including the completion listeners,
        // releases the players at once instead of waiting for onDestroy.
        super.finish();

        releasePlayers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.themeInstance.applyTheme(this);
        super.onCreate(savedInstanceState);

        WindowHelper.configure(this);

        // Returns before setContentView, so no views or players are created on this path.
        if (!hasIntroVideo(this)) {
            finish();
            return;
        }

        videoPrepared = false;
        audioPrepared = false;
        videoCompleted = false;
        audioCompleted = false;

        setContentView(LayoutRes.activity_video_tutorial);
        videoView = (SurfaceView) findViewById(ViewIdRes.videoView);
        playButton = (ImageView) findViewById(ViewIdRes.imageViewPlayVideo);
        // Hidden until playback is paused.
        playButton.setVisibility(View.GONE);

        // surfaceCreated attaches the video output to this holder.
        videoView.getHolder().addCallback(this);
        AssetManager assetManager = getAssets();
        try {
            // load video
            AssetFileDescriptor afd2 = assetManager.openFd("introVideo/video.mp4");
            videoPlayer = new MediaPlayer();
            videoPlayer.setDataSource(afd2.getFileDescriptor(), afd2.getStartOffset(), afd2.getLength());
            videoPlayer.prepareAsync();
            videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                videoPrepared = true;
                // Resizing changes view layout, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resizeVideoView();
                    }
                });
                startPlayback();
                }
            });
            videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoCompleted = true;
                    finishIfCompleted();
                }
            });

            // load audio that matches current language
            Locale defaultLocale = Locale.getDefault();
            String defaultLanguage = defaultLocale.getLanguage();
            String[] availableFiles = assetManager.list("introVideo");
            String filename = defaultLanguage + "_audio.mp3";

            if (!TutorialVideoActivity.contains(filename, availableFiles)) {
                // fall back to English
                filename = "en_audio.mp3";
            }

            audioPlayer = new MediaPlayer();
            AssetFileDescriptor afd = assetManager.openFd("introVideo/" + filename);
            audioPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            audioPlayer.prepareAsync();
            audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    audioPrepared = true;
                    startPlayback();
                }
            });
            audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audioCompleted = true;
                    finishIfCompleted();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayers();
    }

    @Override
    protected void onPause() {
        // Pauses both tracks and shows the play button whenever the activity leaves the
        // foreground.
        super.onPause();
        pausePlayback();
    }

    @Override
    protected void onStart() {
        // Resumes both tracks on return; before both are prepared this has no effect.
        super.onStart();
        startPlayback();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        videoPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is null after release, so detaching is skipped once the players are freed.
        if (videoPlayer != null) {
            videoPlayer.setDisplay(null);
        }
    }

    /**
     * Click handler for the play/pause control; it has no effect once the players have been
     * released.
     */
    public void togglePausePlay(View v) {
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    }
}
