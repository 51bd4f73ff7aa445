/*
 * Stand-in for the Cyvenor offer-wall SDK's entry point: it keeps the resources the app hands
 * over, the end user the reward service was started for, and opens the stand-in wall. No
 * reward is ever confirmed; the ad service is not rebuilt.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public class CyvenorFactory {
	private static AppInformation sAppInformation = new AppInformation("");

	public static Intent getIntent(Activity activity) {
		return new Intent(activity, CyvenorWallActivity.class);
	}

	public static void setResouces(HashMap<String, Integer> resources) {
		Const.setResources(resources);
	}

	/** Starts the reward service for the end user: the wall then asks for that user's offers. */
	public static void startReward(Activity activity, Receiver receiver, String endUserId, String scenario,
			boolean autoNotifier, long sleepTerm) {
		sAppInformation = new AppInformation(endUserId);
	}

	public static AppInformation getAppInformation() {
		return sAppInformation;
	}

	/** The stand-in grants no rewards, so there is nothing to confirm. */
	public static void confirmOfferResultAll() {
	}
}
