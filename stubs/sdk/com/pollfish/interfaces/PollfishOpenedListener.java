/*
 * Stand-in for the Pollfish survey SDK (see com.pollfish.main.PollFish).
 */
package com.pollfish.interfaces;

public interface PollfishOpenedListener {
	void onPollfishOpened();
}
