package jp.co.selnovex.satbox.soulcastle.event;

/**
 * Implementations receive one achievement ID string per call to send.
 */
public interface OpenFeintAchievementsListener {

	/**
	 * 実績の送信を実行
	 * @param aid 送信する実績ID
	 */
	public void send(String aid);
	
}
