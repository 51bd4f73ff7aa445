/*
 * Callback whose one method asks an implementer to send the score.
 */
package jp.co.selnovex.satbox.soulcastle.event;

public interface OpenFeintScoreListener {
	
	/**
	 * スコアの送信を実行
	 */
	public void sendScore();
	
}
