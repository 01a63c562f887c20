package quarolin.matching;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import quarolin.geom.Diagram;
import quarolin.geom.Face;

/**
 * 面積の比較による類似度の算出
 */
public class ColoredAreaMatch extends Matching {
	/**
	 * Fields prefixed i_ describe the input image and t_ the target. The t_ fields are rebuilt on
	 * every call to segmentation.
	 */
	private Area i_whole;	//The whole area of the input image
	private Area i_colored;	//The colored area of the input image
	private Area i_white;	//The white area of the input image
	public Area t_whole; 	//The whole area of the target image
	public Area t_colored; 	//The colored area of the target image
	public Area t_white;	//The white area of the target image
	private Rectangle2D bounds;

	/**
	 * ターゲット画像からコンストラクタを呼び出す場合はこのコンストラクタを使用
	 */
	public ColoredAreaMatch() {}

	/**
	 * 入力画像からコンストラクタを呼び出す場合はこのコンストラクタを使用
	 * @param gpcolored the colored area of the input image
	 * @param gpwhite the white area of the input image
	 */
	public ColoredAreaMatch(GeneralPath gpcolored, GeneralPath gpwhite){
		i_colored = new Area(gpcolored);
		i_white = new Area(gpwhite);
		// Removes the overlap so that a region counts as colored or as white, never both.
		i_white.subtract(i_colored);
		i_whole = new Area(gpwhite);
		i_whole.add(i_colored);
		// Moves the mean of the path points to the origin. compare moves the target the same way,
		// so both are rotated and scaled about matching points.
		AffineTransform at = getCenterTranslate(i_whole.getPathIterator(null));	//移動
		i_colored.transform(at);
		i_white.transform(at);
		i_whole.transform(at);
		bounds = i_whole.getBounds2D();
	}

	/**
	 * 領域分割
	 * @param d the target diagram
	 */
	public void segmentation(Diagram d){
		t_whole = new Area();
		t_colored = new Area();
		t_white = new Area();
		// Faces later in the list are added first, and each face loses whatever is already
		// covered. A later face therefore hides the parts of earlier faces beneath it.
		for(int i = d.faces.size()-1; i >=0; i--){
			Face f = d.faces.get(i);
			Area faceArea = f.getArea();
			faceArea.subtract(t_whole);
			if(f.isFront) t_colored.add(faceArea);
			else t_white.add(faceArea);
			t_whole.add(faceArea);
		}
	}

	/**
	 * 面積に基づいて類似度計算
	 */
	@Override
	public int compare(Diagram d){
			segmentation(d);	//領域分割
			AffineTransform at = getCenterTranslate(t_whole.getPathIterator(null));	//移動
			t_whole.transform(at);
			t_colored.transform(at);
			t_white.transform(at);
			double smallest =Double.MAX_VALUE;
			final double h = 10.0;
			// 36 steps of 10 degrees. The target areas are rotated a further 10 degrees at the end
			// of each step, so i is always the current angle.
			for(int i = 0; i < 360;i += h){	//回転
				Rectangle2D targetBounds = t_whole.getBounds2D();
				// Bounds are re-read each step because rotation changes them. Of the width and
				// height ratios, the one closer to 1 scales both axes; e.g. 1.2 and 0.7 give 1.2.
				double wscale = this.bounds.getWidth() / targetBounds.getWidth();
				double hscale = this.bounds.getHeight() / targetBounds.getHeight();
				double wdif = (wscale > 1.0)? wscale  - 1.0 : -wscale + 1.0;
				double hdif = (hscale > 1.0)? hscale  - 1.0 : -hscale + 1.0;
				double scale = (wdif < hdif)? wscale : hscale;	//拡大縮小
				Area ex_c = new Area(t_colored);	//transformed colored area
				Area ex_w = new Area(t_white);		//transformed white area
				AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
				ex_c.transform(t);
				ex_w.transform(t);
				double sum = 0;
				ex_c.exclusiveOr(i_colored);
				ex_w.exclusiveOr(i_white);
				double sum_colored = calcSumOfArea(ex_c.getPathIterator(null));		//面積の算出
				double sum_white = calcSumOfArea(ex_w.getPathIterator(null));
				// The score is the summed area of colored and white mismatch. Lower means more
				// similar.
				sum = sum_colored + sum_white;
				if(sum < smallest){
					smallest = sum;
					r = i * Math.PI/180;
					s = scale;
				}
				at = AffineTransform.getRotateInstance(h * Math.PI/180);
				t_whole.transform(at);
				t_colored.transform(at);
				t_white.transform(at);
			}
			return insertSort(smallest, d);
	}
}
