/*
 * Replacement for the maker's ranking client library (scoreranklib): registers one score under
 * a ranking number on the ranking server.
 */
package jp.co.selnovex.satbox.scoreranklib;

public class RegistScoreController extends RankingRequest {
	private final int rankno;
	private final long score;
	private final String name;

	public RegistScoreController(int rankno, long score, String name) {
		this.rankno = rankno;
		this.score = score;
		this.name = name;
	}

	public void registScore() {
		send("regist", "rankno=" + rankno + "&score=" + score + "&name=" + encode(name));
	}

	@Override
	boolean onAnswer(String body) {
		return body.trim().equals("OK");
	}
}
