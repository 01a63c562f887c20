/*
 * Ranks target diagrams by how closely the Hu moment invariants of their regions match those of an
 * input shape. The constructor computes log-scaled invariants for three input regions: the
 * outline, the surface, and the outline-minus-surface region. It also stores a centered, scaled
 * input area whose bounds Matching.setAngleAndScale uses later. Each compare call splits a
 * diagram's visible faces into the same three regions and sums absolute differences of their
 * invariants. It passes the sum to insertSort, so a lower sum ranks nearer the front.
 */
package quarolin.matching;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import quarolin.CPoint;
import quarolin.geom.Diagram;
import quarolin.geom.Face;

public class ColoredMomentMatch extends Matching {
	/**
	 * Slots 0 to 6 receive sign(h)·ln|h| of each invariant h, or 0 when h is zero; slot 7 is never
	 * written and stays 0.
	 */
	private double[] m0 = new double[8];	//入力画像のモーメント（全体の輪郭）
	private double[] m0_white = new double[8];	//入力画像のモーメント（物体の輪郭）
	private double[] m0_colored = new double[8];	//入力画像のモーメント（サーフェスの輪郭）

	/**
	 * 入力画像からコンストラクタを呼び出す場合はこのコンストラクタを使用
	 * @param contr 物体の輪郭点
	 * @param areapath サーフェスの輪郭点
	 */
	public ColoredMomentMatch(ArrayList<CPoint>contr, ArrayList<CPoint>areapath){
		//物体の輪郭
		ArrayList<Point2D>l = getPointList(contr);
		Point2D c = HuMoments.getCentroid(l);
		// getCentroid returns the negated centroid, so adding it moves the point list's centroid
		// to the origin.
		for(Point2D p:l) p.setLocation(p.getX() + c.getX(), p.getY() + c.getY());
		double[] huMoments = HuMoments.getHuMoments(l);

		System.out.println("------HuMoments------");
		for(int i = 0; i < 7; i++){
			System.out.println(huMoments[i]);
			// Log scaling brings invariants of very different magnitude into a comparable range: h
			// = -0.001 gives ln 0.001 ≈ -6.91, times signum -1, so 6.91; h = 0 gives negative
			// infinity, which the next line maps to 0.
			double tmp = Math.log(Math.abs(huMoments[i]));
			if(Double.isInfinite(tmp)) m0[i] =0;
			else m0[i] = Math.signum(huMoments[i]) * tmp;
		}

		//サーフェスの輪郭
		l = getPointList(areapath);
		c = HuMoments.getCentroid(l);
		for(Point2D p:l) p.setLocation(p.getX() + c.getX(), p.getY() + c.getY());
		huMoments = HuMoments.getHuMoments(l);
		for(int i = 0; i < 7; i++){
			System.out.println(huMoments[i]);
			double tmp = Math.log(Math.abs(huMoments[i]));
			if(Double.isInfinite(tmp)) m0_colored[i] =0;
			else m0_colored[i] = Math.signum(huMoments[i]) * tmp;
		}

		//物体の輪郭
		Area area = new Area(getGeneralPath(contr));
		// The symmetric difference keeps what lies inside exactly one of the outline and surface
		// paths; this is the input region that is compared with the target's non-front faces.
		area.exclusiveOr(new Area(getGeneralPath(areapath)));
		l = pathIteratorToPointList(area.getPathIterator(null));
		c = HuMoments.getCentroid(l);
		for(Point2D p:l){
			p.setLocation(p.getX() + c.getX(), p.getY() + c.getY());
			System.out.println(p);
		}
		huMoments = HuMoments.getHuMoments(l);
		for(int i = 0; i < 7; i++){
			System.out.println(huMoments[i]);
			double tmp = Math.log(Math.abs(huMoments[i]));
			if(Double.isInfinite(tmp)) m0_white[i] =0;
			else m0_white[i] = Math.signum(huMoments[i]) * tmp;
		}

		input = new Area(getGeneralPath(contr));
		//モーメント値が一定の範囲内になるように座標変換
		AffineTransform at = getCenterTranslate(input.getPathIterator(null));
		input.transform(at);
		// The area is scaled by 0.1 after centering; setAngleAndScale multiplies its chosen scale
		// by 10 to match.
		at = AffineTransform.getScaleInstance(0.1D, 0.1D);
		input.transform(at);

		bounds = input.getBounds2D();
	}

	/**
 	 * モーメントに基づいて類似度計算
	 * @param d ターゲット3次元図形
	 */
	@Override
	public int compare(Diagram d){
		Area[] target = segmentation(d);
		//物体の輪郭
		ArrayList<Point2D>plist = pathIteratorToPointList(target[0].getPathIterator(null));
		Point2D c = HuMoments.getCentroid(plist);
		for(Point2D p:plist) p.setLocation(p.getX() + c.getX(), p.getY() + c.getY());
		double[] m = HuMoments.getHuMoments(plist);
		//サーフェスの輪郭
		double[] m_colored = {0,0,0,0,0,0,0,0};
		// An empty region keeps all-zero moments, which the log step below turns into zeros.
		if(!target[1].isEmpty()){
			plist = pathIteratorToPointList(target[1].getPathIterator(null));
			c = HuMoments.getCentroid(plist);
			for(Point2D p:plist) p.setLocation(p.getX() + c.getX(), p.getY() + c.getY());
			m_colored = HuMoments.getHuMoments(plist);
		}
		//物体の輪郭
		double[] m_white = {0,0,0,0,0,0,0,0};
		if(!target[2].isEmpty()){
			plist = pathIteratorToPointList(target[2].getPathIterator(null));
			c = HuMoments.getCentroid(plist);
			for(Point2D p:plist) p.setLocation(p.getX() + c.getX(), p.getY() + c.getY());
			m_white = HuMoments.getHuMoments(plist);
		}

		double sum = 0;
		// For each of the three regions, only invariants 0 to 5 enter the sum.
		for(int i = 0; i < 6; i++){
			double tmp = Math.log(Math.abs(m[i]));
			double m1 = 0;
			if(Double.isInfinite(tmp)) m1 = 0D;	//ターゲットのモーメント値
			else m1 = Math.signum(m[i]) * tmp;
			sum += Math.abs(m0[i] - m1);	//入力とターゲットのモーメント値の差
			tmp = Math.log(Math.abs(m_colored[i]));
			if(Double.isInfinite(tmp)) m1 = 0D;	//サーフェスのターゲットのモーメント値
			else m1 = Math.signum(m_colored[i]) * tmp;
			sum += Math.abs(m0_colored[i] - m1);
			tmp = Math.log(Math.abs(m_white[i]));
			if(Double.isInfinite(tmp)) m1 = 0D; //物体のターゲットのモーメント値
			else m1 = Math.signum(m_white[i]) * tmp;
			sum += Math.abs(m0_white[i] - m1);
		}
		return insertSort(sum, d);	//類似度ランキング中での位置を再設定
	}

	/**
	 * 領域分割
	 * @param d ターゲット3次元図形
	 * @return 分割された領域
	 */
	public Area[] segmentation(Diagram d){
		Area[] ret = new Area[3];
		for(int i=0;i < 3;i++) ret[i] = new Area();
		// Faces are visited from last to first, and each has the area already claimed removed, so
		// a later face in the list hides any earlier face it overlaps; ret[0] is the union, ret[1]
		// the front faces, ret[2] the rest.
		for(int i = d.faces.size()-1; i >=0; i--){
			Face f = d.faces.get(i);
			Area faceArea = f.getArea();
			faceArea.subtract(ret[0]);
			if(f.isFront) ret[1].add(faceArea);
			else ret[2].add(faceArea);
			ret[0].add(faceArea);
		}
		return ret;
	}
}
