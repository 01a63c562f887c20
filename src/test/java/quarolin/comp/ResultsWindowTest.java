/*
 * Tests the suggestion window that a retrieval fills. Before each test, the RetrievalTest helpers
 * draw a shape, one part from toolbar button 3 is placed at the centre, and a retrieval fills the
 * shared suggestion frame. The tests count pixels of given colours in the first screen's image to
 * check the view and panel menus, drag and rotate a candidate, export EPS and PNG files, and
 * follow the Folding Process window that Adopt opens back through the level databases.
 */
package quarolin.comp;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

import quarolin.QuaroLin;
import quarolin.geom.Diagram;
import quarolin.geom.FacialPart;

public class ResultsWindowTest extends GuiTestBase {
	static SuggestFrame sf() {
		return QuaroLin.suggestframe;
	}

	/** The Folding Process window that Adopt opened last. */
	static SuggestFrame foldingProcess() {
		// Frames are scanned in order, so the last showing frame titled Folding Process wins.
		SuggestFrame fp = null;
		for(Frame f: Frame.getFrames()){
			if(f.isShowing() && "Folding Process".equals(f.getTitle())) fp = (SuggestFrame)f;
		}
		return fp;
	}

	static ArrayList<SuggestScreen> screens() {
		ArrayList<SuggestScreen> l = new ArrayList<SuggestScreen>();
		// The recursive walk collects screens in component order, so index 0 is the first
		// candidate shown.
		collect(sf().getContentPane(), l);
		return l;
	}

	static void collect(java.awt.Container c, ArrayList<SuggestScreen> l) {
		for(java.awt.Component child: c.getComponents()){
			if(child instanceof SuggestScreen) l.add((SuggestScreen)child);
			else if(child instanceof java.awt.Container) collect((java.awt.Container)child, l);
		}
	}

	static void menu(final JMenuItem item) throws Exception {
		edt(new Runnable(){ public void run(){ item.doClick(); } });
	}

	/** Pixels of screen 0 in colour c. */
	static int count(final Color c) throws Exception {
		// Renders screen 0 again and compares each pixel's full ARGB value, so anti-aliased edge
		// pixels with mixed shades aren't counted.
		return onEdt(new Callable<Integer>(){ public Integer call(){
			BufferedImage img = screens().get(0).getBufferedImage();
			int n = 0;
			for(int y = 0; y < img.getHeight(); y++)
				for(int x = 0; x < img.getWidth(); x++) if(img.getRGB(x, y) == c.getRGB()) n++;
			return n;
		}});
	}

	@Before
	public void retrieveWithFacialParts() throws Exception {
		RetrievalTest.drawRow(5, false);
		MainWindowTest.placePart(3, 0, 0);
		RetrievalTest.retrieve();
	}

	@Test
	public void viewAndPanelMenusChangeWhatTheCandidatesShow() throws Exception {
		SuggestMenu m = sf().menu;
		Color fore = sf().config.forecolor;
		// The normal count is kept so it can be compared after the view and the colours are
		// switched back.
		int normal = count(fore);
		assertTrue(normal > 0);
		menu(m.menuItemWhite);
		// The White view fills its region with the back colour, so no pixel keeps the fore colour.
		assertEquals(0, count(fore));
		menu(m.menuItemColored);
		// Colored fills only the colored region with the fore colour, which the test expects to
		// cover less than the white pixels.
		assertTrue(count(fore) > 0 && count(Color.WHITE) > count(fore));
		menu(m.menuItemWhole);
		assertEquals(0, count(fore));
		menu(m.menuItemNormal);
		assertEquals(normal, count(fore));

		int withParts = count(Color.BLACK);
		menu(m.menuItemEyes);
		// Hiding the facial parts must lower the number of black pixels, since the part images
		// drawn before contributed some.
		assertTrue(count(Color.BLACK) < withParts);
		menu(m.menuItemEyes);

		menu(m.menuItemColorChooser);
		assertNotNull(find(sf().getContentPane(), ColorChooserPanel.class));
		final ColorChooserPanel ccp = find(sf().getContentPane(), ColorChooserPanel.class);
		edt(new Runnable(){ public void run(){ ccp.setColors(Color.RED, Color.YELLOW); } });
		// Red replaces the fore colour pixel for pixel, so its count equals the normal count.
		assertEquals(normal, count(Color.RED));
		assertTrue(count(Color.YELLOW) > 0);
		// The suggestion frame outlives each test, so the chooser is closed and the original
		// colours are restored for the tests that follow.
		edt(new Runnable(){ public void run(){ ccp.closeButton.doClick(); ccp.setColors(fore, Color.WHITE); } });
		assertNull(find(sf().getContentPane(), ColorChooserPanel.class));

		menu(m.menuItemPanelLarge);
		// Large panels are 300 pixels and normal ones 150, both in the rendered image and in the
		// preferred size.
		assertEquals(300, screens().get(0).getBufferedImage().getWidth());
		assertEquals(300, screens().get(0).getPreferredSize().width);
		menu(m.menuItemPanelNormal);
		assertEquals(150, screens().get(0).getBufferedImage().getWidth());

		menu(m.menuItemBackgroundOpaque);
		assertEquals(0, screens().get(0).getBufferedImage().getRGB(0, 0) >>> 24);
		menu(m.menuItemBackgroundOpaque);
		assertEquals(Color.WHITE.getRGB(), screens().get(0).getBufferedImage().getRGB(0, 0));

		JMenu pages = m.menuPages;
		assertEquals("page0", pages.getItem(0).getText());
		menu(pages.getItem(0));
		// Choosing page 0 shows 8 candidate screens.
		assertEquals(8, screens().size());
	}

	@Test
	public void dragsMoveTheCandidateOrItsPartsAndTheWheelRotatesIt() throws Exception {
		final SuggestScreen ss = screens().get(0);
		Diagram d = ss.diagram;
		double vx = d.vertices.get(0).p.x, vy = d.vertices.get(0).p.y;
		double fx = d.facialparts.get(0).p.x;
		// A left drag of 10 by 4 pixels moves both vertices and parts by 20 and 8, twice the
		// pixels, because the scale here is 0.5.
		drag(ss, InputEvent.BUTTON1_DOWN_MASK, 10, 4);
		assertEquals(vx + 20, d.vertices.get(0).p.x, 1e-9);
		assertEquals(vy + 8, d.vertices.get(0).p.y, 1e-9);
		assertEquals(fx + 20, d.facialparts.get(0).p.x, 1e-9);
		// A right drag of 5 pixels moves only the parts, by 10 units; the vertex keeps its place.
		drag(ss, InputEvent.BUTTON3_DOWN_MASK, 5, 0);
		assertEquals(vx + 20, d.vertices.get(0).p.x, 1e-9);
		assertEquals(fx + 30, d.facialparts.get(0).p.x, 1e-9);

		java.awt.geom.Rectangle2D before = d.getArea().getBounds2D();
		double x0 = d.vertices.get(0).p.x;
		edt(new Runnable(){ public void run(){
			// 36 notches of five degrees turn the candidate half round: the first vertex moves,
			// while the bounds keep their centre and width.
			ss.dispatchEvent(new MouseWheelEvent(ss, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 50, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 36));
		}});
		assertNotEquals(x0, d.vertices.get(0).p.x, 1);
		assertEquals("half a turn about its centre", before.getCenterX(), d.getArea().getBounds2D().getCenterX(), 1e-4);
		assertEquals(before.getWidth(), d.getArea().getBounds2D().getWidth(), 1e-4);
	}

	static void drag(final SuggestScreen ss, final int mask, final int dx, final int dy) throws Exception {
		edt(new Runnable(){ public void run(){
			int b = mask == InputEvent.BUTTON1_DOWN_MASK ? MouseEvent.BUTTON1 : MouseEvent.BUTTON3;
			// The press sets the screen's last point and the drag is measured from it; both events
			// carry the button-down mask that the handler checks.
			ss.dispatchEvent(new MouseEvent(ss, MouseEvent.MOUSE_PRESSED, 0, mask, 50, 50, 1, false, b));
			ss.dispatchEvent(new MouseEvent(ss, MouseEvent.MOUSE_DRAGGED, 0, mask, 50 + dx, 50 + dy, 1, false, b));
		}});
	}

	@Test
	public void exportWritesAnEpsFilePerCandidateAndAPngPerScreen() throws Exception {
		later(new Runnable(){ public void run(){ sf().exportFile(); } });
		// Exporting with the EPS filter and base name cand writes numbered files from cand000.eps
		// on, one per candidate and eight here.
		choose("(*.eps)", new File(tmp, "cand"));
		idle();
		for(int i = 0; i < 8; i++){
			String eps = new String(java.nio.file.Files.readAllBytes(new File(tmp, String.format("cand%03d.eps", i)).toPath()), "UTF-8");
			assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: "));
		}
		later(new Runnable(){ public void run(){ sf().exportFile(); } });
		choose("(*.png)", new File(tmp, "cand.png"));
		idle();
		// PNG export under cand.png writes cand000.png at the screen's 150 pixel size.
		BufferedImage png = ImageIO.read(new File(tmp, "cand000.png"));
		assertEquals(150, png.getWidth());

		later(new Runnable(){ public void run(){ sf().exportFile(); } });
		// Exporting again under the same base name finds the numbered files and warns; NO cancels
		// the export.
		choose("(*.png)", new File(tmp, "cand"));
		assertEquals("the numbered files of the same name exist", QuaroLin.res.getString("Warning_SameNameFileExist"), answer(JOptionPane.NO_OPTION));
	}

	@Test
	public void adoptOpensTheFoldingProcessBackToTheSquare() throws Exception {
		final SuggestScreen ss = screens().get(0);
		// The Adopt button is the only button in the screen, so the search finds it.
		edt(new Runnable(){ public void run(){ find(ss, JButton.class).doClick(); } });
		SuggestFrame fp = foldingProcess();
		assertNotNull(fp);
		ArrayList<Diagram> steps = fp.getCandidates();
		// Five steps: the adopted level-4 candidate, one row from each of levels 3 to 1, and a
		// final square.
		assertEquals(5, steps.size());
		long prev = ss.diagram.index;
		// Walks the prev ids down from level 4: step 4 - level must match the row with the id that
		// the step before it points to, and prev reaches 0 at the square.
		for(int level = 4; level >= 1; level--){
			Diagram expected = row(level, prev);
			Diagram step = steps.get(4 - level);
			assertEquals(expected.faces.size(), step.faces.size());
			assertEquals(expected.vertices.get(0).p, step.vertices.get(0).p);
			prev = step.prev;
		}
		assertEquals(0, prev);
		assertEquals(4, steps.get(4).vertices.size());
		assertEquals(200, steps.get(4).getArea().getBounds2D().getWidth(), 1e-9);
		// Folding Process screens have a parent other than the shared suggestion frame, so they
		// get no Adopt button.
		assertNull("the folding process has nothing to adopt", find(find(fp.getContentPane(), SuggestScreen.class), JButton.class));
	}

	@Test
	public void aStepMissingFromItsDatabaseIsLeftOutWithTheStepsBeforeIt() throws Exception {
		final SuggestScreen ss = screens().get(0);
		// The first candidate's prev is 3, the level-3 row removed below.
		assertEquals(3, ss.diagram.prev);
		String old = frame().dbFiles[2];
		// A copy of level 3's database without rows 3 to 8 replaces it during the click, and
		// finally restores the full file for the other tests.
		frame().dbFiles[2] = without(3, 3, 8);
		try{
			edt(new Runnable(){ public void run(){ find(ss, JButton.class).doClick(); } });
		}finally{
			frame().dbFiles[2] = old;
		}
		SuggestFrame fp = foldingProcess();
		// With the level-3 row missing, only the adopted step and a four-vertex step remain.
		assertEquals(2, fp.getCandidates().size());
		assertEquals(ss.diagram.faces.size(), fp.getCandidates().get(0).faces.size());
		assertEquals(4, fp.getCandidates().get(1).vertices.size());
	}
}
