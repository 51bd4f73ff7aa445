/*
 * Binds each ranking row for both ranking screens. getView reuses or inflates the row layout given
 * to the constructor, then fills a rank number, a character image and three text fields from the
 * RankStrDeliveryMy at that position. The layout must contain txtRankNo, rank_char_img, txtItem1,
 * txtItem21 and txtItem22.
 */
package jp.co.selnovex.satbox.soulcastle.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.main.MainView;

/**
 * ランキング表示用のリストアダプター
 */
public class RankAdapter extends ArrayAdapter<RankStrDeliveryMy> {

	/**
	 * インフレーター
	 */
	private LayoutInflater inflater;

	/**
	 * listviewに表示するアイテムリスト
	 */
	private List<RankStrDeliveryMy> items;

	/**
	 * 行レイアウトのリソースID
	 */
	private int intRid;

	public RankAdapter(Context context, int resourceId, List<RankStrDeliveryMy> items) {
		super(context, resourceId, items);
		// The same list goes to ArrayAdapter and to this field, so the count and getView index one
		// list.
		this.items = items;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.intRid = resourceId;
	}

	/**
	 * Returns the backing list, the same object the caller passed in.
	 */
	public List<RankStrDeliveryMy> test() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// A recycled row already has its views and is only refilled; a new one is inflated without
		// a parent.
		if (v == null) {
			// ビューを受け取らなかったので、新しくビューを生成
			v = inflater.inflate(intRid, null);
		}

		RankStrDeliveryMy entry = items.get(position);

		TextView txtRankNo = (TextView) v.findViewById(R.id.txtRankNo);
		txtRankNo.setText(String.valueOf(entry.getRankNo()));

		ImageView charImg = (ImageView) v.findViewById(R.id.rank_char_img);
		int res_no = R.drawable.select_dummy;
		// Character numbers outside the four MainView constants fall back to select_dummy.
		switch(entry.getImg()) {
		case MainView.MAIN_SELECT_JACK:
			res_no = R.drawable.select_jack;
			break;
		case MainView.MAIN_SELECT_VAMPIRE:
			res_no = R.drawable.select_vampire;
			break;
		case MainView.MAIN_SELECT_GARGOYLE:
			res_no = R.drawable.select_gargoyle;
			break;
		case MainView.MAIN_SELECT_ANGEL:
			res_no = R.drawable.select_angel;
			break;
		}
		charImg.setBackgroundResource(res_no);

		TextView txtItem1 = (TextView) v.findViewById(R.id.txtItem1);
		// The three text fields show whatever each screen put in them: score, date and time on the
		// personal list; name, score and an empty string on the world list.
		txtItem1.setText(entry.getItem1());

		TextView txtItem21 = (TextView) v.findViewById(R.id.txtItem21);
		txtItem21.setText(entry.getItem21());

		TextView txtItem22 = (TextView) v.findViewById(R.id.txtItem22);
		txtItem22.setText(entry.getItem22());

		return v;
	}


}
