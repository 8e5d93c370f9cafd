/*
 * Callback contract reporting changes in whether a survey or a video is available.
 */
package org.privivik.lessons;

public interface AvailabilityListener {
	void onSurveyAvailableChange(final boolean isSurveyAvailable);
	void onVideoAvailableChange(final boolean isVideoAvailable);
}
