package jp.co.selnovex.satbox.soulcastle.ranking;

/**
 *	ランキングデータの格納クラス
 */
public class RankStrDelivery implements Comparable<Integer>{
	/** ランキング */
	private int rankno;
	/** 項目1 */
	private String item1;
	/** 項目21 */
	private String item21;
	/** 項目22 */
	private String item22;


	// コンストラクタ
	public RankStrDelivery(int arankno, String aitem1, String aitem21, String aitem22) {
		// Values are stored as given. Null texts reach the row views unchanged.
		rankno = arankno;
		item1 = aitem1;
		item21 = aitem21;
		item22 = aitem22;
	}

	/**
	 * ランキングの取得
	 * @return ランキングNo
	 */
	public int getRankNo() {
		return rankno;
	}

	/**
	 * 項目1の取得
	 * @return 項目1テキスト
	 */
	public String getItem1() {
		return item1;
	}

	/**
	 * 項目21の取得
	 * @return 項目21テキスト
	 */
	public String getItem21() {
		return item21;
	}
	/**
	 * 項目22の取得
	 * @return 項目22テキスト
	 */
	public String getItem22() {
		return item22;
	}

	@Override
	public int compareTo(Integer arg0) {
		// Always returns 0, so any ordering has to compare getRankNo directly.
		return 0;
	}

}
