/*
 * Keeps one shared instance that stores each achievement as a boolean in a private
 * SharedPreferences file, using the public ID constants as keys. get reads a flag and defaults to
 * false, while on and set write a flag and commit it at once, so the state survives restarts. The
 * Context given on the first getInstance call opens the preferences for the rest of the process.
 */
package jp.co.selnovex.satbox.soulcastle.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 実績管理クラス.
 * 
 */
public class AchievementManager {
	
	/** インスタンス */
	private static AchievementManager mSelf;
	
	/** コンテキスト */
	private Context mContext;
	
	/** プリファレンス */
	private SharedPreferences mPref;
	/**
	 * Created once in the constructor and reused by every on and set call.
	 */
	private SharedPreferences.Editor mEdit;
	
	/** プリファレンス保存KEY */
	private static final String ACHIEVEMENT_PREF_KEY = "jp.co.selnovex.satbox.soulcastle.achievement.prefkey";
	
	/** 実績ID */
	public static final String WELCOME 						= "jp.co.selnovex.satbox.soulcastle.achievement.welcome";
	/**
	 * Like WELCOME above, each constant's string is stored as the exact preference key, so
	 * changing a value makes that achievement read as unset.
	 */
	public static final String ACCIDENT 					= "jp.co.selnovex.satbox.soulcastle.achievement.accident";
	public static final String SUICIDAL_WISHES 				= "jp.co.selnovex.satbox.soulcastle.achievement.suicidalwishes";
	public static final String CARELESSNESS 				= "jp.co.selnovex.satbox.soulcastle.achievement.carelessness";
	public static final String FIRST_RAIN 					= "jp.co.selnovex.satbox.soulcastle.achievement.firstlain";
	public static final String NIGHT_WALK 					= "jp.co.selnovex.satbox.soulcastle.achievement.nightwalk";
	public static final String SOAKED 						= "jp.co.selnovex.satbox.soulcastle.achievement.soaked";
	
	public static final String SOUL_COLLECTOR_10_SOULS 		= "jp.co.selnovex.satbox.soulcastle.achievement.soulcollector10";	/* Collect 10 souls. */
	public static final String	SOUL_COLLECTOR_100_SOULS 	= "jp.co.selnovex.satbox.soulcastle.achievement.soulcollector100";/* Collect 100 souls. */
	public static final String	SOUL_COLLECTOR_1000_SOULS 	= "jp.co.selnovex.satbox.soulcastle.achievement.soulcollector1000";/* Collect 1000 souls. */
	public static final String	SOUL_COLLECTOR_10000_SOULS	= "jp.co.selnovex.satbox.soulcastle.achievement.soulcollector10000";/* Collect 10000 souls. */
	/**
	 * Each score group in this list and the ones below has four keys, for 1500, 4500, 10000 and
	 * 30000.
	 */
	public static final String SCORE_OF_1500_JACK 			= "jp.co.selnovex.satbox.soulcastle.achievement.score1500jack";	/* Score of 1500. */
	public static final String SCORE_OF_4500_JACK 			= "jp.co.selnovex.satbox.soulcastle.achievement.score4500jack";	/* Score of 4500. */
	public static final String SCORE_OF_10000_JACK 			= "jp.co.selnovex.satbox.soulcastle.achievement.score10000jack"; 	/* Score of 10000. */
	public static final String SCORE_OF_30000_JACK 			= "jp.co.selnovex.satbox.soulcastle.achievement.score30000jack";	/* Score of 30000. */
	public static final String LOAD_OF_CASTLE 				= "jp.co.selnovex.satbox.soulcastle.achievement.loadofcastle";
	public static final String THE_MAIN_CABIN 				= "jp.co.selnovex.satbox.soulcastle.achievement.themaincabin";
	public static final String THE_MAIN_FORT 				= "jp.co.selnovex.satbox.soulcastle.achievement.themainfort";
	
	public static final String SCORE_OF_1500_VAMPIRE 		= "jp.co.selnovex.satbox.soulcastle.achievement.score1500vampire";/* Score of 1500. */
	public static final String SCORE_OF_4500_VAMPIRE 		= "jp.co.selnovex.satbox.soulcastle.achievement.score4500vampire";/* Score of 4500. */
	public static final String SCORE_OF_10000_VAMPIRE 		= "jp.co.selnovex.satbox.soulcastle.achievement.score10000vampire";/* Score of 10000. */
	public static final String SCORE_OF_30000_VAMPIRE 		= "jp.co.selnovex.satbox.soulcastle.achievement.score30000vampire";/* Score of 30000. */
	
	public static final String SCORE_OF_1500_GARGOYLE 		= "jp.co.selnovex.satbox.soulcastle.achievement.score1500gargoyle";/* Score of 1500. */
	public static final String SCORE_OF_4500_GARGOYLE 		= "jp.co.selnovex.satbox.soulcastle.achievement.score4500gargoyle";/* Score of 4500. */
	public static final String SCORE_OF_10000_GARGOYLE 		= "jp.co.selnovex.satbox.soulcastle.achievement.score10000gargoyle";/* Score of 10000. */
	public static final String SCORE_OF_30000_GARGOYLE 		= "jp.co.selnovex.satbox.soulcastle.achievement.score30000gargoyle";/* Score of 30000. */
	
	public static final String SCORE_OF_1500_FALLEN_ANGEL 	= "jp.co.selnovex.satbox.soulcastle.achievement.score1500fallenangel";/* Score of 1500. */
	public static final String SCORE_OF_4500_FALLEN_ANGEL 	= "jp.co.selnovex.satbox.soulcastle.achievement.score4500fallenangel";/* Score of 4500. */
	public static final String SCORE_OF_10000_FALLEN_ANGEL 	= "jp.co.selnovex.satbox.soulcastle.achievement.score10000fallenangel";/* Score of 10000. */
	public static final String SCORE_OF_30000_FALLEN_ANGEL 	= "jp.co.selnovex.satbox.soulcastle.achievement.score30000fallenangel";/* Score of 30000. */

	
	/** プライベートコンストラクタ */
	private AchievementManager(Context context) {
		
		/* コンテキストを設定 */
		mContext = context;
		
		/* プリファレンスを設定 */
		mPref = mContext.getSharedPreferences(ACHIEVEMENT_PREF_KEY, Context.MODE_PRIVATE);
		mEdit = mPref.edit();
		
	}
	
	/** インスタンスを取得 */
	public static AchievementManager getInstance(Context context) {
		// The instance is created on the first call; later calls return the same object and ignore
		// their context argument.
		if (mSelf == null) {
			mSelf = new AchievementManager(context);
		}
		return mSelf;
	}
	
	/** 実績の達成状態を取得
	 * @param key 実績ID
	 * @return false:未達成、true:達成済み
	 */
	public boolean get(String key) {
		// A key that was never written, including an unknown ID, returns false.
		return mPref.getBoolean(key, false); 
	}
	
	/** 実績を達成済みにする
	 * @param key 実績ID
	 */
	public void on(String key) {
		mEdit.putBoolean(key, true);
		// commit writes the change to storage synchronously before returning.
		mEdit.commit();
	}
	
	/** 実績の達成状態を設定
	 * @param key 実績ID
	 * @param flg false:未達成、true:達成済み
	 */
	public void set(String key, boolean flg) {
		// Unlike on, this can also clear an achievement by writing false, and it commits in the
		// same way.
		mEdit.putBoolean(key, flg);
		mEdit.commit();
	}
	
}
