/*
 * Stand-in for an OpenFeint leaderboard: the local player's best score per leaderboard id,
 * kept in memory. The social game service is not rebuilt.
 */
package com.openfeint.api.resource;

import java.util.HashMap;

public class Leaderboard {
	private static final HashMap<String, Long> BEST = new HashMap<String, Long>();

	private final String resourceID;

	public Leaderboard(String resourceID) {
		this.resourceID = resourceID;
	}

	/** Keeps the score when it beats the best so far; answers whether it did. */
	boolean submit(long score) {
		synchronized (BEST) {
			Long best = BEST.get(resourceID);
			if (best != null && best >= score) {
				return false;
			}
			BEST.put(resourceID, score);
			return true;
		}
	}
}
