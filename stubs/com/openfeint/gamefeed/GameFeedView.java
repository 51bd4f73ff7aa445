/*
 * Stand-in for the OpenFeint game feed: a plain labelled bar, hidden until show(). It fetches
 * no feed; the social game service is not rebuilt.
 */
package com.openfeint.gamefeed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

public class GameFeedView extends TextView {
	private View mHost;

	public GameFeedView(Context context, Map<String, Object> settings) {
		super(context);
		setText("Game feed");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.argb(200, 40, 40, 40));
		setMinimumHeight(40);
		setVisibility(View.GONE);
	}

	/** Takes note of the view the feed belongs to; the caller lays the feed out itself. */
	public void addToLayout(View host) {
		mHost = host;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
