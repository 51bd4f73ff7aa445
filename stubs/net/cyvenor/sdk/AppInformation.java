/*
 * Stand-in for the Cyvenor offer-wall SDK's user information: the end user's id. The ad
 * service is not rebuilt.
 */
package net.cyvenor.sdk;

public class AppInformation {
	private final String endUserId;

	public AppInformation(String endUserId) {
		this.endUserId = endUserId;
	}

	public String getEndUserId() {
		return endUserId;
	}
}
