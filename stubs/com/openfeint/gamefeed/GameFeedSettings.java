/*
 * Stand-in for the OpenFeint game feed settings: the alignment values only.
 */
package com.openfeint.gamefeed;

public class GameFeedSettings {
	public enum AlignmentType { TOP, BOTTOM }
}
