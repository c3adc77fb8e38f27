/*
 * Adapts the VunglePub singleton to the rewarded-video mediation flow. videosAvailable and
 * startVideo both check isAdPlayable, so availability is reported as Success or NoVideoAvailable,
 * and playback either starts or fails at once. Vungle's listener callbacks then drive the rest:
 * onAdStart reports the start, and onVideoView reports Finished or Aborted.
 */
package com.fyber.mediation.vungle.adapters;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.TPNVideoEvent;
import com.fyber.ads.videos.mediation.TPNVideoValidationResult;
import com.fyber.mediation.vungle.VungleMediationAdapter;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleVideoAdapter extends RewardedVideoMediationAdapter<VungleMediationAdapter> implements EventListener {

    public VungleVideoAdapter(VungleMediationAdapter adapter) {
        super(adapter);
    }

    @Override
    public void startPrecaching() {
        return;
    }

    @Override
    public void startVideo(Activity activity) {
        final VunglePub pub = VunglePub.getInstance();

        // When nothing is playable, the failure is reported here as Error and then cleared, the
        // same way onVideoView ends a view.
        if (pub.isAdPlayable()) {
            pub.playAd();
        } else {
            sendVideoEvent(TPNVideoEvent.Error);
            clearVideoEvent();
        }
    }

    @Override
    public void videosAvailable(Context context) {
        final VunglePub pub = VunglePub.getInstance();

        final TPNVideoValidationResult result;
        if (pub.isAdPlayable()) {
            result = TPNVideoValidationResult.Success;
        } else {
            result = TPNVideoValidationResult.NoVideoAvailable;
        }

        sendValidationEvent(result);
    }

    @Override
    public void onAdEnd(boolean wasCallToActionClicked) {
        return;
    }

    @Override
    public void onAdStart() {
        notifyVideoStarted();
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        return;
    }

    @Override
    public void onAdUnavailable(String reason) {
        return;
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        // Only isCompletedView picks the event, while watchedMillis and videoDurationMillis are
        // ignored, so a view that reports false is Aborted however long it ran.
        if (isCompletedView) {
            sendVideoEvent(TPNVideoEvent.Finished);
        } else {
            sendVideoEvent(TPNVideoEvent.Aborted);
        }

        clearVideoEvent();
    }
}
