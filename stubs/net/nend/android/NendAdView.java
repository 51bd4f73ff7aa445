/*
 * Stand-in for the nend SDK's banner view: a plain labelled placeholder where the ad sits.
 * It makes no network call; the ad service is not rebuilt.
 */
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class NendAdView extends TextView {

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		setText("nend banner (spot " + spotId + ")");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(21, 101, 192));
		setMinimumWidth(320);
		setMinimumHeight(50);
	}
}
