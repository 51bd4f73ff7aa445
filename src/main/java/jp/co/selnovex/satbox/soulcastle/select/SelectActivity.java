/*
 * Hosts the character-select screen: on every start it builds a SelectThread and a SelectView
 * around it, lays a bottom-left banner ad over them, and then starts the thread. Leaving the
 * screen pauses drawing, finishes the view and pauses the thread before it launches the next
 * activity. That is MainActivity with the chosen character, or TitleActivity on the back key.
 * Lifecycle callbacks pass pause and resume on to the thread and the application's sound, and the
 * options menu toggles the SE and BGM settings kept in SoundPref.
 */
package jp.co.selnovex.satbox.soulcastle.select;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Locale;

import jp.co.selnovex.satbox.soulcastle.BaseActivity;
import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.main.MainActivity;
import jp.co.selnovex.satbox.soulcastle.main.SoulCastleApplication;
import jp.co.selnovex.satbox.soulcastle.title.TitleActivity;

import net.nend.android.NendAdView;

public class SelectActivity extends BaseActivity {

	private SelectView mView;							//自作view
	private SelectThread mThread;				//スレッド
	private SoulCastleApplication mApp;
	private MediaPlayer mMediaplayer;
	/**
	 * True until the first onResume after onCreate, so that first resume does not restart the
	 * player; only later resumes do.
	 */
	private boolean mCreate;

	//メソッドインターフェイス
	private SelectView.OnGameListener onGameListener = new SelectView.OnGameListener() {
		@Override
		public void onStart() {
			// Drawing and the thread are stopped before the next activity starts. The selection is
			// then read from the thread and passed under the key SELECT.
			mView.pauseDraw();
			mView.finish();
			mThread.pauseThread();
			Intent intent = new Intent(SelectActivity.this, MainActivity.class);
			intent.putExtra("SELECT", mThread.getSelectChar());
			startActivity(intent);
			finish();
		}
	};


	/**-------------------------------------------------
	 * 生成イベント
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mCreate = true;
		mMediaplayer = null;
	}

	@Override
	protected void onStart() {
		super.onStart();

		//前回の開始で作ったスレッドは終了させる
		if (mThread != null) {
			// onStart runs again when the activity comes back after being stopped, so the thread
			// from the previous start is ended before a new one replaces it.
			mThread.endThread();
		}
		//レイアウト設定
		mThread = new SelectThread(this);
		mView = new SelectView(this, mThread);
		mView.setOnGameListener(onGameListener);
		setContentView(mView);

		//アプリケーションクラスのインスタンスを取得
		mApp = (SoulCastleApplication)getApplication();

		//設定値の読み込み（どちらの広告でも）
		mView.setBgmFlg(SoundPref.getBoolean("bgmSetting", true));
		// Both sound flags default to true when nothing is stored.
		mView.setSeFlg(SoundPref.getBoolean("seSetting", true));

		int bannerWidth = 320;
		int bannerHeight = 50;

		ViewGroup.LayoutParams adParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		//バナー広告領域のディスプレイに対するスケーリングを設定処理（省略可）
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics( metrics );

		// The 320×50 banner is scaled by the scaled density and truncated to int; at 2.0 it
		// becomes 640×100 pixels.
		int width  = (int)( metrics.scaledDensity * bannerWidth  );
		int height = (int)( metrics.scaledDensity * bannerHeight );

		//バナー広告領域のレイアウトパラメータを設定処理（必須）
		adParams.width  = width;
		adParams.height = height;

		//アドビューを初期化するレイアウトを作成。
		LinearLayout adlayout = new LinearLayout(this);
		adlayout.setOrientation(LinearLayout.VERTICAL);
		// Only a default locale exactly equal to Japanese in Japan picks the Nend banner. Any
		// other locale uses AdMob, including Japanese with another country.
		if (Locale.JAPAN.equals(Locale.getDefault())) {
			NendAdView nendAd = new NendAdView(this, 6425, "YOUR_NEND_API_KEY");//代理店様より提示される広告関連データ
			nendAd.setLayoutParams(adParams);
			adlayout.addView(nendAd);

			adlayout.setGravity(Gravity.LEFT|Gravity.BOTTOM);//LEFT|BOTTOM
			// The layout is added over the SelectView with fill-parent params, and its gravity
			// pins the banner to the bottom-left corner.
			this.addContentView(adlayout, layoutParams);

			//スレッド開始
			mThread.start();

		} else {
			//AdMob
			adlayout = new LinearLayout(this);
			adlayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams params2 =
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT ,
							LinearLayout.LayoutParams.WRAP_CONTENT);

			// Create the adView
			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest());
			adView.setLayoutParams(adParams);
			adlayout.addView(adView,params2);
			adlayout.setGravity(Gravity.LEFT|Gravity.BOTTOM);
			this.addContentView(adlayout, layoutParams);
			// In either branch, the thread starts only after the ad layout is in place.
			mThread.start();
		}
	}

	/**-------------------------------------------------
	 * キー入力イベント
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		//戻るキーが押されたら
		boolean ret;
		// The back key shuts down the same way as starting a game but goes to the title; returning
		// true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//処理の停止
			mView.pauseDraw();
			mView.finish();
			mThread.pauseThread();
			Intent intent = new Intent(SelectActivity.this, TitleActivity.class);
			startActivity(intent);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**-------------------------------------------------
	 * 再開
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mApp.resumeSound();
		// onResume always follows onStart, so mThread is set by this point.
		mThread.resumeThread();
		if(mMediaplayer != null && !mMediaplayer.isPlaying()){
			if(mCreate){
				mCreate = false;
			} else {
				mMediaplayer.start();
			}
		}
	}


	/**-------------------------------------------------
	 * 一時停止
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mApp.pauseSound();
		mThread.pauseThread();
		if(mMediaplayer != null && mMediaplayer.isPlaying()){
			mMediaplayer.pause();
		}
	}

	/**-------------------------------------------------
	 * 音を停止するメソッド
	 */
	private void stopSound() {
		if(mMediaplayer != null) {
			if(mMediaplayer.isPlaying()) {
				mMediaplayer.stop();
			}
			mMediaplayer.release();
			mMediaplayer = null;
		}
	}


	/**-------------------------------------------------
	 * 終了直前のイベント
	 */
	public void onDestroy() {
		// Sound is released first, then the thread is ended and the view finished. The null checks
		// cover a destroy without a completed onStart, and clearing the fields drops the
		// references.
		stopSound();
		super.onDestroy();
		if (mThread != null) {
			mThread.endThread();
			mThread = null;
		}
		if (mView != null) {
			mView.finish();
			mView = null;
		}
	}

	/**-------------------------------------------------
	 * メニューを生成する
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		//メニューのリソースを作成
		getMenuInflater().inflate(R.menu.menu, menu);

		//アイテムの取得
		MenuItem item_se = menu.findItem(R.id.se_setting);
		MenuItem item_bgm = menu.findItem(R.id.bgm_setting);

		//アイコンの設定（SEとBGM）
		if (SoundPref.getBoolean("seSetting", true)){
			item_se.setIcon(R.drawable.se_on);
		}else{
			item_se.setIcon(R.drawable.se_off);
		}

		//アイコンの設定（SEとBGM）
		if(SoundPref.getBoolean("bgmSetting", true)){
			item_bgm.setIcon(R.drawable.se_on);
		} else{
			item_bgm.setIcon(R.drawable.se_off);
		}
		return  true;
	}

	//メニュー選択時
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		//----------------------------------------------------------------------------------- アプリ終了
		case R.id.finish:
			finish();											        // :アクティビティを終了させる
			// finish alone would leave the process running; System.exit ends it right after.
			System.exit(-1);
			break;
			//-----------------------------------------------------------------------["About"アイテムを選択した場合]
		case R.id.about:
			goAboutPage();				                // :アプリ内表示アバウトページを表示させるメソッド
			break;
			//-----------------------------------------------------------------------["SE"アイテムを選択した場合]
		case R.id.se_setting:
			// The result of setSE picks the icon. The view's flag is then re-read from SoundPref
			// rather than taken from that result.
			if(setSE()){
				item.setIcon(R.drawable.se_on);
			}else{
				item.setIcon(R.drawable.se_off);
			}
			//フラグの更新
			mView.setSeFlg(SoundPref.getBoolean("seSetting", true));
			break;
			//-----------------------------------------------------------------------["BGM"アイテムを選択した場合]
		case R.id.bgm_setting:
			// For BGM, the application's playback is also started or stopped at once.
			if(setBGM()){
				item.setIcon(R.drawable.se_on);
				mApp.playSound();
			}else{
				item.setIcon(R.drawable.se_off);
				mApp.stopSound();
			}
			//フラグの更新
			mView.setBgmFlg(SoundPref.getBoolean("bgmSetting", true));
			break;
		case R.id.applink:
			moreApplicationLink();
			break;
		case R.id.satbox:
			goHomePage();								      	// :ホームページを開くメソッド
			break;
		}
		// Every item, including unknown ids, is reported as handled.
		return true;
	}

}
