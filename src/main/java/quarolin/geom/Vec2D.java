/*
 * Adds only constructors, so a Vec2D can be used wherever a Vector2d is expected.
 */
package quarolin.geom;

import javax.vecmath.Vector2d;

/**
 * 2次元ベクトル．演算はすべてVector2dのものを使う．
 */
@SuppressWarnings("serial")
public class Vec2D extends Vector2d {

	public Vec2D() {
		super();
	}

	public Vec2D(double x, double y) {
		super(x, y);
	}
}
