/*
 * Rasterizes an SVG DOM with Batik. The inner ImageTranscoder subclass catches the rendered image
 * in buffer instead of writing it out, and createBufferedImage returns that field. Size and
 * background go into a hints map.
 */
package quarolin;

import java.awt.Paint;
import java.awt.image.BufferedImage;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.w3c.dom.svg.SVGDocument;

public class SVGRasterizer {
	private TranscoderInput input;
	private TranscodingHints hints = new TranscodingHints();
	private BufferedImage buffer;
	protected Rasterizer r = new Rasterizer();

	public SVGRasterizer( SVGDocument doc ) {
		this.input = new TranscoderInput(doc);
	}

	public SVGRasterizer( SVGRasterizer r ) {
		this.input = new TranscoderInput(r.input.getDocument());
		// Copies the hints but does not pass them to the new transcoder; setImageSize does that.
		this.hints = new TranscodingHints(r.hints);
	}

	public BufferedImage createBufferedImage() throws TranscoderException {
		// Output is null because writeImage ignores it, and buffer stays null until writeImage has
		// run once.
		r.transcode(input,null);
		return buffer;
	}

	public void setImageSize( float width, float height ) {
		hints.put(ImageTranscoder.KEY_WIDTH, width);
		hints.put(ImageTranscoder.KEY_HEIGHT, height);
		r.setTranscodingHints(hints);
	}

	public void setBackgroundColor( Paint p ) {
		// Only records the color in the map; the transcoder is handed the map in setImageSize.
		hints.put(ImageTranscoder.KEY_BACKGROUND_COLOR, p);
	}

	protected class Rasterizer extends ImageTranscoder {
		public BufferedImage createImage(int w, int h) {
			return new BufferedImage(w, h,
						 BufferedImage.TYPE_INT_ARGB);
		}
		public void writeImage(BufferedImage img, TranscoderOutput output)
			throws TranscoderException {
			SVGRasterizer.this.buffer = img;
		}
	}
}
