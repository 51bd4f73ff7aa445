/*
 * Stand-in for an OpenFeint score: submitTo keeps it on the leaderboard in memory and answers
 * whether it beat that leaderboard's best. The social game service is not rebuilt.
 */
package com.openfeint.api.resource;

public class Score {

	public static abstract class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}

	private final long score;

	public Score(long score, String displayText) {
		this.score = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		cb.onSuccess(leaderboard.submit(score));
	}
}
