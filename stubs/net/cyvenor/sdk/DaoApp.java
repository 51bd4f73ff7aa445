/*
 * Stand-in for the Cyvenor offer-wall SDK's offer record: what AppArrayAdapter reads from the
 * ad server, and the row view it fills through the ids the app handed over. The ad service is
 * not rebuilt.
 */
package net.cyvenor.sdk;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class DaoApp {
	private String appId;
	private String appName;
	private int point;
	private int rewardPoint;
	private String price;
	private String summary;
	private int maxcount;
	private int dlcount;
	private String dlurl;
	private String androidUrl;
	private String img;
	private String iphoneUrl;
	private String rewardCurrency = "";
	private int appType;
	private String outcomeCondition;

	public String getAppId() { return appId; }
	public void setAppId(String appId) { this.appId = appId; }
	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public void setPoint(int point) { this.point = point; }
	public void setRewardPoint(int rewardPoint) { this.rewardPoint = rewardPoint; }
	public void setPrice(String price) { this.price = price; }
	public void setSummary(String summary) { this.summary = summary; }
	public void setMaxcount(int maxcount) { this.maxcount = maxcount; }
	public void setDlcount(int dlcount) { this.dlcount = dlcount; }
	public void setDlurl(String dlurl) { this.dlurl = dlurl; }
	public void setAndroidUrl(String androidUrl) { this.androidUrl = androidUrl; }
	public void setImg(String img) { this.img = img; }
	public void setIphoneUrl(String iphoneUrl) { this.iphoneUrl = iphoneUrl; }
	public void setRewardCurrency(String rewardCurrency) { this.rewardCurrency = rewardCurrency; }
	public int getAppType() { return appType; }
	public void setAppType(int appType) { this.appType = appType; }
	public void setOutcomeCondition(String outcomeCondition) { this.outcomeCondition = outcomeCondition; }

	/** The package named by the offer's Android URL, its id= value; "" when it names none. */
	public String getPackageName() {
		String id = androidUrl == null ? null : Uri.parse(androidUrl).getQueryParameter("id");
		return id == null ? "" : id;
	}

	/** Fills a cyvenor_row view: name, points, summary and the free or charge label. */
	public void setRowViewData(View view) {
		((TextView) view.findViewById(Const.getProperLayoutId("cyvenor_app_name"))).setText(appName);
		((TextView) view.findViewById(Const.getProperLayoutId("cyvenor_point")))
				.setText((rewardPoint + " " + rewardCurrency).trim());
		((TextView) view.findViewById(Const.getProperLayoutId("cyvenor_summary"))).setText(summary);
		boolean free = price == null || price.equals("0") || price.length() == 0;
		String lang = Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? "ja" : "en";
		((ImageView) view.findViewById(Const.getProperLayoutId("cyvenor_app_price_label")))
				.setImageResource(Const.getProperLayoutId((free ? "free_" : "charge_") + lang));
	}
}
