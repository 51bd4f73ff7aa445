/*
 * Replacement for the maker's ranking client library (scoreranklib): fetches the best scores
 * of a ranking number from the ranking server, highest first unless reversed.
 */
package jp.co.selnovex.satbox.scoreranklib;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class GetScoreController extends RankingRequest {
	private final int rankno;
	private int rank = 10;
	private boolean reverse;
	private volatile List<Score> highScoreList;

	public GetScoreController(int rankno) {
		this.rankno = rankno;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public void getHighScore() {
		send("list", "rankno=" + rankno + "&rank=" + rank + "&reverse=" + reverse);
	}

	public List<Score> getHighScoreList() {
		return highScoreList;
	}

	@Override
	boolean onAnswer(String body) {
		// One entry a line: the score, a tab, then the URL-encoded name.
		List<Score> list = new ArrayList<Score>();
		try {
			for (String line : body.split("\n")) {
				if (line.length() == 0) {
					continue;
				}
				String[] columns = line.split("\t", 2);
				list.add(new Score(Long.parseLong(columns[0]), URLDecoder.decode(columns[1], "UTF-8")));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
		highScoreList = list;
		return true;
	}
}
