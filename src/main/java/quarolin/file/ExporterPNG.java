/*
 * Writes a rendered image to the path in PNG form through ImageIO, passing any IOException to the
 * caller.
 */
package quarolin.file;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ExporterPNG {

	public static void export(RenderedImage image, String path) throws IOException {
		ImageIO.write(image, "png", new File(path));
	}
}
