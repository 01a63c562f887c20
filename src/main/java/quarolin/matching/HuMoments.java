/*
 * Computes the seven Hu moment invariants of a closed polygon given as a point list, plus its
 * principal-axis angle. getHuMoments calls icvCoutourMoments, which integrates raw moments along
 * the polygon edges and then calls icvCompleteMomentState to derive central moments and the
 * inverse square root of the area. getHuMoments then normalizes those into scale-invariant moments
 * and combines them. getCentroid, using triangleArea and centerOfGravity, gives an area-weighted
 * centroid that callers use to shift point lists to the origin before calling getHuMoments.
 */
package quarolin.matching;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class HuMoments {
	public double m00, m10, m01, m20, m11,m02, m30, m21, m12, m03;
	public double mu00, mu10, mu01, mu20, mu11, mu02, mu30, mu21, mu12, mu03=0;
	public double inv_sqrt_m00;

	public HuMoments(){
		this.m00 = this.m10 = this.m01 = this.m20 = this.m11 = 0;
		this.m02 = this.m30 = this.m21 = this.m12 = this.m03 = 0;
		this.mu12 = this.mu21 = this.mu30 = this.mu02 = this.mu11 = this.mu20 = 0;
	}

	public static double[] getHuMoments(ArrayList<Point2D> plist){
		if(plist.isEmpty()) {
			// An empty list yields eight zeros, which ColoredMomentMatch maps to log values of 0.
			return new double[]{0,0,0,0,0,0,0,0};
		}
		HuMoments moments = new HuMoments();
		icvCoutourMoments(plist, moments); //モーメント値の取得
		double mu20 = moments.mu20/moments.mu00;	//mu'20
		double mu02 = moments.mu02/moments.mu00; 	//mu'02
		double mu11 = moments.mu11/moments.mu00;	//mu'11
		double theta = 0.5 * Math.atan((2.0 * mu11) / (mu20 - mu02));	//重心まわりの主軸角度
		// A shape without one principal axis (a square, or no area) gives 0/0; its angle is 0.
		if(Double.isNaN(theta)) theta = 0;

		// inv_sqrt_m00 is 1/√m00, so m00_4 is 1/m00² and m00_5 is 1/m00^2.5, the divisors that
		// make second- and third-order central moments independent of scale; with zero area it is
		// 0 and every nu becomes 0.
		double m00 = moments.inv_sqrt_m00;
		double m00_2 = m00 * m00;
		double m00_4 = m00_2 * m00_2;
		double m00_5 = m00_4 * m00;
		double nu20 = moments.mu20 * m00_4;	//m(2,0)
		double nu11 = moments.mu11 * m00_4;	//m(1,1)
		double nu02 = moments.mu02 * m00_4;	//m(0,2)
		double nu30 = moments.mu30 * m00_5;	//m(3,0)
		double nu21 = moments.mu21 * m00_5;	//m(2,1)
		double nu12 = moments.mu12 * m00_5;	//m(1,2)
		double nu03 = moments.mu03 * m00_5;	//m(0,3)

		// t0 and t1 are the third-order sums shared by invariants 3 to 6; q0 and q1 first hold
		// their squares and are reused below for nu30-3nu12 and 3nu21-nu03.
		double t0 = nu30 + nu12;
		double t1 = nu21 + nu03;

		double q0 = (t0*t0);
		double q1 = (t1*t1);

		double n4 = 4 * nu11;
		double s = nu20 + nu02;
		double d = nu20 - nu02;

		double[] Hu = new double[8];	//全重心まわりの主軸角度も保持
		Hu[0] = s;
		Hu[1] = d*d + n4*nu11;
		Hu[3] = q0 + q1;
		Hu[5] = d*(q0 - q1)+ n4*t0*t1;

		// From here t0 and t1 carry the extra factors needed by invariants 4 and 6, so this step
		// must follow the assignments to Hu[3] and Hu[5], which use the plain sums.
		t0 *= q0 - 3*q1;
		t1 *= 3*q0 - q1;

		q0 = nu30-3*nu12;
		q1 = 3*nu21 - nu03;

		Hu[2] = q0*q0 + q1*q1;
		Hu[4] = q0*t0 + q1*t1;
		Hu[6] = q1*t0 - q0*t1;
		Hu[7] = theta;
		return Hu;
	}

	/**
	 * モーメント値の取得
	 * @param plist 輪郭点列
	 * @param moments ParamClass
	 */
	public static void icvCoutourMoments(ArrayList<Point2D> plist, HuMoments moments) {
		// Each a_pq accumulates Green's-theorem edge terms; a00 sums cross products and so is
		// twice the signed area. For the unit square (0,0),(1,0),(1,1),(0,1) the edge terms are 0,
		// 1, 1, 0, giving a00 = 2 and m00 = 1.
		double a00 = 0, a10 = 0, a01 = 0, a20 = 0, a11 = 0, a02 = 0, a30 = 0, a03 = 0, a21 = 0, a12 = 0;
		//山形多角形近似で作られた線分をたどる
		double xi_1 = plist.get(0).getX(), yi_1 = plist.get(0).getY();
		double xi_12, yi_12;
		xi_12 = xi_1 * xi_1;
		yi_12 = yi_1 * yi_1;
		int n = plist.size();
		// i runs up to n, so the final step uses point 0 again and closes the polygon without the
		// caller repeating the first point.
		for (int i = 1; i <= n; ++i) //ifor
		{
			Point2D p;
			if(i<n) p = plist.get(i);
			else p = plist.get(0);
			double xi = p.getX(), yi = p.getY();
			double xi2, yi2, xii_1, yii_1, dxy;

			xi2 = xi * xi;
			yi2 = yi * yi;
			dxy = xi_1 * yi - xi * yi_1;
			xii_1 = xi_1 + xi;
			yii_1 = yi_1 + yi;

			a00 += dxy;
			a10 += dxy * xii_1;
			a01 += dxy * yii_1;
			a20 += dxy * (xi_1 * xii_1 + xi2);
			a11 += dxy * (xi_1 * (yii_1 + yi_1) + xi * (yii_1 + yi));
			a02 += dxy * (yi_1 * yii_1 + yi2);
			a30 += dxy * xii_1 * (xi_12 + xi2);
			a03 += dxy * yii_1 * (yi_12 + yi2);
			a21 += dxy * (xi_12 * (3 * yi_1 + yi) + 2 * xi * xi_1 * yii_1 +
									 xi2 * (yi_1 + 3 * yi));
			a12 += dxy * (yi_12 * (3 * xi_1 + xi) + 2 * yi * yi_1 * xii_1 +
									 yi2 * (xi_1 + 3 * xi));
			xi_1 = xi;
			yi_1 = yi;
			xi_12 = xi2;
			yi_12 = yi2;
		} //ifor
		// Below this threshold the polygon has no usable area and all raw moments stay 0. The
		// factors take the sign of a00, so a clockwise point order gives the same positive moments
		// as a counterclockwise one.
		if (Math.abs(a00) > 1E-10) {
			double db1_2, db1_6, db1_12, db1_24, db1_20, db1_60;
			if (a00 > 0) {
				db1_2 = 0.5;
				db1_6 = 0.166666666666666666666666666666666666666666666666666666666667;
				db1_12 = 0.0833333333333333333333333333333333333333333333333333333333333;
				db1_24 = 0.041666666666666666666666666666666666666666666666666666666666666666;
				db1_20 = 0.05;
				db1_60 = 0.0166666666666666666666666666666666666666666666666666666666666666;
			}
			else {
				db1_2 = -0.5;
				db1_6 = -0.166666666666666666666666666666666666666666666666666666666666666666;
				db1_12 = -0.0833333333333333333333333333333333333333333333333333333333333333;
				db1_24 = -0.041666666666666666666666666666666666666666666666666666666666666666;
				db1_20 = -0.05;
				db1_60 = -0.0166666666666666666666666666666666666666666666666666666666666666;
			}
			moments.m00 = a00 * db1_2;
			moments.m10 = a10 * db1_6;
			moments.m01 = a01 * db1_6;
			moments.m20 = a20 * db1_12;
			moments.m11 = a11 * db1_24;
			moments.m02 = a02 * db1_12;
			moments.m30 = a30 * db1_20;
			moments.m21 = a21 * db1_60;
			moments.m12 = a12 * db1_60;
			moments.m03 = a03 * db1_20;
		}
		icvCompleteMomentState(moments);	//重心まわりのモーメント値を取得する
	}

	/**
	 * 重心まわりのモーメント値を取得する
	 * @param moments ParamClass
	 */
	public static void icvCompleteMomentState(HuMoments moments) {
		double cx = 0, cy = 0, mu20, mu11, mu02;
		moments.inv_sqrt_m00 = 0.0;
		// Without area the centroid stays at (0,0) and inv_sqrt_m00 stays 0.
		if (moments.m00 != 0) {
			double inv_m00 = 1. / moments.m00;
			cx = moments.m10 * inv_m00;
			cy = moments.m01 * inv_m00;
			moments.inv_sqrt_m00 = Math.sqrt(inv_m00);
		}
		//mu10 = mu01 = 0, mu00 = m00,
		moments.mu00 = moments.m00;
		mu20 = moments.m20 - moments.m10 * cx;
		mu11 = moments.m11 - moments.m10 * cy;
		mu02 = moments.m02 - moments.m01 * cy;
		moments.mu20 = mu20;
		moments.mu11 = mu11;
		moments.mu02 = mu02;
		moments.mu30 =
				moments.m30 - cx * (3 * mu20 + cx * moments.m10);
		// mu11 is doubled here only as a helper for mu21 and mu12; the field already holds the
		// undoubled value.
		mu11 += mu11;
		moments.mu21 = moments.m21 - cx * (mu11 + cx * moments.m01) -
									 cy * mu20;
		moments.mu12 = moments.m12 - cy * (mu11 + cy * moments.m10) -
									 cx * mu02;
		moments.mu03 = moments.m03 - cy * (3 * mu02 + cy * moments.m01);
	}

	/**
	 * 重心の取得
	 * @param plist 輪郭点列
	 * @return 重心
	 */

	public static Point2D getCentroid(ArrayList<Point2D> plist) {
		double s=0, s1 = 0, lx=0, ly=0;
		Point2D pt;
		int n = plist.size();
		// The polygon is split into a fan of triangles from point 0, and each triangle's centroid
		// is weighted by its signed area. The weighted mean is returned negated, so callers can
		// add it to move the shape to the origin. Triangles whose areas sum to zero give NaN
		// coordinates.
		for(int i = 2;i < n;i++){
			s1 = triangleArea(plist.get(0), plist.get(i-1), plist.get(i));
			pt = centerOfGravity(plist.get(0), plist.get(i-1), plist.get(i));
			lx += s1 * pt.getX();
			ly += s1 * pt.getY();
			s += s1;
		}
		return new Point2D.Double(-lx/s, -ly/s);
	}

	/**
	 * 三角形の重心を算出
	 * @param v 頂点
	 * @return 重心
	 */
	public static Point2D centerOfGravity(Point2D v1, Point2D v2, Point2D v3){
		return new Point2D.Double((v1.getX() + v2.getX() + v3.getX()) / 3.d, (v1.getY() + v2.getY() + v3.getY()) / 3.d);
	}

	/**
	 * 三角形の面積を算出
	 * @param v 頂点
	 * @return 面積
	 */
	public static double triangleArea(Point2D v1, Point2D v2, Point2D v3){
		// Half the cross product of the two edge vectors, positive for counterclockwise vertices
		// and negative for clockwise ones.
		return ((v2.getX() - v1.getX()) * (v3.getY() - v1.getY()) - (v2.getY() - v1.getY()) * (v3.getX() - v1.getX())) / 2;
	}
}
