/*
 * Stand-in for the OpenFeint SDK's entry point. The project has no sign-in, so there is one
 * local player who is always signed in. The social game service is not rebuilt.
 */
package com.openfeint.api;

public class OpenFeint {

	public static boolean isUserLoggedIn() {
		return true;
	}
}
