/*
 * Stand-in for the AdMob SDK's AdRequest: an empty request. The ad service is not rebuilt.
 */
package com.google.ads;

public class AdRequest {
}
