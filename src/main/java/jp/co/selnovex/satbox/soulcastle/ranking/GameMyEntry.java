/*
 * Adds one finished run to the personal ranking of one game mode, kept in the prefkey
 * SharedPreferences. The constructor splits the packed entry value: its last digit is the
 * character number and the rest is the score. onMyScoreEntry reads the 99 stored rows, adds the
 * new row with the current time, sorts by score from high to low and writes back the top 99, so
 * the lowest of the 100 drops out.
 */
package jp.co.selnovex.satbox.soulcastle.ranking;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class GameMyEntry {
	private Context context;
	private String subPrefID;
	private int entryScore;
	private int charNo;

	// コンストラクタ
	public GameMyEntry(Context context, String subPrefID, int entryScore) {
		this.context = context;
		this.subPrefID = subPrefID;
		// For an entry value of 12343 the score is 1234 and the character number is 3.
		this.entryScore = entryScore / 10;
		this.charNo = entryScore % 10;
	}

	public void onMyScoreEntry() {

		SharedPreferences pref = this.context.getSharedPreferences(
				"prefkey", Context.MODE_PRIVATE);
		int i;
		ArrayList<RankStrDeliveryMy> itemSort = new ArrayList<RankStrDeliveryMy>();
		int intRankNo;
		String strRankNo;
		int intScore;
		String strDate;
		int charno;

		itemSort.clear();
		// 保存済みランキング表示
		// Java用にランキングリストを作成
		for (i = 0; i < 99; i++) {
			intRankNo = i + 1;
			strRankNo = String.format("%02d", intRankNo);
			// Keys join MyScore, MyDate or MyChar, the mode id and the two digit rank, such as
			// MyScoreEasy01; an empty slot reads as score 0, the fixed date string and character
			// 4.
			intScore = pref.getInt("MyScore" + subPrefID + strRankNo, 0);
			strDate = pref.getString("MyDate" + subPrefID + strRankNo,
					"9999/99/99 99:99:99");
			charno = pref.getInt("MyChar" + subPrefID + strRankNo, 4);
			// The rank field of each row carries the score here, since the comparator and the
			// writes below read it through getRankNo.
			itemSort.add(new RankStrDeliveryMy(intScore, charno, strDate, "", ""));
		}

		// 新しい記録を追加
		Calendar calendar = Calendar.getInstance();
		int myYear = calendar.get(Calendar.YEAR);
		int myMonth = calendar.get(Calendar.MONTH) + 1; // 7月なら6が返る(0オリジン)
		int myDay = calendar.get(Calendar.DATE);
		int myHour = calendar.get(Calendar.HOUR_OF_DAY); // 24時間表記で返す
		int myMinute = calendar.get(Calendar.MINUTE);
		int mySecond = calendar.get(Calendar.SECOND);
		// The date is stored as yyyy/MM/dd HH:mm:ss with zero padding, the 19 character form that
		// GameRankMy splits into date and time.
		strDate =
				String.format("%04d", myYear) + "/" + String.format("%02d", myMonth)
						+ "/" + String.format("%02d", myDay) + " "
						+ String.format("%02d", myHour) + ":"
						+ String.format("%02d", myMinute) + ":"
						+ String.format("%02d", mySecond);
		itemSort.add(new RankStrDeliveryMy(this.entryScore, this.charNo, strDate, "", ""));

		// スコアの降順にソート
		Collections.sort(itemSort, new Comparator<RankStrDeliveryMy>() {
			// Collections.sort is stable, so a new score equal to stored ones lands after them;
			// when it ties the 99th row, the new row is the one dropped.
			public int compare(RankStrDeliveryMy o1, RankStrDeliveryMy o2) {
				int val1 = o1.getRankNo();
				int val2 = o2.getRankNo();

				// 降順
				return val2 - val1;
			}
		});

		SharedPreferences.Editor editor = pref.edit();
		int count;
		for (count = 0; count < 99; count++) {
			// Ranks are renumbered from the sorted position, so each stored row that a higher new
			// score passes moves to the next key.
			intRankNo = count + 1;
			strRankNo = String.format("%02d", intRankNo);
			RankStrDeliveryMy rsd = itemSort.get(count);
			editor.putInt("MyScore" + subPrefID + strRankNo, rsd.getRankNo());
			editor.putString("MyDate" + subPrefID + strRankNo, rsd.getItem1());
			editor.putInt("MyChar" + subPrefID + strRankNo, rsd.getImg());
		}
		// commit writes synchronously, so the rows are saved before this method returns.
		editor.commit();
	}

}
