/*
 * Holds a rectangle's four corners as reusable Positions, so set overwrites them in place without
 * allocating.
 */
package jp.co.selnovex.satbox.soulcastle.util;

/*
 * 長方形の頂点座標情報を表す
 */
public class RectPath {
	public Position[] path;	//4つの頂点座標を表す
	
	public RectPath(){
		//各頂点を初期化
		path = new Position[4];
		for( int i =0;i<4;i++) {
			path[i] = new Position(0,0);
		} 
	}

	//Ｘ，Ｙ座標から頂点座標を生成
	public void set(int x1, int y1, int x2, int y2) {
		// Corner order is (x1,y1), (x2,y1), (x2,y2), (x1,y2), so the points go around the edge
		// with no crossing.
		this.path[0].x = x1;
		this.path[0].y = y1;
		this.path[1].x = x2;
		this.path[1].y = y1;
		this.path[2].x = x2;
		this.path[2].y = y2;
		this.path[3].x = x1;
		this.path[3].y = y2;
	}
}
