/*
 * Holds the string IDs for the game's achievements. Four characters each get four score tiers
 * (1500, 4500, 10000, 30000), soul collection has four count tiers (10, 100, 1000 and 10000), and
 * the rest are single events. Only the constants live here, so each value has to match the ID that
 * the receiving service expects.
 */
package jp.co.selnovex.satbox.soulcastle.util;

/**
 * アチーブメントID管理
 */
public class AchievementsKey {
	
	//サブミットIDを管理

	//スコアを４５００取った
	public static final String SCORE_OF_4500_VAMPIRE = "1235532";
	//スコアを１５００取った
	public static final String SCORE_OF_1500_VAMPIRE = "1235522";
	//スコアを１００００取った
	public static final String SCORE_OF_10000_VAMPIRE = "1235542";
	//スコアを３００００取った
	public static final String SCORE_OF_30000_VAMPIRE = "1235552";
	
	//スコアを４５００取った
	public static final String SCORE_OF_4500_GARGOYLE  = "1235592";
	//スコアを１５００取った
	public static final String SCORE_OF_1500_GARGOYLE = "1235582";
	//スコアを１００００取った
	public static final String SCORE_OF_10000_GARGOYLE = "1235602";
	//スコアを３００００取った
	public static final String SCORE_OF_30000_GARGOYLE = "1235612";

	//スコアを４５００取った
	public static final String SCORE_OF_4500_JACK  = "1235632";
	//スコアを１５００取った
	public static final String SCORE_OF_1500_JACK = "1235622";
	//スコアを１００００取った
	public static final String SCORE_OF_10000_JACK = "1235642";
	//スコアを３００００取った
	public static final String SCORE_OF_30000_JACK = "1235652";
	
	//スコアを４５００取った
	public static final String SCORE_OF_4500_FALLEN_ANGEL  = "1235672";
	//スコアを１５００取った
	public static final String SCORE_OF_1500_FALLEN_ANGEL = "1235662";
	//スコアを１００００取った
	public static final String SCORE_OF_10000_FALLEN_ANGEL = "1235682";
	//スコアを３００００取った
	public static final String SCORE_OF_30000_FALLEN_ANGEL = "1235692";
	
	/**
	 * Single-event achievements with no tier; their meaning is given by name alone.
	 */
	public static final String ACCIDENT = "1235422";
	public static final String CARELESSNESS = "1235402";

	public static final String SUICIDAL_WISHES = "1235432";
	//１０個の魂を獲得した
	public static final String SOUL_COLLECTOR_10_SOULS = "1235442";
	//１００個の魂を獲得した
	public static final String SOUL_COLLECTOR_100_SOULS = "1235452";
	//１０００個の魂を獲得した
	public static final String SOUL_COLLECTOR_1000_SOULS = "1235462";
	//１００００個の魂を獲得した
	public static final String SOUL_COLLECTOR_10000_SOULS = "1235472";
	
	//最初の雨
	public static final String FIRST_RAIN = "1235482";
	public static final String THE_MAIN_CABIN = "1235492";
	public static final String THE_MAIN_FORT = "1235502";
	public static final String LOAD_OF_CASTLE = "1235512";
	
	public static final String WELCOME = "1235562";
	public static final String NIGHT_WALK = "1235572";
	
	//ずぶ濡れだ
	public static final String SOAKED = "1235702";
	
}
