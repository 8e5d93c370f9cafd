/*
 * Stand-in for the Pollfish survey SDK (see com.pollfish.main.PollFish).
 */
package com.pollfish.constants;

public enum Position {
	BOTTOM_LEFT
}
