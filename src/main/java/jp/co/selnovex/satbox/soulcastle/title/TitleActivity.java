/*
 * Runs the title screen. Each start builds a TitleView driven by a TitleThread, connects its game,
 * ranking and Cyvenor listeners, and applies the saved BGM and sound-effect settings. It also adds
 * the OpenFeint game feed bar and sometimes lays a promotion panel over the view. The lifecycle
 * methods pause and resume the thread, the view's drawing and the application's sound together,
 * and onDestroy ends them. The game and ranking listeners stop drawing and the thread before
 * opening the next screen and finishing this one, while the options menu toggles sound settings
 * whose values are read back from SoundPref.
 */
package jp.co.selnovex.satbox.soulcastle.title;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.gamefeed.GameFeedSettings;
import com.openfeint.gamefeed.GameFeedView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.selnovex.satbox.soulcastle.BaseActivity;
import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.main.SoulCastleApplication;
import jp.co.selnovex.satbox.soulcastle.ranking.GameRankMy;
import jp.co.selnovex.satbox.soulcastle.select.SelectActivity;
import jp.co.selnovex.satbox.soulcastle.util.CyvenorUtils;

import net.cyvenor.sdk.CyvenorFactory;

public class TitleActivity extends BaseActivity {
	private TitleView mView;		// 描画部分
	private TitleThread mThread;	// メインループ処理
	private Handler mHandler;
	private Context mContext;
	private boolean mInitFlg;
	private boolean mOpenFeintShow;
	/**
	 * True from onCreate until the first onResume that finds a media player, so that this first
	 * resume does not start playback.
	 */
	private boolean mCreate;
	
	private SoulCastleApplication mApp;
	private MediaPlayer mMediaplayer;
	
	// OpenFeint
	public static List<Achievement> achievements = null;
	public static List<Leaderboard> leaderboards = null;
	private LinearLayout mLoadOFLayout;
	
	// ゲームフィード
	private GameFeedView gameFeedView;
	
	/**************************************************************
	 * 生成
	 *************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mHandler = new Handler();
		mCreate = true;
		mMediaplayer = null;
	}
	
	// OnStart
	@Override
	protected void onStart() {
		// The thread and view are built here rather than in onCreate, so each start of the
		// activity creates a fresh pair and starts its thread. The thread of an earlier start is
		// ended first.
		super.onStart();
		
		if (mThread != null) {
			mThread.endThread();
		}
		// The thread is created first because the view takes it in its constructor.
		mThread = new TitleThread(this);
		mView = new TitleView(this, mThread);
		mView.setOnGameListener(onGameListener);		// ゲーム
		mView.setOnRankListener(onRankListener);		// ランキング
		mView.setOnCyvenorListener(onCyvenorListener);		// メタップス
		setContentView(mView);
		// The thread is started only after the view has become the content view.
		mThread.start();
		// BGM/SE設定
		mView.setBgmFlg(SoundPref.getBoolean("bgmSetting", true));
		mView.setSeFlg(SoundPref.getBoolean("seSetting", true));
		
		mApp = (SoulCastleApplication) this.getApplication();
		
		// ゲームフィード
		onGameFeed();
		
		// The promotion panel is considered only when FirstDisp is false, which is also the value
		// used when the key is absent.
		SharedPreferences sp = getSharedPreferences("preName", MODE_PRIVATE);
		boolean firstFlg = sp.getBoolean("FirstDisp", false);
		if( !firstFlg ){
				
			// 1/4の確率で告知画面を表示
			int rand = (int) Math.floor( Math.random()*4 );
			
			if( rand == 0 )
			{
				

			// The inflated panel fills the window on top of the title view; when it is dismissed,
			// its root is hidden rather than removed.
			View view = View.inflate( getApplicationContext(), R.layout.title_add, null );
		    this.addContentView( view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)  );
		    
		    final FrameLayout layout	= ( FrameLayout )this.findViewById( R.id.title_root );
		    final ImageButton backBtn	= ( ImageButton )this.findViewById( R.id.back_btn );
		    final ImageButton batuBtn	= ( ImageButton )this.findViewById( R.id.batu_btn );
		    
		    backBtn.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the store page through a market: URI. The panel is hidden before
					// startActivity, so it stays hidden even when no activity handles the URI and
					// the exception is only printed.
					Intent intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=jp.co.selnovex.satbox.DarkKnightStory_Official"));
					
					try{
						layout.setVisibility( View.INVISIBLE );
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					// 実行失敗
						ex.printStackTrace();
					}
				}
		    });

		    batuBtn.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layout.setVisibility( View.INVISIBLE );
				}
		    });
			}
			
		}
		
		// FirstDisp is written as false on every start.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean( "FirstDisp", false );
		editor.commit();
		
	}
	
	// キー処理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key the result stays true whether or not the thread allows leaving, so this
		// method consumes the key; other keys go to the base class.
		boolean back = true;	// true:メッセージ受け渡し
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the thread agrees, application sound, drawing and the thread are stopped before
			// the activity finishes.
			if (mThread.onKeyDown(keyCode, event)) {
				mApp.stopSound();
				mView.pauseDraw();
				mView.finish();
				mThread.pauseThread();
				this.finish();
			}
		} else {
			back = super.onKeyDown(keyCode, event);
		}		
		return back;
		
	}
	
	// リジューム
	@Override
	protected void onResume() {
		super.onResume();
		// mApp and mThread are set in onStart, which the lifecycle runs before every onResume.
		mApp.resumeSound();
		
		mThread.resumeThread();
			
		// The first resume after creation only clears mCreate; later resumes restart a player that
		// is not playing.
		if (mMediaplayer != null) {
			if (!mMediaplayer.isPlaying()) {
				if (mCreate) {
					mCreate = false;
				} else {
					mMediaplayer.start();
				}
			}
		}
	}

	// ポーズ
	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: application sound, the thread and drawing all stop.
		mApp.pauseSound();
		mThread.pauseThread();
		mView.pauseDraw();

		if (mMediaplayer != null) {
			if (mMediaplayer.isPlaying()) {
				mMediaplayer.pause();
			}
		}
	}
	
	// 音声データ終了処理
	private void stopSound() {
		
		// Stops the player only if it is playing, then always releases and clears it, so a second
		// call does nothing.
		if (mMediaplayer != null) {
			if (mMediaplayer.isPlaying()) {
				mMediaplayer.stop();
			}
			mMediaplayer.release();
			mMediaplayer = null;
		}
	}
		
	// 削除
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSound();
		// The thread is ended before the view is finished; both references are cleared so that
		// repeated calls skip them.
		if (mThread != null) {
			mThread.endThread();
			mThread = null;
		}
		if (mView != null) {
			mView.finish();
			mView = null;
		}
	}

	// メニュー
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		
		// The icons reflect the saved settings each time the menu is created; both items share the
		// same on and off drawables.
		MenuItem item_se = menu.findItem(R.id.se_setting);
		MenuItem item_bgm = menu.findItem(R.id.bgm_setting);
		if (SoundPref.getBoolean("seSetting", true)) {
			item_se.setIcon(R.drawable.se_on);
		} else {
			item_se.setIcon(R.drawable.se_off);
		}
		if (SoundPref.getBoolean("bgmSetting", true)) {
			item_bgm.setIcon(R.drawable.se_on);
		} else {
			item_bgm.setIcon(R.drawable.se_off);
		}
		
		return true;
	}
	
	// メニュー処理
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId())
		{
		case R.id.finish:
			this.finish();
			// finish alone would leave the process running; System.exit ends it with status -1
			// after the finish request.
			System.exit(-1);
			break;
		case R.id.about:
			goAboutPage();
			break;

		case R.id.se_setting:
			// The icon follows the result of setSE, and the view receives the value read back from
			// SoundPref.
			if (setSE()) {
				item.setIcon(R.drawable.se_on);
			} else {
				item.setIcon(R.drawable.se_off);
			}
			mView.setSeFlg(SoundPref.getBoolean("seSetting", true));
			break;

		case R.id.bgm_setting:
			if (setBGM()) {
				item.setIcon(R.drawable.se_on);
				// Unlike the sound-effect item, the BGM item also starts or stops the
				// application's sound at once.
				mApp.playSound();
			} else {
				item.setIcon(R.drawable.se_off);
				mApp.stopSound();
			}
			mView.setBgmFlg(SoundPref.getBoolean("bgmSetting", true));
			break;

		case R.id.applink:
			moreApplicationLink();
			break;

		case R.id.satbox:
			goHomePage();
			break;
		}
		return true;
	}
	
	/**************************************************
	 * ゲーム開始ボタンの処理
	 *  OnGameListener
	 *************************************************/
	private TitleView.OnGameListener onGameListener = new TitleView.OnGameListener() {
		@Override
		public void onStart() {
			// Drawing and the thread are stopped before the selection screen starts, and finish
			// takes the title screen off the back stack.
			mView.pauseDraw();
			mView.finish();
			mThread.pauseThread();
			// 選択画面に遷移
			Intent intent = new Intent(TitleActivity.this, SelectActivity.class);
			startActivity(intent);
			TitleActivity.this.finish();
		}
	};
	
	/**************************************************
	 * ランキング開始ボタンの処理
	 *  OnRankListener
	 *************************************************/
	private TitleView.OnRankListener onRankListener = new TitleView.OnRankListener() {
		@Override
		public void onStart() {
			// Same teardown as the game listener, but it leads to the ranking screen.
			mView.pauseDraw();
			mView.finish();
			mThread.pauseThread();
			// ランキング画面に遷移
			Intent intent = new Intent(TitleActivity.this, GameRankMy.class);
			startActivity(intent);
			TitleActivity.this.finish();
		}
	};
	
	/**************************************************
	 * メタップスの処理
	 *  OnCyvenorListener
	 *************************************************/
	private TitleView.OnCyvenorListener onCyvenorListener = new TitleView.OnCyvenorListener(){
		@Override
		public void onStart(){
			// Resources are set before the SDK intent is requested. This activity is not finished
			// here, so if it was stopped meanwhile, returning to it runs onStart again, which
			// rebuilds the view and thread.
			CyvenorUtils.setAllResouces();
			Intent intent = CyvenorFactory.getIntent(TitleActivity.this);
			startActivity(intent);
		}
	};
	
	// ゲームフィード
	private void onGameFeed() {
		Map<String, Object> gameFeedSettings = new HashMap<String, Object>();
		// The bar is aligned to the bottom of its container.
		gameFeedSettings.put ("com.openfeint.gamebar.Alignment", GameFeedSettings.AlignmentType.BOTTOM);
		gameFeedView = new GameFeedView(this, gameFeedSettings);
		// addToLayout is given mView; the feed view is then also put in a full-window vertical
		// layout with bottom gravity, which is added over the content so that the bar sits at the
		// bottom of the screen.
		gameFeedView.addToLayout(mView);
		gameFeedView.show();
		
		// LinearLayoutの作成
		ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT
		);
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(gameFeedView);
		layout.setGravity(Gravity.BOTTOM);
		addContentView(layout, llp);
	}
}
