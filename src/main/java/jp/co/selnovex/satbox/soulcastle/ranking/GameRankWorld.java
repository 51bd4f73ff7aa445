/*
 * Shows the online high score list fetched through GetScoreController and lets the player leave to
 * TitleActivity with the OK button or the back key. onCreate sets up the layout, the button sound
 * and the list view. onScoreEntry then configures the controller, adds a banner ad chosen by
 * locale and starts the request. When the request ends, the listener either fills the list from
 * the returned scores or shows a failure toast and returns to the title screen.
 */
package jp.co.selnovex.satbox.soulcastle.ranking;

import android.content.Intent;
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
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.selnovex.satbox.scoreranklib.GetScoreController;
import jp.co.selnovex.satbox.scoreranklib.HttpCommunicationListener;
import jp.co.selnovex.satbox.scoreranklib.Score;
import jp.co.selnovex.satbox.soulcastle.BaseActivity;
import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.title.TitleActivity;

import net.nend.android.NendAdView;

/**
 *	世界ランキングの表示
 */
public class GameRankWorld extends BaseActivity {

	private ImageView	imgRankName;
	/** サウンド */
	private SoundPool soundPool;
	/** サウンドID */
	private int soundId;
	/** 音量 */
	private float spVolume = 0.5f;

	/**
	 * Ranking id handed to GetScoreController; onCreate sets it to 110 again before the request.
	 */
	private int rankno = 110;

	private GetScoreController controller;

	private ListView mListView;

	private ImageButton btn_world_ranking;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//タイトルを非表示にする
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.rank);

		rankno = 110;

		btn_world_ranking = (ImageButton)findViewById(R.id.rank_tx_touch);
		// This screen reuses the rank layout of GameRankMy, with an OK button in place of the
		// world ranking button.
		btn_world_ranking.setBackgroundResource(R.drawable.ok_button);
		btn_world_ranking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sound plays only when the seSetting preference is on, and it defaults to
				// true.
				if(SoundPref.getBoolean("seSetting", true)) {
					soundPool.play(soundId, spVolume, spVolume, 1, 0, 1.0f);
				}

				Intent intent = new Intent(GameRankWorld.this, TitleActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// サウンド
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(this, R.raw.button, 1);

		mListView = (ListView) findViewById(R.id.ranklistview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		// The request starts inside onScoreEntry, after the button sound and the list view are
		// ready for the listener.
		onScoreEntry();
	}

	public void onDestroy() {
		super.onDestroy();

		if(soundPool != null) {
			soundPool.stop(soundId);
			soundPool.release();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		boolean ret = true;

		// Returning true consumes the back key; every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(SoundPref.getBoolean("seSetting", true)) {
				soundPool.play(soundId, spVolume, spVolume, 1, 0, 1.0f);
			}
			Intent intent = new Intent(GameRankWorld.this, TitleActivity.class);
			startActivity(intent);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private synchronized void onScoreEntry() {

		// The controller is kept in a field so that the listener can read the score list once the
		// request ends.
		controller = new GetScoreController(rankno);
		controller.setActivity(this);  // HttpCommunicationListener#onFinishを実行するActivityを指定
		// Asks for 99 rows, the same size as the personal ranking.
		controller.setRank(99);
		controller.setReverse(false);
		// The listener must be set before getHighScore, at the end of this method, starts the
		// request.
		controller.setOnFinishListener(new HttpCommunicationListener() {

			@Override
			public void onFinish(boolean result) {

				// The header image switches to the world ranking only once a result arrives.
				imgRankName = (ImageView) findViewById(R.id.rankname);
				imgRankName.setBackgroundResource(R.drawable.rank_worldranking);

				Toast toast=null;
				if (result) {
					toast = Toast.makeText(GameRankWorld.this,
						R.string.hiscore_acquisition_complete, Toast.LENGTH_LONG);
					List<Score> scoreList = controller.getHighScoreList();
					// A successful request with a null list shows only the success toast and
					// leaves the list without an adapter.
					if (scoreList != null) {
						List<RankStrDeliveryMy> dataList = new ArrayList<RankStrDeliveryMy>();
						int intRankNo;
						String strName;
						String strScore;
						String strHMS;
						int j = 0;
						int charNo;
						int num;
						for (Score data : scoreList) {
							// Ranks come from the order of the returned list, starting at 1.
							intRankNo = j + 1;

							// 下1桁がキャラ番号、残りがスコア
							num = (int)(data.getScore());
							// A stored value of 12343 gives character 3 and score 1234, the same
							// packing that GameMyEntry splits.
							charNo = num % 10;
							num /= 10;
							//出力
							strScore = String.valueOf(num);
							strHMS = "";
							strName = data.getName();
							// item1 holds the player name, item21 the score, and item22 stays
							// empty, as laid out by row_world.
							dataList.add(
									new RankStrDeliveryMy(intRankNo, charNo, strName, strScore, strHMS));
							j++;
						}
						RankAdapter rankAdapter = new RankAdapter(GameRankWorld.this, R.layout.row_world, dataList);
						ListView rankListView = (ListView) findViewById(R.id.ranklistview);
						rankListView.setAdapter(rankAdapter);
					}
				} else {
					toast = Toast.makeText(GameRankWorld.this,
							R.string.hiscore_acquisition_failure, Toast.LENGTH_LONG);
					// On failure the screen returns to the title; the toast was built first and is
					// still shown below.
					Intent intent = new Intent(GameRankWorld.this, TitleActivity.class);
					startActivity(intent);
					finish();
				}

				// Both branches assign toast, so it is never null here.
				toast.show();
			}

		});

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

		// Called last, so the listener and the ad view are in place before the request begins.
		controller.getHighScore(); // ハイスコアを取得

	}
}
