/*
 * Replacement for the maker's ranking client library (scoreranklib): one entry of the ranking
 * server's list.
 */
package jp.co.selnovex.satbox.scoreranklib;

public class Score {
	private final long score;
	private final String name;

	Score(long score, String name) {
		this.score = score;
		this.name = name;
	}

	public long getScore() {
		return score;
	}

	public String getName() {
		return name;
	}
}
