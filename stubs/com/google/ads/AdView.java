/*
 * Stand-in for the AdMob SDK's banner view: a plain labelled placeholder where the ad sits.
 * It makes no network call; the ad service is not rebuilt.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		setText("AdMob banner " + size.getWidth() + "x" + size.getHeight());
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 224, 130));
		setMinimumWidth(size.getWidth());
		setMinimumHeight(size.getHeight());
	}

	/** No ad is fetched: the placeholder stays as it is. */
	public void loadAd(AdRequest request) {
	}
}
