/*
 * A mutable pair of float factors; ChangeRate shares one instance, so copying through set or the
 * copy constructor keeps a snapshot.
 */
package jp.co.selnovex.satbox.soulcastle.util;

/*
 * 画面上のＸ軸、Ｙ軸の変換用
 */
public class Resize {
	public float x;
	public float y;
	//Resizeのインスタンスと値を同じにして生成
	public Resize(Resize _resize) {
		this.x = _resize.x;
		this.y = _resize.y;
	}
	//Ｘ， Ｙで値を設定して生成
	public Resize(float _x, float _y ) {
		this.x = _x;
		this.y = _y;
	}
	//Resizeのインスタンスと値を同じ値に設定
	public void set(Resize _resize){
		this.x = _resize.x;
		this.y = _resize.y;
	}
}
