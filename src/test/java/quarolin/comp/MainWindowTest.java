/*
 * Drives the main window through the harness. It checks the startup layout and labels, the
 * resource bundles, drawing contour and area paths, placing, moving and deleting facial parts, the
 * New command, saving and reopening drawings as .dat and .png, and the background-opaque switch.
 * Each test starts from the harness's reset in contour mode with an empty screen, and positions
 * are given in drawing coordinates relative to the screen centre.
 */
package quarolin.comp;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.junit.Test;

import quarolin.CPoint;
import quarolin.QuaroLin;
import quarolin.geom.FacialPart;

public class MainWindowTest extends GuiTestBase {

	/**
	 * Pairs a flat list of numbers into points, so pts(1, 2, 3, 4) gives (1, 2) and (3, 4); the
	 * list needs an even count.
	 */
	static ArrayList<Point2D> pts(double... xy) {
		ArrayList<Point2D> l = new ArrayList<Point2D>();
		for(int i = 0; i < xy.length; i += 2) l.add(new Point2D.Double(xy[i], xy[i + 1]));
		return l;
	}

	static MainScreen screen() {
		return frame().mainscreen;
	}

	/**
	 * Selecting a part button and then one left click places the part; later asserts show that the
	 * toolbar returns to Pick.
	 */
	static void placePart(final int button, double x, double y) throws Exception {
		edt(new Runnable(){ public void run(){ frame().toolbar.buttons[button].doClick(); } });
		click(x, y, MouseEvent.BUTTON1);
	}

	/**
	 * m is the menu's position on the bar and i the item's position within it; getItem gives null
	 * at a separator, so i must point to a real item.
	 */
	static String menu(int m, int i) {
		return ((JMenuBar)frame().getJMenuBar()).getMenu(m).getItem(i).getText();
	}

	@Test
	public void startOpensTheWindowWithItsMenusToolbarAndStatus() throws Exception {
		assertTrue(frame().isShowing());
		assertEquals(800, frame().getWidth());
		assertEquals(600, frame().getHeight());
		assertEquals("New", menu(0, 0));
		assertEquals("Open", menu(0, 1));
		assertEquals("Save As...", menu(0, 3));
		assertEquals("Background opaque", menu(1, 0));
		ArrayList<String> labels = new ArrayList<String>();
		for(javax.swing.JToggleButton b: frame().toolbar.buttons) labels.add(b.getText());
		assertEquals(Arrays.asList("Pick", "Contour", "Area"), labels.subList(0, 3));
		assertEquals("the parts by file name", Arrays.asList("eye", "mouth"), labels.subList(3, 5));
		assertNotNull(find(frame().getContentPane(), RetrievalPanel.class));
		assertEquals(QuaroLin.res.getString("AreaDescription"), find(frame().statusbar, javax.swing.JLabel.class).getText());
	}

	@Test
	public void theJapaneseBundleHoldsEveryKeyOfTheEnglishOne() {
		ResourceBundle en = ResourceBundle.getBundle("quarolin.StringResource", Locale.ENGLISH);
		ResourceBundle ja = ResourceBundle.getBundle("quarolin.StringResource", Locale.JAPANESE);
		for(Enumeration<String> e = en.getKeys(); e.hasMoreElements();){
			String key = e.nextElement();
			// The key serves as the failure message. A Japanese value equal to the English one is
			// treated as a missing or untranslated key, and a key absent from every bundle makes
			// getString throw.
			assertNotEquals(key, en.getString(key), ja.getString(key));
		}
	}

	@Test
	public void aContourClosesOnRightClickWithThreePointsAndSwitchesToPick() throws Exception {
		click(-50, -50, MouseEvent.BUTTON1);
		click(50, -50, MouseEvent.BUTTON1);
		// With only two points the right click doesn't close the path: the contour tool stays
		// selected and the toolbar stays locked.
		click(0, 0, MouseEvent.BUTTON3);
		assertTrue("two points can't close", frame().toolbar.buttons[1].isSelected());
		assertFalse("the toolbar is locked while the path is open", frame().toolbar.buttons[0].isEnabled());
		click(50, 50, MouseEvent.BUTTON1);
		click(0, 0, MouseEvent.BUTTON3);
		// The three points receive types 0, 1 and 2 in the order they were clicked.
		ArrayList<CPoint> c = screen().contourPoints;
		assertEquals(3, c.size());
		assertEquals(0, c.get(0).type);
		assertEquals(1, c.get(1).type);
		assertEquals(2, c.get(2).type);
		assertEquals(-50, c.get(0).x, 1);
		assertTrue(frame().toolbar.buttons[0].isSelected());
		assertTrue(frame().toolbar.buttons[3].isEnabled());
	}

	@Test
	public void areaPointsSnapToPointsWithinTenUnits() throws Exception {
		drawPath(1, pts(-50, -50, 50, -50, 50, 50));
		edt(new Runnable(){ public void run(){ frame().toolbar.buttons[2].doClick(); } });
		assertEquals(QuaroLin.res.getString("ColorAreaDescription"), find(frame().statusbar, javax.swing.JLabel.class).getText());
		// (-45, -46) is about 6.4 from contour point (-50, -50) and snaps to it; (30, -30) is far
		// from every point and stays; (52, 58) is about 8.2 from (50, 50) and snaps.
		click(-45, -46, MouseEvent.BUTTON1);
		click(30, -30, MouseEvent.BUTTON1);
		click(52, 58, MouseEvent.BUTTON1);
		click(0, 0, MouseEvent.BUTTON3);
		ArrayList<CPoint> a = screen().areaPoints;
		assertEquals(3, a.size());
		assertEquals(screen().contourPoints.get(0), a.get(0));
		assertEquals(30, a.get(1).x, 1);
		assertEquals(screen().contourPoints.get(2), a.get(2));
		assertEquals(2, a.get(2).type);
		assertTrue(frame().toolbar.buttons[0].isSelected());
	}

	@Test
	public void aFacialPartFollowsTheCursorScalesWithTheWheelAndIsPlaced() throws Exception {
		edt(new Runnable(){ public void run(){ frame().toolbar.buttons[3].doClick(); } });
		mouse(MouseEvent.MOUSE_MOVED, 20, 30, MouseEvent.NOBUTTON);
		edt(new Runnable(){ public void run(){
			for(int i = 0; i < 10; i++){
				// Each event has scroll amount 1 and wheel rotation 5; the test expects the ten
				// events together to bring the held part to size 80.
				screen().dispatchEvent(new MouseWheelEvent(screen(), MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
						MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 5));
			}
		}});
		mouse(MouseEvent.MOUSE_CLICKED, 20, 30, MouseEvent.BUTTON1);
		assertEquals(1, screen().facialParts.size());
		FacialPart fp = screen().facialParts.get(0);
		assertEquals(80, fp.size);
		assertEquals(80, fp.img.getWidth());
		// As with button 4 further on, the part's id equals the index of the toolbar button that
		// placed it.
		assertEquals(3, fp.id);
		assertEquals(20, fp.p.x, 1);
		assertEquals(30, fp.p.y, 1);
		assertTrue(frame().toolbar.buttons[0].isSelected());
	}

	@Test
	public void pickMovesAPartOrAPointAndARightClickDeletesTheHeldPart() throws Exception {
		drawPath(1, pts(-50, -50, 50, -50, 50, 50));
		placePart(3, 0, 80);
		// The first Pick click at (3, 82) lands near the part at (0, 80) and picks it up; the next
		// click puts it down at (10, 100).
		click(3, 82, MouseEvent.BUTTON1);
		click(10, 100, MouseEvent.BUTTON1);
		assertEquals(10, screen().facialParts.get(0).p.x, 1);
		assertEquals(100, screen().facialParts.get(0).p.y, 1);
		// (48, -52) lies near contour point 1 at (50, -50), which the next click moves to (60,
		// -70).
		click(48, -52, MouseEvent.BUTTON1);
		click(60, -70, MouseEvent.BUTTON1);
		assertEquals(60, screen().contourPoints.get(1).x, 1);
		assertEquals(-70, screen().contourPoints.get(1).y, 1);
		// Picking the part up again and right-clicking while it is held deletes it.
		click(10, 100, MouseEvent.BUTTON1);
		click(10, 100, MouseEvent.BUTTON3);
		assertTrue(screen().facialParts.isEmpty());
	}

	@Test
	public void newClearsTheDrawingAndGoesToContour() throws Exception {
		drawPath(1, pts(-50, -50, 50, -50, 50, 50));
		placePart(3, 0, 80);
		edt(new Runnable(){ public void run(){ frame().getJMenuBar().getMenu(0).getItem(0).doClick(); } });
		assertTrue(screen().contourPoints.isEmpty());
		assertTrue(screen().facialParts.isEmpty());
		assertTrue(frame().toolbar.buttons[1].isSelected());
	}

	@Test
	public void saveAsDatThenOpenRestoresTheDrawingAndSaveAsPngWritesIt() throws Exception {
		drawPath(1, pts(-50, -50, 50, -50, 50, 50));
		drawPath(2, pts(-50, -50, 50, -50, 0, 0));
		placePart(3, 0, 80);
		placePart(4, 10, 20);
		final String data = screen().getData();
		Locale locale = Locale.getDefault();
		// Under a German default locale a decimal comma could appear, so the text must match the
		// one produced under the original locale; finally restores the default for the following
		// tests.
		Locale.setDefault(Locale.GERMANY);
		try{
			assertEquals("a decimal point whatever the locale", data, screen().getData());
		}finally{
			Locale.setDefault(locale);
		}
		File dat = new File(tmp, "drawing.dat");
		// save opens a modal file chooser, so it is queued with later while choose works the
		// chooser from the test thread.
		later(new Runnable(){ public void run(){ frame().save(); } });
		// Saving the name drawing with the .dat filter writes drawing.dat, as the file read below
		// shows.
		choose("(*.dat)", new File(tmp, "drawing"));
		idle();
		assertEquals(data, new String(java.nio.file.Files.readAllBytes(dat.toPath()), "UTF-8"));

		later(new Runnable(){ public void run(){ frame().save(); } });
		choose("(*.dat)", dat);
		// Choosing a file that already exists asks before overwriting; NO leaves the file
		// unchanged.
		assertTrue(answer(JOptionPane.NO_OPTION).contains("Already Exist"));
		later(new Runnable(){ public void run(){ frame().save(); } });
		choose("(*.dat)", new File(tmp, "drawing"));
		assertTrue("the name without its extension", answer(JOptionPane.NO_OPTION).contains("Already Exist"));
		later(new Runnable(){ public void run(){ frame().save(); } });
		// With the All filter no format is known, so a message is answered and no file starting
		// with drawing2 appears.
		choose("All", new File(tmp, "drawing2"));
		answer(JOptionPane.OK_OPTION);
		assertEquals("with no format chosen, nothing is saved", 0, tmp.list((d, n) -> n.startsWith("drawing2")).length);

		later(new Runnable(){ public void run(){ frame().save(); } });
		choose("(*.png)", new File(tmp, "drawing.png"));
		idle();
		BufferedImage png = ImageIO.read(new File(tmp, "drawing.png"));
		// The PNG is as wide as the screen, so the whole screen was saved.
		assertEquals(screen().getWidth(), png.getWidth());

		// New clears the screen first, so the data compared below can only come from the opened
		// file.
		edt(new Runnable(){ public void run(){ frame().getJMenuBar().getMenu(0).getItem(0).doClick(); } });
		later(new Runnable(){ public void run(){ frame().open(); } });
		choose("(*.dat)", dat);
		idle();
		assertEquals(data, screen().getData());
		// Part order survives the round trip: the second part is still the one from button 4.
		assertEquals(4, screen().facialParts.get(1).id);
	}

	@Test
	public void backgroundOpaqueSwitchesTheDrawingBetweenWhiteAndTransparent() throws Exception {
		// The screen is painted into a scratch image before its own buffered image is read, and
		// pixel (5, 5) is what both assertions compare.
		Callable<Integer> corner = new Callable<Integer>(){ public Integer call(){
			BufferedImage g = new BufferedImage(screen().getWidth(), screen().getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = g.createGraphics();
			screen().paint(g2);
			g2.dispose();
			return ((BufferedImage)screen().getBufferedImage()).getRGB(5, 5);
		}};
		assertEquals(Color.WHITE.getRGB(), (int)onEdt(corner));
		edt(new Runnable(){ public void run(){ frame().getJMenuBar().getMenu(1).getItem(0).doClick(); } });
		// >>> 24 keeps only the alpha byte; 0 means fully transparent, while opaque white is
		// 0xFFFFFFFF.
		assertEquals(0, onEdt(corner) >>> 24);
		edt(new Runnable(){ public void run(){ frame().getJMenuBar().getMenu(1).getItem(0).doClick(); } });
		// Toggling the same item a second time brings back the opaque white corner.
		assertEquals(Color.WHITE.getRGB(), (int)onEdt(corner));
	}
}
