/*
 * Stand-in for the Cyvenor offer-wall SDK's reward receiver, which the app hands to
 * startReward. The ad service is not rebuilt.
 */
package net.cyvenor.sdk;

public interface Receiver {
}
