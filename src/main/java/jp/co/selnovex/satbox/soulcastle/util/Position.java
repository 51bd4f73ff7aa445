/*
 * A mutable pair of int coordinates; the copy constructor and set(Position) copy the values, so
 * later changes to the source are not seen.
 */
package jp.co.selnovex.satbox.soulcastle.util;

/**
 * XY座標を表す
 */
public class Position {
	public int x;
	public int y;
	
	//Positionのインスタンスと座標が同じ値の値を生成
	public Position(Position _pos) {
		this.x = _pos.x;
		this.y = _pos.y;
	}
	//ＸＹで座標を指定して生成
	public Position(int _x, int _y) {
		this.x = _x;
		this.y = _y;
	}
	//Positionのインスタンスと座標が同じ値に設定
	public void set(Position _pos){
		this.x = _pos.x;
		this.y = _pos.y;
	}
	//Ｘ，Ｙで座標を指定
	public void set(int _x, int _y){
		this.x = _x;
		this.y = _y;
	}
}
