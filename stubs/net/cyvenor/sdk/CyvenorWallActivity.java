/*
 * Stand-in for the Cyvenor offer wall screen: layout cyvenor_wall with the project's
 * AppArrayAdapter listing the ad server's offers in rows of layout cyvenor_row. The ad service
 * is not rebuilt.
 */
package net.cyvenor.sdk;

import android.app.ListActivity;
import android.os.Bundle;

import java.util.ArrayList;

public class CyvenorWallActivity extends ListActivity {
	/** Offers worth fewer points are not asked for. */
	private static final int MINIMUM_POINTS = 10;
	private static final int LIST_TYPE_REWARD = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Const.getProperLayoutId("cyvenor_wall"));
		AppArrayAdapter adapter = new AppArrayAdapter(this, Const.getProperLayoutId("cyvenor_row"), this,
				CyvenorFactory.getAppInformation(), LIST_TYPE_REWARD, MINIMUM_POINTS, false, new ArrayList<DaoApp>());
		adapter.getList();
	}
}
