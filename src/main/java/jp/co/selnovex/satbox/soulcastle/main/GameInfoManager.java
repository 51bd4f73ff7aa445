/*
 * Keeps lifetime play counters in a private SharedPreferences file and turns threshold crossings
 * into pending achievement IDs. Each add method adds to one stored int, commits it, then re-reads
 * the total and checks its thresholds against AchievementManager. Where get(key) returns false,
 * the ID string is pushed onto an in-memory list and on(key) is called. checkCharAchivement
 * applies the same pattern to a single run's score per character without storing anything. Callers
 * drain the list with getAchivementNum and getAchivementKey, which is not persisted and starts
 * empty each time the singleton is built.
 */
package jp.co.selnovex.satbox.soulcastle.main;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class GameInfoManager {
	/**
	 * Lazily created shared instance; getInstance has no locking, so the first caller's Context is
	 * the one kept.
	 */
	private static GameInfoManager mSelf = null;
	private Context mContext;
	private SharedPreferences mPref;
	private SharedPreferences.Editor mEdit;
	/**
	 * Name of the preferences file, not a key inside it; the TOTAL_* constants below are the keys
	 * stored in that file.
	 */
	private static final String GAME_INFO_PREF_KEY = "jp.co.selnovex.satbox.soulcastle.gameinfo.prefkey";
	
	/**
	 * Public so callers can pass these keys to get(String) to read a total.
	 */
	public static final String TOTAL_PLAYS = "jp.co.selnovex.satbox.soulcastle.gameinfo.totalplays";
	public static final String TOTAL_SCORES = "jp.co.selnovex.satbox.soulcastle.gameinfo.totalscores";
	public static final String TOTAL_SOULS = "jp.co.selnovex.satbox.soulcastle.gameinfo.totalsouls";
	public static final String TOTAL_RAINS = "jp.co.selnovex.satbox.soulcastle.gameinfo.totalrains";
	public static final String TOTAL_GAMEOVERS = "jp.co.selnovex.satbox.soulcastle.gameinfo.totalgameovers";
	
	private AchievementManager mAchievementManager;
	/**
	 * Pending achievement ID strings, appended by the add and check methods and removed
	 * last-in-first-out by getAchivementKey.
	 */
	private ArrayList<String> mAchivements;
	
	/**
	 * The single Editor is created once and reused by every add method, each of which commits
	 * after its own put.
	 */
	private GameInfoManager(Context context) {
		mContext = context;
		mPref = mContext.getSharedPreferences(GAME_INFO_PREF_KEY, Context.MODE_PRIVATE);
		mEdit = mPref.edit();
		mAchievementManager = AchievementManager.getInstance(context);
		mAchivements = new ArrayList<String>();
	}
	
	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static GameInfoManager getInstance(Context context) {
		if (mSelf == null) {
			mSelf = new GameInfoManager(context);
		}
		
		return mSelf;
	}
	
	/**
	 * Returns 0 for a key that has never been written, so an unknown key reads the same as a zero
	 * count.
	 */
	public int get(String key) {
		return mPref.getInt(key, 0);
	}
	
	/**
	 * Adds exactly one per call. The "welcome" check (>= 1) therefore passes from the first call
	 * onward, and "nightwalk" passes once the stored total reaches 150.
	 */
	public void addPlays() {
		mEdit.putInt(TOTAL_PLAYS, (mPref.getInt(TOTAL_PLAYS, 0) + 1));
		// commit writes synchronously before the reads below, so each threshold test sees the new
		// total rather than the old one.
		mEdit.commit();
		if (mPref.getInt(TOTAL_PLAYS, 0) >= 1) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.welcome")) {
				mAchivements.add("1235562");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.welcome");
			}
		}
		if (mPref.getInt(TOTAL_PLAYS, 0) >= 150) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.nightwalk")) {
				mAchivements.add("1235572");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.nightwalk");
			}
		}
	}
	
	/**
	 * The stored total grows by add_score, which may be any int. A negative value lowers it, but
	 * an ID already queued stays queued.
	 */
	public void addScores(int add_score) {
		mEdit.putInt(TOTAL_SCORES, (mPref.getInt(TOTAL_SCORES, 0) + add_score));
		mEdit.commit();
		// The tests are separate ifs, not else-if, so one large add can cross several thresholds
		// at once. From 0, addScores(150000) queues the 10000 and the 100000 IDs in that order.
		if (mPref.getInt(TOTAL_SCORES, 0) >= 10000) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.themaincabin")) {
				mAchivements.add("1235492");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.themaincabin");
			}
		}
		if (mPref.getInt(TOTAL_SCORES, 0) >= 100000) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.themainfort")) {
				mAchivements.add("1235502");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.themainfort");
			}
		}
		if (mPref.getInt(TOTAL_SCORES, 0) >= 1000000) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.loadofcastle")) {
				mAchivements.add("1235512");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.loadofcastle");
			}
		}
	}
	
	/**
	 * Same read, add, commit and check sequence as addScores, with four soul thresholds of 10,
	 * 100, 1000 and 10000.
	 */
	public void addSouls(int add_soul) {
		mEdit.putInt(TOTAL_SOULS, (mPref.getInt(TOTAL_SOULS, 0) + add_soul));
		mEdit.commit();
		// Example: from a stored total of 5, addSouls(120) gives 125, which queues the 10 and 100
		// IDs. getAchivementKey then returns the 100 ID first.
		if (mPref.getInt(TOTAL_SOULS, 0) >= 10) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.soulcollector10")) {
				mAchivements.add("1235442");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.soulcollector10");
			}
		}
		if (mPref.getInt(TOTAL_SOULS, 0) >= 100) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.soulcollector100")) {
				mAchivements.add("1235452");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.soulcollector100");
			}	
		}
		if (mPref.getInt(TOTAL_SOULS, 0) >= 1000) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.soulcollector1000")) {
				mAchivements.add("1235462");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.soulcollector1000");
			}
		}
		if (mPref.getInt(TOTAL_SOULS, 0) >= 10000) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.soulcollector10000")) {
				mAchivements.add("1235472");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.soulcollector10000");
			}
		}
	}
	
	/**
	 * Two thresholds: any positive total passes the first check, and 50 passes the second.
	 */
	public void addRains(int add_rains) {
		mEdit.putInt(TOTAL_RAINS, (mPref.getInt(TOTAL_RAINS, 0) + add_rains));
		mEdit.commit();
		if (mPref.getInt(TOTAL_RAINS, 0) >= 1) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.firstlain")) {
				mAchivements.add("1235482");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.firstlain");
			}
		}
		if (mPref.getInt(TOTAL_RAINS, 0) >= 50) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.soaked")) {
				mAchivements.add("1235702");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.soaked");
			}
		}
	}
	
	/**
	 * Adds exactly one per call, like addPlays. Totals of 1, 10 and 100 each gate one achievement.
	 */
	public void addGameOvers() {
		mEdit.putInt(TOTAL_GAMEOVERS, (mPref.getInt(TOTAL_GAMEOVERS, 0) + 1));
		mEdit.commit();
		if (mPref.getInt(TOTAL_GAMEOVERS, 0) >= 1) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.carelessness")) {
				mAchivements.add("1235402");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.carelessness");
			}
		}
		if (mPref.getInt(TOTAL_GAMEOVERS, 0) >= 10) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.accident")) {
				mAchivements.add("1235422");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.accident");
			}
		}
		if (mPref.getInt(TOTAL_GAMEOVERS, 0) >= 100) {
			if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.suicidalwishes")) {
				mAchivements.add("1235432");
				mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.suicidalwishes");
			}
		}
	}

	/**
	 * Tests only the score passed in for one run and reads or writes no stored total. Each of
	 * char_no 0 to 3 has its own four keys at 1500, 4500, 10000 and 30000. A score of 12000 for
	 * char_no 2 queues three IDs: 1500, 4500 and 10000.
	 */
	public void checkCharAchivement(int char_no, int score) {
		switch (char_no) {
		case 0:		// ジャック
			if (score >= 1500) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score1500jack")) {
					mAchivements.add("1235622");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score1500jack");
				}
			}
			if (score >= 4500) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score4500jack")) {
					mAchivements.add("1235632");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score4500jack");
				}
			}
			if (score >= 10000) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score10000jack")) {
					mAchivements.add("1235642");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score10000jack");
				}
			}
			if (score >= 30000) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score30000jack")) {
					mAchivements.add("1235652");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score30000jack");
				}
			}
			break;
		case 1:		// ヴァンパイア
			if (score >= 1500) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score1500vampire")) {
					mAchivements.add("1235522");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score1500vampire");
				}
			}
			if (score >= 4500) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score4500vampire")) {
					mAchivements.add("1235532");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score4500vampire");
				}
			}
			if (score >= 10000) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score10000vampire")) {
					mAchivements.add("1235542");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score10000vampire");
				}
			}
			if (score >= 30000) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score30000vampire")) {
					mAchivements.add("1235552");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score30000vampire");
				}
			}
			break;
		case 2:		// ガーゴイル
			if (score >= 1500) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score1500gargoyle")) {
					mAchivements.add("1235582");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score1500gargoyle");
				}
			}
			if (score >= 4500) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score4500gargoyle")) {
					mAchivements.add("1235592");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score4500gargoyle");
				}
			}
			if (score >= 10000) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score10000gargoyle")) {
					mAchivements.add("1235602");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score10000gargoyle");
				}
			}
			if (score >= 30000) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score30000gargoyle")) {
					mAchivements.add("1235612");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score30000gargoyle");
				}
			}
			break;
		case 3:		// 堕ちた天使
			if (score >= 1500) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score1500fallenangel")) {
					mAchivements.add("1235662");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score1500fallenangel");
				}
			}
			if (score >= 4500) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score4500fallenangel")) {
					mAchivements.add("1235672");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score4500fallenangel");
				}
			}
			if (score >= 10000) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score10000fallenangel")) {
					mAchivements.add("1235682");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score10000fallenangel");
				}
			}
			if (score >= 30000) {
				if (!mAchievementManager.get("jp.co.selnovex.satbox.soulcastle.achievement.score30000fallenangel")) {
					mAchivements.add("1235692");
					mAchievementManager.on("jp.co.selnovex.satbox.soulcastle.achievement.score30000fallenangel");
				}
			}
			break;
			// Any other char_no, negative ones included, queues nothing.
			default:
				break;
		}
	}
	
	/**
	 * Callers should check this is above zero before each getAchivementKey call.
	 */
	public int getAchivementNum() {
		return mAchivements.size();
	}
	
	/**
	 * Pops the most recently added ID, so IDs come out in the reverse of the order the checks
	 * added them.
	 */
	public String getAchivementKey() {
		// On an empty list the index is -1 and ArrayList.get throws IndexOutOfBoundsException.
		String key = mAchivements.get(mAchivements.size() - 1);
		mAchivements.remove(mAchivements.size() - 1);
		return key;
	}
}
