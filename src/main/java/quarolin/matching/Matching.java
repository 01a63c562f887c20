/*
 * Base for matching strategies: it keeps a ranking of the best-scoring diagrams and supplies
 * polygon helpers. Each subclass's compare scores one diagram and calls insertSort, which keeps
 * distance ascending, with each diagram in the slot of its score. setAngleAndScale then revisits
 * the ranked diagrams, searching rotations and scales against input and the protected bounds, and
 * stores the best fit on each diagram. The static helpers convert between CPoint lists, point
 * lists and Java2D paths, measure polygon areas, and find a path's vertex mean for centering.
 */
package quarolin.matching;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import quarolin.CPoint;
import quarolin.geom.Diagram;
import quarolin.geom.Vec2D;

/**
 * 類似度算出のための抽象クラス.
 */
public abstract class Matching {
	/**
	 * Number of ranking slots; the two arrays are sized from this value when an instance is built.
	 */
	public static int size = 200;
	public double[] distance = new double[size];	/** coming close order */
	public Diagram[] diagrams = new Diagram[size];
	public Area input;
	protected Rectangle2D bounds;
	protected double r=0;	/**rotation*/
	protected double s=0;	/**scale */
	/**
	 * count starts at 1 and each insertSort call adds one, so showCounts prints one more than the
	 * number of scored diagrams.
	 */
	protected long count=1;	/** number of comparisons */

	public Matching(){
		// Every slot starts at Double.MAX_VALUE, so any finite score can take an empty slot.
		for(int i = 0;i<distance.length;i++){
			distance[i]=Double.MAX_VALUE;
			diagrams[i]=null;
		}
	}

	/**
	 * 類似度比較
	 * @param d ターゲット3次元図形
	 */
	public abstract int compare(Diagram d);

	/**
	 * 比較結果の表示
	 */
	public void result(){
		System.out.println("-----------");
		for(int i = 0;i< distance.length;i++){
			System.out.println(diagrams[i].index + " : " + distance[i] + " @ " + diagrams[i].angle/Math.PI*180 + " x " + diagrams[i].scale);
		}
	}

	public void showCounts(){
		System.out.println(count);
	}

	/**
	 * 類似度ランキング中での位置を再設定
	 * @param dif 類似度
	 * @param d  ターゲット3次元図形
	 * @return 見つかった位置
	 */
	public int insertSort(double dif, Diagram d){
		int j = distance.length-1;
		// A score not below the last slot is dropped, and j stays at size-1. Otherwise larger
		// entries shift down one slot: in a ranking 1, 3, 5, a score of 2 moves 3 and 5 down, is
		// written at index 1, and 1 is returned.
		if(distance[j] > dif){
			while(j>0 && distance[j-1] > dif){//挿入ソート
				distance[j] = distance[j-1];
				diagrams[j] = diagrams[j-1];
				j--;
			}
			distance[j] = dif;
			diagrams[j] = d;
		}
		count++;
		return j;
	}

	/**
	 * 多角形の面積の取得
	 * @param pi PathIterator of the polygon
	 * @return 面積
	 */
	public static double calcSumOfArea(PathIterator pi){
		double s = 0;
		double[] coords = new double[6];
		ArrayList<Point2D>plist=new ArrayList<Point2D>();
		Point2D q = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
		int count = 0;
		// Points closer than 1e-10 to the previous kept point are skipped. At each SEG_CLOSE the
		// subpath's area is added as a positive amount if it has at least three kept points, and
		// then the buffers reset.
		while(!pi.isDone()){
			int type = pi.currentSegment(coords);
			if(type != PathIterator.SEG_CLOSE){
				Point2D p = new Point2D.Double(coords[0], coords[1]);
				if(p.distance(q) > 0.0000000001D){
					plist.add(new Point2D.Double(coords[0], coords[1]));
					count++;
					q = p;
				}
			}else{
				if(count > 2){
					s += calcArea(plist);
				}
				plist.clear();
				q = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
				count=0;
			}
			pi.next();
		}
		return s;
	}

	/**
	 * 多角形の面積の算出
	 * @param plist 多角形の頂点のリスト
	 * @return 面積
	 */
	public static double calcArea(ArrayList<Point2D>plist){
		double s=0;
		int n = plist.size();
		for(int i=0; i<n; i++){
			Point2D q=plist.get(i);
			Point2D p=(i+1==n)? plist.get(0) : plist.get(i+1);
			s += (q.getX()*p.getY() - p.getX()*q.getY());
		}
		// The absolute value makes the result independent of vertex order: a 2×2 square gives
		// terms 0, 4, 4, 0, so |8|·0.5 = 4.
		s=(s > 0) ? s : -s;
		return (s * 0.5D);
	}

	/**
	 * 重心を原点へなるように移動させるアフィン変換を返す.
	 * @param pi 多角形の頂点列
	 * @return アフィン変換
	 */
	public static AffineTransform getCenterTranslate(PathIterator pi){
		Vec2D v = getCenter(pi);	//重心の座標
		return AffineTransform.getTranslateInstance(-v.x, -v.y);
	}

	/**
	 * 重心の座標を返す.
	 * @param pi 多角形の頂点列
	 * @return 重心の座標
	 */
	public static Vec2D getCenter(PathIterator pi){	//重心を算出
		// Averages the coordinates of every MOVETO and LINETO point rather than taking the area
		// centroid; the first segment is read before the loop, so count starts at 1.
		double[] coords = new double[6];
		int type = pi.currentSegment(coords);
		double x = coords[0];
		double y = coords[1];
		pi.next();
		int count = 1;
		while(!pi.isDone()){
			type = pi.currentSegment(coords);
			if(type != PathIterator.SEG_CLOSE){	//最初と最後の点が同点なため除外
				x += coords[0];
				y += coords[1];
				++count;
			}
			pi.next();
		}
		x /= count;
		y /= count;
		return new Vec2D(x, y);
	}

	/**
	 * PathIteratorからArrayList<Point2D>へ変換
	 * @param pi 多角形の頂点列
	 * @return 多角形の頂点のリスト
	 */
	public static ArrayList<Point2D> pathIteratorToPointList(PathIterator pi){
		ArrayList<Point2D> ret = new ArrayList<Point2D>();
		Point2D m = null;
		Point2D q = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
		double[] coords = new double[6];
		while(!pi.isDone()){
			int type = pi.currentSegment(coords);
			Point2D p = new Point2D.Double(coords[0], coords[1]);
			if(p.distance(q) > 0.0000000001D){
				ret.add(p);
				q = p;
			}
			// A SEG_CLOSE segment writes no coordinates, so p repeats the previous point and was
			// skipped above. A copy of the subpath's MOVETO point is then appended, so each closed
			// subpath ends where it began.
			if(type == PathIterator.SEG_MOVETO) m = p;
			else if(type == PathIterator.SEG_CLOSE){
				ret.add(new Point2D.Double(m.getX(), m.getY()));
			}
			pi.next();
		}
		return ret;
	}

	/**
	 * 類似度を算出した時の回転角度の設定.
	 */
	public void setAngleAndScale(){
		// Each ranked diagram's area is centered and then tried at 36 orientations 10 degrees
		// apart; the rotation is applied after each trial, so it accumulates.
		for(int i = 0; i < size; i++){	//上位size個のみ処理を行う
			Diagram d = diagrams[i];
			Area target = d.getArea();
			AffineTransform at = getCenterTranslate(target.getPathIterator(null));	//移動
			target.transform(at);
			double smallest =Double.MAX_VALUE;
			final double h = 10.0;
			for(int j = 0;j < 360; j += h){	//回転
				Rectangle2D targetBounds = target.getBounds2D();
				double wscale = this.bounds.getWidth() / targetBounds.getWidth();
				double hscale = this.bounds.getHeight() / targetBounds.getHeight();
				// Of the width and height ratios, the one closer to 1 becomes a uniform scale:
				// wscale 1.2 and hscale 0.9 give 0.9.
				double wdif = (wscale > 1.0)? wscale  - 1.0 : -wscale + 1.0;
				double hdif = (hscale > 1.0)? hscale  - 1.0 : -hscale + 1.0;
				double scale0 = (wdif < hdif)? wscale : hscale;	//拡大縮小
				Area ex = new Area(target);	//transformed
				AffineTransform t = AffineTransform.getScaleInstance(scale0, scale0);
				ex.transform(t);
				double sum = 0;
				// The score is the area of the symmetric difference with input. The best trial's
				// angle goes into r, and ten times its scale goes into s; the factor 10 undoes the
				// 0.1 scale ColoredMomentMatch applies to input.
				ex.exclusiveOr(input);
				sum = calcSumOfArea(ex.getPathIterator(null));	//面積の算出
				if(sum < smallest){
					smallest = sum;
					r = j * Math.PI / 180;
					s = scale0 * 10;
				}
				at = AffineTransform.getRotateInstance(h * Math.PI/180);
				target.transform(at);
			}
			d.scale = s;
			d.angle = r;
		}
	}

	/**
	 * コンストラクタの引数の処理に使う.
	 *
	 * @param l 物体輪郭の点列，またはテクスチャの点列
	 * @return GeneralPath of the polygon
	 */
	public static GeneralPath getGeneralPath(ArrayList<CPoint>l){
		GeneralPath ret = new GeneralPath();
		int n = l.size();
		for(int i=0;i<n;i++){
			CPoint p = l.get(i);
			if(p.type == CPoint.SEG_MOVETO){ // MOVE
				ret.moveTo(p.getX(),p.getY());
			}else{
				// A CLOSE point first draws a line to itself and then closes the path, so its
				// coordinates become the last vertex of the subpath.
				ret.lineTo(p.getX(), p.getY());
				if(p.type==CPoint.SEG_CLOSE)ret.closePath();	//CLOSE
			}
		}
		return ret;
	}

	/**
	 * コンストラクタの引数の処理に使う.
	 *
	 * @param l 物体輪郭の点列，またはテクスチャの点列
	 * @return 多角形の頂点のリスト
	 */
	public static ArrayList<Point2D>getPointList(ArrayList<CPoint>l){
		ArrayList<Point2D>ret = new ArrayList<Point2D>();
		CPoint m=null;
		int n = l.size();
		for(int i=0;i<n;i++){
			CPoint c = l.get(i);
			ret.add(new Point2D.Double(c.getX(),c.getY()));
			// After a CLOSE point, a copy of the last MOVETO point is appended, so each subpath in
			// the list repeats its start; the repeated point adds a zero edge term in HuMoments.
			if(c.type==CPoint.SEG_MOVETO) m = c;	//MOVE
			else if(c.type == CPoint.SEG_CLOSE){
				ret.add(new Point2D.Double(m.getX(), m.getY()));
			}
		}
		return ret;
	}
}
