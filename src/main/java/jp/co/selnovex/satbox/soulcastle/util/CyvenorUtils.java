/*
 * Registers this app's layouts, view IDs, strings and drawables with the Cyvenor SDK under the
 * names it looks up, then starts its reward flow. start must be the entry point, because it sets
 * the resources before it calls startReward.
 */
package jp.co.selnovex.satbox.soulcastle.util;

import android.app.Activity;

import java.util.HashMap;

import jp.co.selnovex.satbox.soulcastle.R;

import net.cyvenor.sdk.CyvenorFactory;
import net.cyvenor.sdk.Receiver;

/**
 * メタップスのリソース受け渡しクラス
 */

public class CyvenorUtils {

	// リソース設定用
	public static void setAllResouces() {

		// Keys are the names the Cyvenor SDK asks for, and values are this app's resource IDs. Some
		// keys point to a differently named ID: cyvenor_app_price maps to cyvenor_real_price, and
		// cyvenor_app_currency maps to cyvenor_real_currency. serialVersionUID is there because this
		// anonymous subclass of HashMap is Serializable.
		final HashMap<String, Integer> nameMap = new HashMap<String, Integer>() {
			private static final long serialVersionUID = 1L;

			{
				// Layouts come first, then view IDs, string labels and four drawables. Every value
				// must exist in R or the build fails.
				put("cyvenor_row", R.layout.cyvenor_row);
				put("cyvenor_detail", R.layout.cyvenor_detail);
				put("cyvenor_wall", R.layout.cyvenor_wall);
				put("cyvenor_app_title", R.id.cyvenor_app_title);
				put("cyvenor_wall_list", R.id.cyvenor_wall_list);
				put("cyvenor_app_name", R.id.cyvenor_app_name);
				put("cyvenor_app_price", R.id.cyvenor_real_price);
				put("cyvenor_real_currency", R.id.cyvenor_real_currency);
				put("cyvenor_point", R.id.cyvenor_point);
				put("cyvenor_currency", R.id.cyvenor_currency);
				put("cyvenor_summary", R.id.cyvenor_summary);
				put("cyvenor_intro", R.id.cyvenor_intro);
				put("cyvenor_app_list_progress", R.id.cyvenor_app_list_progress);
				put("cyvenor_app_icon", R.id.cyvenor_app_icon);
				put("cyvenor_detail_main_image",
						R.id.cyvenor_detail_main_image);
				put("cyvenor_app_detail_progress",
						R.id.cyvenor_app_detail_progress);
				put("cyvenor_download_button", R.id.cyvenor_download_button);
				put("cyvenor_outcome_condition",
						R.id.cyvenor_outcome_condition);
				put("cyvenorWebViewFooter", R.id.cyvenorWebViewFooter);
				put("cyvenor_real_price", R.id.cyvenor_real_price);
				put("cyvenor_app_currency", R.id.cyvenor_real_currency);
				put("cyvenor_app_price_label",
						R.id.cyvenor_app_price_label);
				put("cyvenorLabelRealCurrency", R.string.cyvenorLabelRealCurrency);
				put("cyvenorLabelGoMarket", R.string.cyvenorLabelGoMarket);
				put("cyvenorLabelInstalled", R.string.cyvenorLabelInstalled);
				put("cyvenorLabelAppFree", R.string.cyvenorLabelAppFree);
				put("free_ja", R.drawable.free_ja);
				put("free_en", R.drawable.free_en);
				put("charge_ja", R.drawable.charge_ja);
				put("charge_en", R.drawable.charge_en);
			}
		};
		// Gives the whole name-to-ID table to the SDK in one call.
		CyvenorFactory.setResouces(nameMap);
	}

	/**
	 * Sets the resources, then starts the reward flow with a fixed false in place of autoNotifier.
	 * autoNotifier only decides whether confirmOfferResultAll runs afterwards. Any exception from
	 * the SDK propagates to the caller.
	 */
	public static void start(final Activity activity, Receiver receiver,
			String endUserId, String scenario, final boolean autoNotifier,
			final long sleepTerm) throws Exception {
		// リソース設定
		CyvenorUtils.setAllResouces();
		CyvenorFactory.startReward(activity, receiver, endUserId, scenario, false, sleepTerm);
		if (autoNotifier) {
			CyvenorFactory.confirmOfferResultAll();
		}
	}

}
