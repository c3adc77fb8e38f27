package com.fyber.ads.videos;

/**
 * It holds values of the state changes in the rewarded video flow. 
 *
 */
public enum VideoStatus {
	
	/**
	 * Order matters for any code using ordinal(); append new values at the end.
	 */
	STARTED,
	
	CLOSE_FINISHED,
	
	CLOSE_ABORTED,
	
	PENDING_CLOSE,
	
	ERROR

}
