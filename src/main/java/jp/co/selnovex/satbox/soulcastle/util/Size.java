package jp.co.selnovex.satbox.soulcastle.util;

/**
 * Size data for a target.
 *
 */
public class Size {
	/** Width of a target. */
	public int width;
	/** Height of a target. */
	public int height;

	/** Copy constructors. */
	public Size(Size _size) {
		// Copies both fields, so later changes to either object do not affect the other.
		width = _size.width;
		height = _size.height;
	}

	/** Normal constructors. */
	public Size(int _width, int _height) {
		width = _width;
		height = _height;
	}

	/** Sets the Size object */
	public void set(Size _size) {
		width = _size.width;
		height = _size.height;		
	}

	/** Sets the Size object */
	public void set(int _width, int _height) {
		width = _width;
		height = _height;		
	}
}
