package com.fyber.ads.videos;

/**
 * Callback interface for changes in the Rewarded Video lifecycle.
 * Provides:
 * <ul>
 * <li> - Notification callback for the status of the video.
 * <li> - Notification callback of offers reception.
 * </ul>
 */
public interface RewardedVideoDelegate {
	
	/**
	* Notifies about a change of the Rewarded Video status.
	* @param status The new status
	*/
	public void didChangeStatus(VideoStatus status);
	
	/**
	* Notifies about the reception of offers.
	*
	* @param isReady True means that offers were received, false otherwise
	*/
	public void didReceiveOffers(boolean isReady);

}
