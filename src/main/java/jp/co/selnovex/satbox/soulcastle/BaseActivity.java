/*
 * Base activity for the game's screens: it opens the "SoundPref" preferences in onCreate, and the
 * sound toggles read and write them. It also shows the About dialog and opens outside links. The
 * toggles use the preferences field, so they only work after onCreate has run.
 */
package jp.co.selnovex.satbox.soulcastle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 各画面共通のActivity（サウンド設定・About・外部リンク）
 */
public class BaseActivity extends Activity {

	// サウンド設定（seSetting / bgmSetting）
	protected SharedPreferences SoundPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SoundPref = getSharedPreferences("SoundPref", MODE_PRIVATE);
	}

	// アプリ内のAboutダイアログを表示
	protected void goAboutPage() {
		ViewGroup root = (ViewGroup)findViewById(R.id.layout_about_root);
		View layout = getLayoutInflater().inflate(R.layout.about, root);
		new AlertDialog.Builder(this)
		.setTitle(R.string.about_title)
		.setIcon(R.drawable.icon)
		.setView(layout)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create().show();
	}

	// 効果音の設定を切り替えて保存し、新しい値を返す
	public boolean setSE() {
		return flipSetting("seSetting");
	}

	// BGMの設定を切り替えて保存し、新しい値を返す
	public boolean setBGM() {
		return flipSetting("bgmSetting");
	}

	private boolean flipSetting(String key) {
		// A missing key counts as on, so the first toggle on fresh preferences stores and returns
		// false.
		boolean value = !SoundPref.getBoolean(key, true);
		// commit writes synchronously, so the new value is stored before it is returned.
		SoundPref.edit().putBoolean(key, value).commit();
		return value;
	}

	// マーケットの他アプリ一覧を表示
	public void moreApplicationLink() {
		// If no installed app handles the market scheme, openLink only logs the failure.
		openLink("market://search?q=pub:Example-Publisher");
	}

	// ホームページを表示
	public void goHomePage() {
		openLink("http://www.example.com/");
	}

	private void openLink(String uri) {
		try {
			// If no activity handles the URI, the ActivityNotFoundException is caught and printed,
			// and the screen stays as it is.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			// 実行失敗
			e.printStackTrace();
		}
	}
}
