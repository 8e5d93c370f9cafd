/*
 * Stand-in for the Pollfish survey SDK (see com.pollfish.main.PollFish).
 */
package com.pollfish.interfaces;

public interface PollfishSurveyReceivedListener {
	void onPollfishSurveyReceived(boolean playfulSurvey);
}
