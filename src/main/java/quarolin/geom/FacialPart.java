/*
 * A facial feature drawn from an SVG document as a square image of size pixels at position p. Any
 * size change renders the image again, and rendering failures are only printed, so img can stay
 * unset.
 */
package quarolin.geom;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.vecmath.Vector2d;

import quarolin.SVGRasterizer;

import org.w3c.dom.svg.SVGDocument;

public class FacialPart {
	
	//size [20, 80] 

	public Vector2d p = new Vector2d(0, 0);
	public int size=40, id=0;
	public BufferedImage img;
	public SVGDocument doc;
	public SVGRasterizer r;
	
	/**
	 * Bounds used only by changeSize(int); changeSize(double) does not clamp.
	 */
	private final int min=20, max=80;
	
	public FacialPart(SVGDocument document, int id){
		this.doc=document;
		this.id=id;
		this.r=new SVGRasterizer(document);
		// The background is black with alpha 1 out of 255.
		r.setBackgroundColor(new Color(0,0,0,1));
		try {
			updateImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Takes its renderer from the source's, but doc is not carried over and stays null in the
	 * copy.
	 */
	public FacialPart(FacialPart fp){
		this.p.set(fp.p);
		this.size = fp.size;
		this.id=fp.id;
		this.r=new SVGRasterizer(fp.r);
		r.setBackgroundColor(new Color(0,0,0,1));
		try {
			updateImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Adds and clamps: size 70 plus 20 becomes 80.
	 */
	public void changeSize(int amount){
		this.size += amount;
		if(this.size<min) this.size=min;
		else if(this.size>max) this.size=max;
		try {
			updateImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void changeSize(double s){
		// Multiplies and truncates with no clamp: 40 × 0.9 gives 36, and 40 × 2.5 gives 100, above
		// max.
		this.size *= s;
		try {
			updateImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public void updateImage() throws Exception{
		r.setImageSize(size, size);
		img=r.createBufferedImage();
	}
	

}
