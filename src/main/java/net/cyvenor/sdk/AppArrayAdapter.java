package net.cyvenor.sdk;

import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.cyvenor.util.ErrorDialog;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * The adapter to bind the list of applications to display with the view of the application.
 * <p>
 * This class activates the thread to access to the server, and to get the list of the applications.
 * <p>
 */
public class AppArrayAdapter extends ArrayAdapter<DaoApp> {
	private AppInformation appInformation;
	private ListActivity parentActivity;
	/**
	 * Static, so all instances share one list. Each constructor replaces it, and getList fills
	 * whichever list was set last.
	 */
	private static List<DaoApp> itemList = null;
	private int listType = 0;
	private int minimumPoints = 0;

	/**
	 * Constructor.
	 * @param context the application context.
	 * @param textViewResourceId the source id.
	 * @param activity the activity which instantiates this class.
	 * @param info the information about user.
	 * @param listType the type of application list.
	 * @param minimumPoints the minimum points thresh.
	 * @param directMarket not used.
	 * @param list the list holding the applications.
	 */
	public AppArrayAdapter(Context context, final int textViewResourceId, ListActivity activity,
			AppInformation info, final int listType, final int minimumPoints, final boolean directMarket, List<DaoApp> list) {
		// The same list goes to ArrayAdapter, so rows added by populateList are what the adapter
		// shows.
		super(context, textViewResourceId, list);

		//	Initializes static listData..
		itemList = list;
		parentActivity = activity;
		this.appInformation = info;
		this.minimumPoints = minimumPoints;
		this.listType = listType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		DaoApp item = getItem(position);
		// A new row is inflated only when there is no recycled view. If inflation fails, null is
		// returned.
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			try {
				int layoutId = Const.getProperLayoutId("cyvenor_row");
				view = vi.inflate(layoutId, null);
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		if (item != null) {
			//	Sets the data..
			item.setRowViewData(view);
		}
		return view;
	}

	/**
	 * Gets the list of the applications by accessing server.
	 */
	public void getList() {

		final ArrayAdapter adapter = this;

		//	Check the Network exists.
		ConnectivityManager conexion = (ConnectivityManager) parentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conexion.getActiveNetworkInfo();
		final ErrorDialog dlg = new ErrorDialog(parentActivity, "no available connection!");
		// Having no active network and being disconnected both show the same dialog and leave the
		// list untouched.
		if (info == null) {
			endProcess(dlg);
			return;
		} else if (!info.isConnected()) {
			endProcess(dlg);
			return;
		} else {
			//	Connected.. Requests the list.

			//	連結スレッドの作成
			Thread threadA = new Thread(new Runnable() {
				public void run() {
					//	Refreshes the data..
					itemList.clear();

					AppRequest appRequest = new AppRequest(appInformation);

					//	Sends the current minimum points.
					final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
					paramList.add(new BasicNameValuePair("minp", String.valueOf(minimumPoints)));
					paramList.add(new BasicNameValuePair("cuid", appInformation.getEndUserId()));
					paramList.add(new BasicNameValuePair("lcl", Locale.getDefault().toString()));

					String targetListUrl = Const.getUrlListReward();
					//	Differentiates the list.
					if (11 == listType) {
						targetListUrl = Const.getUrlListDaily();
					}

					PackageManager packageManager = parentActivity.getPackageManager();
					List<ApplicationInfo> iAppList = packageManager.getInstalledApplications(0);
					List<ApplicationInfo> uninstallAppList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

					try {
						String strResult = appRequest.post(targetListUrl, paramList);
						// The response is one record per line with tab-separated columns. Lines
						// with fewer than 8 columns are skipped.
						if (!"".equals(strResult)) {
							String [] strFields = strResult.split("\n");

							for (int i = 0; i < strFields.length; i++) {
								if (strFields[i] == null) {
									continue;
								}
								String []columns = strFields[i].split("\t");
								DaoApp daoApp = new DaoApp();

								if (columns != null && columns.length >= 8) {
									populateList(daoApp, columns, iAppList, uninstallAppList);
								}
							}
						}

					} catch (ConnectionPoolTimeoutException e) {
						e.printStackTrace();
					} catch (ConnectTimeoutException e) {
						e.printStackTrace();
					} catch (InterruptedIOException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						//	Controlls the UI..
						parentActivity.runOnUiThread(
								new Runnable () {
									@SuppressWarnings("unchecked")
									public void run() {
										Log.d("cyvenorSDK", "load list finished.");
										// An empty list shows a dialog instead of installing the
										// adapter.
										if (itemList.size() == 0) {
											ErrorDialog dlg = new ErrorDialog(parentActivity, "No items for you now. Retry later!");
											dlg.show();
											return;
										}
										//	既存のAdapterから再度設定..
										parentActivity.setListAdapter(adapter);
										//	再描画する..
										adapter.notifyDataSetChanged();
									}
								});
					}
				}
			});
			threadA.start();
		}
	}
	
	private void populateList(DaoApp daoApp, String []columns, List<ApplicationInfo> iAppList, List<ApplicationInfo> uninstallAppList) {
		//	Populates the data.
		daoApp.setAppId(columns[0]);
		daoApp.setAppName(columns[1]);
		// Column 2 sets both point values, and column 7 sets both the download and Android URLs. A
		// non-numeric value in column 2, 5 or 6 throws and ends parsing.
		daoApp.setPoint(Integer.parseInt(columns[2]));
		daoApp.setRewardPoint(Integer.parseInt(columns[2]));
		daoApp.setPrice(columns[3]);
		daoApp.setSummary(columns[4]);
		daoApp.setMaxcount(Integer.parseInt(columns[5]));
		daoApp.setDlcount(Integer.parseInt(columns[6]));
		daoApp.setDlurl(columns[7]);
		daoApp.setAndroidUrl(columns[7]);
		// For example, app id "123" gives the image base URL followed by "123/icon.png".
		daoApp.setImg(Const.getUrlImg() + columns[0] + "/icon.png");

		//	For those, which don't have iOS app.. column(9) should be Empty..
		if (columns.length >= 9) {
			daoApp.setIphoneUrl(columns[8]);
		}

		//	Reward currency.
		if (columns.length >= 10) {
			daoApp.setRewardCurrency(columns[9]);
		}

		//	App type.
		if (columns.length >= 11) {
			try {
				// An unparsable app type falls back to 1.
				daoApp.setAppType(Integer.parseInt(columns[10]));
			} catch (Exception e) {
				daoApp.setAppType(1);
				Log.d("CyvenorSDK", daoApp.getAppId() + " " + daoApp.getAppName());
			}
		}

		//	Outcome condition.
		if (columns.length >= 12) {
			try {
				daoApp.setOutcomeCondition(columns[11]);
			} catch (Exception e) {
				daoApp.setOutcomeCondition("");
				Log.d("CyvenorSDK", daoApp.getAppId() + " " + daoApp.getAppName());
			}
		}
		
		//	Skips apps of type 1 which are already installed.
		boolean isAlreadyInstalled = false;
		// Only type 1 apps are checked against installed packages, and the package name is
		// compared ignoring case.
		if (1 == daoApp.getAppType()) {

			for(ApplicationInfo ai : iAppList) {
				if(ai.packageName.equalsIgnoreCase(daoApp.getPackageName())) {
					isAlreadyInstalled = true;
					break;
				}
			}
		}
		
		if (!isAlreadyInstalled) {
			itemList.add(daoApp);
		}
	}
	/**
	 * Displays the dialog on the UI thread.
	 * @param dlg the dialog to display.
	 */
	private void endProcess(final ErrorDialog dlg) {
		//	エラーを表示..
		Thread thread = new Thread(new Runnable() {
			public void run() {
				parentActivity.runOnUiThread(new Runnable () {
					public void run() {
						dlg.show();
					}
				});
			}
		});
		thread.start();
	}
}
