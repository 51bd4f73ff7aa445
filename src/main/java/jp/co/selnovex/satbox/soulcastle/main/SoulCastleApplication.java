/*
 * Application-wide state that outlives single screens: one looping title/select music player and
 * the chosen game mode. Screens reach it through getApplicationContext and start or stop the music
 * with the methods here.
 */
package jp.co.selnovex.satbox.soulcastle.main;

import android.app.Application;
import android.media.MediaPlayer;

import jp.co.selnovex.satbox.soulcastle.R;

/**
 * アプリ全体で共有するBGMとゲームモードを保持するクラス
 */
public class SoulCastleApplication extends Application {

	/** スコア登録済みフラグ（リザルトでEntryの代わりにRankを表示） */
	public boolean mEntry;

	private MediaPlayer mMediaplayer;	// タイトル・選択画面のBGM
	private int mGameMode;				// ゲームモード

	// BGM再生（ループ）
	public void playSound() {
		// Releasing the previous player first keeps two loops from playing over each other, and
		// restarts the music from the beginning.
		stopSound();
		mMediaplayer = MediaPlayer.create(this, R.raw.title);
		// MediaPlayer.create returns null when it fails; the field then stays null and isPlaySound
		// reports false.
		if (mMediaplayer != null) {
			mMediaplayer.setLooping(true);
			mMediaplayer.start();
		}
	}

	// BGM停止
	public void stopSound() {
		if (mMediaplayer != null) {
			if (mMediaplayer.isPlaying()) {
				mMediaplayer.stop();
			}
			// Only stopSound releases the player and nulls it, and isPlaySound depends on that.
			mMediaplayer.release();
			mMediaplayer = null;
		}
	}

	// BGM一時停止
	public void pauseSound() {
		if (mMediaplayer != null && mMediaplayer.isPlaying()) {
			mMediaplayer.pause();
		}
	}

	// BGM再開
	public void resumeSound() {
		if (mMediaplayer != null && !mMediaplayer.isPlaying()) {
			mMediaplayer.start();
		}
	}

	// BGMが再生中（一時停止中を含む）かどうか
	public boolean isPlaySound() {
		// A paused player is still non-null, so this is true after pauseSound as well.
		return mMediaplayer != null;
	}

	public void setGameMode(int mode) {
		mGameMode = mode;
	}

	public int getGameMode() {
		return mGameMode;
	}
}
