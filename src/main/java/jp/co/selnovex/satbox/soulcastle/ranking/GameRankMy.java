/*
 * Shows the personal top 99 for the current game mode, read from the rows GameMyEntry saves in the
 * prefkey SharedPreferences. onCreate picks the mode id from the application's game mode, builds
 * the list through onScoreEntry and adds a banner ad chosen by locale. The header button plays the
 * button sound when sound effects are on and opens GameRankWorld with the mode as the PlayLevel
 * extra. The back key returns to TitleActivity, and both paths finish this screen.
 */
package jp.co.selnovex.satbox.soulcastle.ranking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.selnovex.satbox.soulcastle.BaseActivity;
import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.main.SoulCastleApplication;
import jp.co.selnovex.satbox.soulcastle.title.ModeSelect;
import jp.co.selnovex.satbox.soulcastle.title.TitleActivity;

import net.nend.android.NendAdView;

/**
 *	自身ランキングの表示
 */
public class GameRankMy extends BaseActivity {

	private ImageView	imgRankName;

	/** リスト表示クラス */
	private ListView			mListView;

	/** サウンド */
	private SoundPool soundPool;
	/** サウンドID */
	private int soundId;
	/** 音量 */
	private float spVolume = 0.5f;

	/**
	 * Holds the application's game mode once onCreate sets it; the world button passes it on as
	 * the PlayLevel extra.
	 */
	private int playlevel = 0;

	private ImageButton btn_world_ranking;

	/**
	 * Middle part of each preference key. It stays empty when the game mode matches none of the
	 * four cases, and the keys then hold no mode id.
	 */
	private String rankID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//タイトルを非表示にする
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title feature is requested before this call, because Android throws if a window
		// feature is requested after the content is set.
		setContentView(R.layout.rank);

		btn_world_ranking = (ImageButton)findViewById(R.id.rank_tx_touch);
		btn_world_ranking.setBackgroundResource(R.drawable.toworld_button);
		btn_world_ranking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SoundPref's seSetting flag gates the button sound and counts as on when it is
				// unset.
				if(SoundPref.getBoolean("seSetting", true)) {
					soundPool.play(soundId, spVolume, spVolume, 1, 0, 1.0f);
				}

				Intent intent = new Intent(GameRankMy.this, GameRankWorld.class);
				intent.putExtra("PlayLevel", playlevel);
				startActivity(intent);
				finish();
			}
		});

		//ゲームモードを取得
		SoulCastleApplication app = (SoulCastleApplication)getApplication();
		playlevel = app.getGameMode();

		switch(playlevel) {
		case ModeSelect.RANK_ENDLESS:
			rankID = "Endless";
			break;
		case ModeSelect.RANK_EASY:
			rankID = "Easy";
			break;
		case ModeSelect.RANK_NORMAL:
			rankID = "Normal";
			break;
		case ModeSelect.RANK_HARD:
			rankID = "Hard";
			break;
		}

		// サウンド
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// The sound is loaded before any button or key can fire, since both handlers play soundId.
		soundId = soundPool.load(this, R.raw.button, 1);

		mListView = (ListView) findViewById(R.id.ranklistview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		// rankID must already be set by the switch above, since it selects which mode's rows are
		// read.
		onScoreEntry(rankID);

		LinearLayout ll = (LinearLayout)this.findViewById(R.id.ad_layout);

		// 日本語環境の場合
		if(Locale.JAPAN.equals(Locale.getDefault())) {
			NendAdView nendAdView = new NendAdView(this, 6425, "YOUR_NEND_API_KEY");
			ll.addView(nendAdView);
		} else {
			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			AdRequest adRequest = new AdRequest();
	        adView.loadAd(adRequest);

	        ll.addView(adView);
		}
	}

	public void onDestroy() {
		super.onDestroy();

		// Stopping and releasing the pool frees its audio resources when the screen closes.
		if(soundPool != null) {
			soundPool.stop(soundId);
			soundPool.release();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		boolean ret = true;

		// The back key is consumed here by returning true; other keys fall through to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(SoundPref.getBoolean("seSetting", true)) {
				soundPool.play(soundId, spVolume, spVolume, 1, 0, 1.0f);
			}
			Intent intent = new Intent(GameRankMy.this, TitleActivity.class);
			startActivity(intent);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private synchronized void onScoreEntry(String subPrefID) {

		imgRankName = (ImageView) findViewById(R.id.rankname);
		imgRankName.setBackgroundResource(R.drawable.rank_myranking);


		SharedPreferences pref = getSharedPreferences("prefkey", MODE_PRIVATE);
		int i;
		List<RankStrDeliveryMy> dataList = new ArrayList<RankStrDeliveryMy>();
		int intRankNo;
		String strRankNo;
		String strScore;
		String strDate;
		String strYMD;
		String strHMS;
		int charNo;

		// 保存済みランキング表示
		// Java用にランキングデータ構造を構築
		for (i = 0; i < 99; i++) {
			intRankNo = i + 1;
			strRankNo = String.format("%02d", intRankNo);

			strScore = String.valueOf(
					pref.getInt("MyScore" + subPrefID + strRankNo, 0));
			// The default date keeps the 19 character yyyy/MM/dd HH:mm:ss shape, so the substrings
			// below also work for empty slots.
			strDate = pref.getString("MyDate" + subPrefID + strRankNo,
					"9999/99/99 99:99:99");
			// Characters 0 to 9 give the date and 11 to 18 the time, skipping the space, so any
			// stored date must be at least 19 characters long.
			strYMD = strDate.substring(0, 10);
			strHMS = strDate.substring(11, 19);
			charNo = pref.getInt("MyChar" + subPrefID + strRankNo, R.drawable.select_dummy);
			// Rows carry rank, character number, score, date and time, which RankAdapter shows as
			// the rank, the image, item1, item21 and item22.
			dataList.add(new RankStrDeliveryMy(intRankNo, charNo, strScore, strYMD, strHMS));

		}
		// The row_my layout supplies the views that RankAdapter looks up by id.
		RankAdapter rankAdapter = new RankAdapter(GameRankMy.this, R.layout.row_my, dataList);
		ListView rankListView = (ListView) findViewById(R.id.ranklistview);
		rankListView.setAdapter(rankAdapter);
	}
}
