/*
 * Exports the folded-in-half diagram to a temporary EPS file and reads it back line by line. Each
 * face is filled and then stroked, starting at lines[4]. The back face comes first in white, and
 * the front face is drawn after it, on top, in grey.
 */
package quarolin.file;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ExporterEPSTest {

	@Test
	public void facesAreFilledBySideInListOrderTheRightWayUp() throws Exception {
		File f = File.createTempFile("half", ".eps");
		ExporterEPS.export(LoaderString.load(LoaderStringTest.HALF), f.getPath());
		String[] lines = new String(Files.readAllBytes(f.toPath()), "UTF-8").split("\n");
		assertEquals("%!PS-Adobe-3.0 EPSF-3.0", lines[0]);
		// The bounding box covers only the folded half: x runs from -100 to 0 and y from -100 to
		// 100.
		assertEquals("%%BoundingBox: -100 -100 0 100", lines[1]);
		assertEquals("newpath 0.000 100.000 moveto -100.000 100.000 lineto -100.000 -100.000 lineto 0.000 -100.000 lineto"
				+ " closepath gsave 1.000 1.000 1.000 setrgbcolor fill grestore 0 setgray stroke", lines[4]);
		assertTrue("the front face, on top, in its Face.color", lines[5].startsWith("newpath -100.000 -100.000 moveto")
				&& lines[5].contains("0.502 0.502 0.502 setrgbcolor"));
		assertEquals("%%EOF", lines[lines.length - 1]);
	}
}
