/*
 * Stand-in for the Cyvenor offer-wall SDK's constants: the resource ids the app handed over
 * with CyvenorFactory.setResouces, and the ad server's addresses. The server's address is the
 * system property cyvenor.url, which points at this machine unless set. The ad service is not
 * rebuilt.
 */
package net.cyvenor.sdk;

import java.util.HashMap;

public class Const {
	private static HashMap<String, Integer> sResources = new HashMap<String, Integer>();

	static void setResources(HashMap<String, Integer> resources) {
		sResources = resources;
	}

	/** The id the app gave for the name; throws when it gave none. */
	public static int getProperLayoutId(String name) {
		Integer id = sResources.get(name);
		if (id == null) {
			throw new IllegalStateException("no resource handed over for " + name);
		}
		return id;
	}

	private static String getServerUrl() {
		return System.getProperty("cyvenor.url", "http://127.0.0.1:18120/");
	}

	public static String getUrlListReward() {
		return getServerUrl() + "list/reward";
	}

	public static String getUrlListDaily() {
		return getServerUrl() + "list/daily";
	}

	public static String getUrlImg() {
		return getServerUrl() + "img/";
	}
}
