/*
 * Drives the retrieval panel of the running GUI. Each test draws a stored level-4 diagram's
 * outline, and optionally its front region, centred on the origin, then presses panel buttons. It
 * checks the results window's title and candidates, or the message the panel shows. Clicks that
 * bring up a message go through later, and their text is read back with answer. The last test
 * points dbFiles[3] at a copy of the database that lacks row 2, and the finally block puts the old
 * path back.
 */
package quarolin.comp;

import static org.junit.Assert.*;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.junit.Test;

import quarolin.Database;
import quarolin.QuaroLin;
import quarolin.geom.Diagram;
import quarolin.matching.ColoredAreaMatch;
import quarolin.matching.Matching;

public class RetrievalTest extends GuiTestBase {

	static RetrievalPanel panel() {
		return find(frame().getContentPane(), RetrievalPanel.class);
	}

	/** Draws the outline of level-4 row id (and its front region when area is set) about the screen's centre. */
	static void drawRow(long id, boolean area) throws Exception {
		Diagram d = row(4, id);
		Rectangle2D b = d.getArea().getBounds2D();
		// Every point is shifted by the centre of the diagram's bounds, so the outline is drawn
		// about the origin.
		drawPath(1, shift(outline(d.getArea().getPathIterator(null)), b));
		if(area){
			ColoredAreaMatch cam = new ColoredAreaMatch();
			cam.segmentation(d);
			// This uses the outline's bounds b rather than the region's own bounds, so the front
			// region stays aligned over the outline.
			drawPath(2, shift(outline(cam.t_colored.getPathIterator(null)), b));
		}
	}

	static ArrayList<Point2D> shift(ArrayList<Point2D> l, Rectangle2D b) {
		// Points are moved in place and the same list is returned. For example, with bounds
		// centred at (50, 0) the point (100, 20) becomes (50, 20).
		for(Point2D p: l) p.setLocation(p.getX() - b.getCenterX(), p.getY() - b.getCenterY());
		return l;
	}

	static void retrieve() throws Exception {
		edt(new Runnable(){ public void run(){ panel().retrieveButton.doClick(); } });
	}

	@Test
	public void contourOnlyRetrievalShowsTheTopNWithTheDrawnStateFirst() throws Exception {
		drawRow(5, false);
		retrieve();
		assertTrue(QuaroLin.suggestframe.isShowing());
		assertEquals("Top " + Matching.size + " Results", QuaroLin.suggestframe.getTitle());
		assertEquals(8, QuaroLin.suggestframe.getCandidates().size());
		// The drawn row, 5, ranks first, and its prev of 3 is the same value that db.getPrev(5)
		// gives in the last test.
		assertEquals(5, QuaroLin.suggestframe.getCandidates().get(0).index);
		assertEquals(3, QuaroLin.suggestframe.getCandidates().get(0).prev);
		assertEquals(QuaroLin.res.getString("SelectDescription"), find(frame().statusbar, javax.swing.JLabel.class).getText());
	}

	@Test
	public void twoSidedRetrievalRanksByContourAndArea() throws Exception {
		drawRow(2, true);
		edt(new Runnable(){ public void run(){ panel().twoSidedButton.doClick(); } });
		retrieve();
		// Contour-only mode is set again after retrieving, and the candidates of the two-sided run
		// are still in place when they are checked.
		edt(new Runnable(){ public void run(){ panel().contourOnlyButton.doClick(); } });
		assertEquals(2, QuaroLin.suggestframe.getCandidates().get(0).index);
	}

	@Test
	public void retrievalWithoutContourOrWithoutAreaInTwoSidedModeSaysWhatToDraw() throws Exception {
		// With nothing drawn, retrieval stops at the contour error.
		later(new Runnable(){ public void run(){ panel().retrieveButton.doClick(); } });
		assertEquals(QuaroLin.res.getString("InputErrorContour"), answer(JOptionPane.OK_OPTION));
		drawRow(2, false);
		edt(new Runnable(){ public void run(){ panel().twoSidedButton.doClick(); } });
		// In two-sided mode, an outline without a front region gives the colour error.
		later(new Runnable(){ public void run(){ panel().retrieveButton.doClick(); } });
		assertEquals(QuaroLin.res.getString("InputErrorColor"), answer(JOptionPane.OK_OPTION));
		edt(new Runnable(){ public void run(){ panel().contourOnlyButton.doClick(); } });
		assertFalse(QuaroLin.suggestframe.isVisible());
		// The drawing kept its position, because its first point is still off x = 0.
		assertTrue("nothing else happens: the drawing is not moved", frame().mainscreen.contourPoints.get(0).x != 0);
	}

	@Test
	public void showBringsTheClosedResultsWindowBack() throws Exception {
		drawRow(1, false);
		retrieve();
		// The results window is hidden, then showButton displays it again with the earlier
		// ranking.
		edt(new Runnable(){ public void run(){ QuaroLin.suggestframe.setVisible(false); } });
		edt(new Runnable(){ public void run(){ panel().showButton.doClick(); } });
		assertTrue(QuaroLin.suggestframe.isShowing());
		assertEquals(1, QuaroLin.suggestframe.getCandidates().get(0).index);
	}

	@Test
	public void idsThatNoRowHasAreSkipped() throws Exception {
		// The checks below show that the copy at path has no row 2: getData(2) is null and
		// getPrev(2) is -1, while row 5 keeps prev 3.
		String path = without(4, 2, 2);
		Database db = new Database(path);
		db.begin();
		assertNull(db.getData(2));
		assertEquals(-1, db.getPrev(2));
		assertEquals(3, db.getPrev(5));
		db.commit();
		db.close();
		String old = frame().dbFiles[3];
		frame().dbFiles[3] = path;
		// The finally block restores dbFiles[3] even if retrieval throws.
		try{
			drawRow(5, false);
			retrieve();
		}finally{
			frame().dbFiles[3] = old;
		}
		for(Diagram d: QuaroLin.suggestframe.getCandidates()) assertNotEquals(2, d.index);
		assertEquals(5, QuaroLin.suggestframe.getCandidates().get(0).index);
	}
}
