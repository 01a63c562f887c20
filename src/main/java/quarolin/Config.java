/*
 * Holds the strokes, colors, scale and size used for drawing. A Config is filled either from the
 * NORMAL or LARGE preset through setSize, or by copying another Config.
 */
package quarolin;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * 描画のためのパラメータをまとめて格納
 * 太さ，大きさ，色
 */

public class Config{
	public BasicStroke stroke; //太いStroke
	public BasicStroke halfstroke; //細いStroke
	public Color forecolor = new Color(150,180,250);	//表示色
	public Color backcolor = new Color(255,255,255);	//裏側の色
	public Color backgroundColor = new Color(255,255,255); //背景色
	public Color linecolor = new Color(0,0,0);	//線の色
	public double scale;
	public int size;
	public static final int NORMAL = 0; //程よい大きさで画面に
	public static final int LARGE = 1; //なるべく大きい用紙で画面に

	public Config(int conf){
		setSize(conf);
	}

	public Config(Config c){
		// Rebuilds each stroke from the source's line width, so c's strokes must be non-null.
		stroke = getBasicStroke(c.stroke.getLineWidth());
		halfstroke = getBasicStroke(c.halfstroke.getLineWidth());
		scale = c.scale;
		size = c.size;
		forecolor = new Color(c.forecolor.getRGB());
		backcolor = new Color(c.backcolor.getRGB());
	}

	/**
	 * Any value other than NORMAL or LARGE changes nothing, so Config(int) called with such a
	 * value leaves both strokes null.
	 */
	public void setSize(int conf){
		if(conf == NORMAL){
			stroke = getBasicStroke(1.0);
			halfstroke = getBasicStroke(0.5);
			scale = 0.5;
			size = 150;
		} else if(conf == LARGE){
			stroke = getBasicStroke(1.5);
			halfstroke = getBasicStroke(1.0);
			scale = 1.0;
			size = 300;
		}
	}
		
	/**
	 * Width is narrowed to float, and every stroke made here has round caps and joins.
	 */
	public BasicStroke getBasicStroke(double d){
		return (new BasicStroke((float)d, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
	}
}
