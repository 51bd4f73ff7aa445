/*
 * Replacement for the maker's ranking client library (scoreranklib): the listener that hears
 * whether a request to the ranking server succeeded.
 */
package jp.co.selnovex.satbox.scoreranklib;

public interface HttpCommunicationListener {
	void onFinish(boolean result);
}
