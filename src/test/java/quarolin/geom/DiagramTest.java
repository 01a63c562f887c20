package quarolin.geom;

import static org.junit.Assert.*;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

import quarolin.file.LoaderString;
import quarolin.file.LoaderStringTest;

public class DiagramTest {

	/** Each edge's fold state is the one its faces' current sides and layers give. */
	static void assertStatesFollowTheFaces(Diagram d) {
		for(Edge e: d.edges){
			int state = e.state;
			e.setState();
			assertEquals(e.state, state);
		}
	}

	@Test
	public void foldStatesFollowTheFacesSidesAfterLoadingMirroringAndTurningOver() {
		// The back face lies on top of the front one.
		Diagram d = LoaderString.load("v 0 -100 v -100 -100 v -100 100 v 0 100 v -100 100 v -100 -100 f 4 5 0 3 f 0 1 2 3");
		assertStatesFollowTheFaces(d);
		d = LoaderString.load(LoaderStringTest.HALF);
		d.mirroring();
		assertStatesFollowTheFaces(d);
		d = LoaderString.load(LoaderStringTest.HALF);
		d.turnover();
		assertStatesFollowTheFaces(d);
	}

	@Test
	public void aSplitEdgeKeepsTheFacesHalfedgesInTheirOrder() {
		Diagram d = new Diagram();
		d.initialize(200, 200);
		Vertex mid = new Vertex(0, -100);
		d.edges.get(2).separate(mid);
		Face f = d.faces.get(0);
		assertEquals(5, f.halfedges.size());
		for(int i = 0, n = f.halfedges.size(); i < n; i++){
			assertSame(f.halfedges.get((i + 1) % n), f.halfedges.get(i).next);
		}
		assertSame(mid, f.halfedges.get(2).vertex);
	}

	@Test
	public void aCandidateIsScaledToFitItsScreen() {
		// Twice as wide as the 300 units a 150 pixel screen shows at scale 0.5, and less high.
		Diagram d = LoaderString.load("v 300 125 v 300 -125 v -300 -125 v -300 125 f 0 1 2 3");
		d.fitSize(150, 0.5);
		Rectangle2D b = d.getArea().getBounds2D();
		assertEquals(270, b.getWidth(), 1e-9);
		assertEquals(112.5, b.getHeight(), 1e-9);
	}
}
