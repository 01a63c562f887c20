package quarolin.file;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

import quarolin.geom.Diagram;
import quarolin.geom.Face;
import quarolin.geom.Halfedge;

/**
 * Writes a diagram as an EPS file: the faces in list order, each filled by its side and outlined.
 * PostScript's y axis points up, so y is negated to keep the picture the way the screen shows it.
 */
public class ExporterEPS {

	public static void export(Diagram d, String path) throws IOException {
		Rectangle2D b = d.getArea().getBounds2D();
		PrintWriter out = new PrintWriter(new FileWriter(path));
		out.println("%!PS-Adobe-3.0 EPSF-3.0");
		out.println("%%BoundingBox: " + (int)Math.floor(b.getMinX()) + " " + (int)Math.floor(-b.getMaxY())
				+ " " + (int)Math.ceil(b.getMaxX()) + " " + (int)Math.ceil(-b.getMinY()));
		out.println("%%EndComments");
		out.println("0.5 setlinewidth 1 setlinejoin");
		for(Face f: d.faces){
			Color c = f.isFront ? f.color : Color.WHITE;
			out.print("newpath");
			String op = " moveto";
			for(Halfedge he: f.halfedges){
				out.print(String.format(Locale.US, " %.3f %.3f", he.vertex.p.x, -he.vertex.p.y) + op);
				op = " lineto";
			}
			out.println(String.format(Locale.US, " closepath gsave %.3f %.3f %.3f setrgbcolor fill grestore 0 setgray stroke",
					c.getRed() / 255.0, c.getGreen() / 255.0, c.getBlue() / 255.0));
		}
		out.println("showpage");
		out.println("%%EOF");
		out.close();
	}
}
