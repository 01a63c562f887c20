/*
 * Loads diagrams from text made of "v x y" vertex entries and "f" face entries that list vertex
 * indices. It then checks the vertex and face counts, each face's side and layer, and which edges
 * are paired between faces. Both newline-separated and space-separated input are read.
 */
package quarolin.file;

import static org.junit.Assert.*;

import org.junit.Test;

import quarolin.geom.Diagram;
import quarolin.geom.Edge;

public class LoaderStringTest {

	/** The square folded in half: the right half lies on the left, front side up. */
	public static final String HALF = "v 0 -100\nv -100 -100\nv -100 100\nv 0 100\nv -100 100\nv -100 -100\n"
			+ "f 0 1 2 3\nf 4 5 0 3\n";

	@Test
	public void facesSidesAndLayersFollowTheText() {
		Diagram d = LoaderString.load(HALF);
		assertEquals(6, d.vertices.size());
		assertEquals(2, d.faces.size());
		// Face 1 is listed as "4 5 0 3", so its fourth halfedge points to the very Vertex object
		// at index 3.
		assertSame(d.vertices.get(3), d.faces.get(1).halfedges.get(3).vertex);
		assertFalse("counter-clockwise the other way: back side up", d.faces.get(0).isFront);
		assertTrue(d.faces.get(1).isFront);
		assertTrue("overlapping faces lie in different layers", d.faces.get(0).z < d.faces.get(1).z);
	}

	@Test
	public void onlyTheSameVerticesMakeAPairedEdge() {
		Diagram d = LoaderString.load(HALF);
		int paired = 0;
		for(Edge e: d.edges) if(e.hasRight()) paired++;
		assertEquals("the fold line 0-3 only; 1 and 5, 2 and 4 lie on each other but are other vertices", 1, paired);
		// The two faces have four edges each, 8 in all, and the fold they share counts once, which
		// gives 7.
		assertEquals(7, d.edges.size());
		Edge fold = d.faces.get(1).getSharedEdge(d.faces.get(0));
		assertTrue(fold.contains(d.vertices.get(0)) && fold.contains(d.vertices.get(3)));
	}

	@Test
	public void theSquareAloneLiesBackSideUp() {
		// Listed in this order, the corners make a face that lies back side up.
		Diagram d = LoaderString.load("v 100 100 v 100 -100 v -100 -100 v -100 100 f 0 1 2 3");
		assertFalse(d.faces.get(0).isFront);
		// The square is 200 by 200, so its area is 40000.
		assertEquals(40000, d.getArea().getBounds2D().getWidth() * d.getArea().getBounds2D().getHeight(), 1e-6);
	}
}
