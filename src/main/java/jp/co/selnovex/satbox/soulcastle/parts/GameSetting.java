/*
 * Holds game-wide tuning and state in one lazily created instance shared through getInstance. That
 * state covers scroll speeds, speed level, frames per speed step, game mode and flags for
 * speed-up, speed-down, rain and debug. init restores the speeds and picks the speed-up interval
 * from the current mode, so mGameMode should be set before init is called.
 */
package jp.co.selnovex.satbox.soulcastle.parts;

import android.content.Context;

import java.util.Random;

import jp.co.selnovex.satbox.soulcastle.title.ModeSelect;

public class GameSetting {
	private static GameSetting mSelf;
	
	public static final int SPEEDUP_FRAME_ENDLESS = 400;
	public static final int SPEEDUP_FRAME_ARCADE = 150;
	
	public Random mRand;
	public int SCROLL_SPEED;
	public int BACK_SCROLL_SPEED;
	
	public int SPEED_LEVEL;
	public int SPEEDUP_FRAME;
	
	public boolean mIsDebug;
	
	public boolean mIsSpeedUp;
	public boolean mIsSpeedDown;
	public boolean mIsRain;
	
	public int mGameMode;
	
	private GameSetting(Context context){
		mRand = new Random();
		// Seeding from the clock gives a different random sequence on each run.
		mRand.setSeed(System.currentTimeMillis());
		
		SCROLL_SPEED = 5;
		BACK_SCROLL_SPEED = 2;
		SPEED_LEVEL = 0;
		SPEEDUP_FRAME = SPEEDUP_FRAME_ENDLESS;
		mGameMode = ModeSelect.GAME_ENDLESS;
		mIsSpeedUp = false;
		mIsSpeedDown = false;
		mIsRain = false;
	}
	
	/**
	 * The first call creates the instance; later calls return it and ignore their context.
	 */
	public static GameSetting getInstance(Context context){
		if(mSelf == null){
			mSelf = new GameSetting(context);
		}
		return mSelf;
	}
	
	public void init(){
		SCROLL_SPEED = 5;
		BACK_SCROLL_SPEED = 2;
		
		SPEED_LEVEL = 0;
		
		mIsSpeedUp = false;
		mIsSpeedDown = false;
		
		if(mGameMode == ModeSelect.GAME_ENDLESS){
			SPEEDUP_FRAME = SPEEDUP_FRAME_ENDLESS;
		}else{
			SPEEDUP_FRAME = SPEEDUP_FRAME_ARCADE;
		}
	}
	
	/**
	 * Both speeds rise by the same step. From the start values, addSpeed(1) gives scroll 6, back 3
	 * and level 1.
	 */
	public void addSpeed(int add){
		SCROLL_SPEED += add;
		BACK_SCROLL_SPEED += add;
		SPEED_LEVEL++;
	}
	
	public void setSpeedUp(boolean flg){
		mIsSpeedUp = flg;
	}
	
	public void setSpeedDown(boolean flg){
		mIsSpeedDown = flg;
	}
	
	public void setRain(boolean flg){
		mIsRain = flg;
	}
	
	public void setIsDebug(boolean debug){
		mIsDebug = debug;
	}
}
