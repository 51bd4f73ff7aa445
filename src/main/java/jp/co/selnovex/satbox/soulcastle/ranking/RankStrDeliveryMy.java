package jp.co.selnovex.satbox.soulcastle.ranking;

/**
 *	ランキングデータの格納クラス
 */
public class RankStrDeliveryMy implements Comparable<Integer>{
	/** ランキング */
	private int rankno;
	/** キャラ番号 */
	private int img1;
	/** 項目1 */
	private String item1;
	/** 項目21 */
	private String item21;
	/** 項目22 */
	private String item22;


	/**
	 * コンストラクタ
	 * @param arankno ランキングNo
	 * @param res_no キャラ番号
	 * @param aitem1 項目1テキスト
	 * @param aitem21 項目21テキスト
	 * @param aitem22 項目22テキスト
	 */
	public RankStrDeliveryMy(int arankno, int res_no, String aitem1, String aitem21, String aitem22) {
		// What the fields mean depends on the caller. GameMyEntry puts the score in rankno and the
		// date in item1. The ranking screens put the list position in rankno and display texts in
		// the items.
		rankno = arankno;
		img1 = res_no;
		item1 = aitem1;
		item21 = aitem21;
		item22 = aitem22;
		
	}

	/**
	 * A character number in 0 to 3 is mapped to an image by RankAdapter.
	 */
	public int getImg() {
		return img1;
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
		// GameMyEntry sorts with its own Comparator, so this method plays no part in that
		// ordering.
		return 0;
	}

}
