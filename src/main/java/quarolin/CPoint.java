/*
 * A Point2D.Double tagged with a segment type, so a list of these points can describe a path
 * vertex by vertex.
 */
package quarolin;

import java.awt.geom.Point2D;

/**
 * より汎用的なPath2Dのためのクラス．
 */
@SuppressWarnings("serial")
public class CPoint extends Point2D.Double {

	public static final int SEG_MOVETO = 0;
	public static final int SEG_LINETO = 1;
	public static final int SEG_CLOSE = 2;

	//type : SEG_MOVETO || SEG_LINETO || SEG_CLOSE

	public int type;

	public CPoint(double x, double y, int type) {
		super(x, y);
		setType(type);
	}

	/**
	 * Leaves type at 0, which is SEG_MOVETO.
	 */
	public CPoint() {
		super();
	}

	public void setType(int t){
		this.type = t;
	}
}
