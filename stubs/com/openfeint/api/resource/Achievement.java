/*
 * Stand-in for an OpenFeint achievement: unlock keeps the id in memory and answers whether it
 * is newly unlocked. The social game service is not rebuilt.
 */
package com.openfeint.api.resource;

import java.util.HashSet;

public class Achievement {
	private static final HashSet<String> UNLOCKED = new HashSet<String>();

	public static abstract class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);

		public abstract void onFailure(String exceptionMessage);
	}

	private final String resourceID;

	public Achievement(String resourceID) {
		this.resourceID = resourceID;
	}

	public void unlock(UnlockCB cb) {
		boolean newUnlock;
		synchronized (UNLOCKED) {
			newUnlock = UNLOCKED.add(resourceID);
		}
		cb.onSuccess(newUnlock);
	}
}
