/*
 * Shared harness for the GUI tests. The first test class to run starts the program, copies the
 * four database files into a temporary directory and points the main frame at the copies, so tests
 * can change them freely. Before each test, leftover windows are disposed and the drawing is reset
 * to contour mode. The helpers run work on the event dispatch thread with invokeAndWait, turn
 * drawing coordinates into screen events, wait for modal dialogs opened through later and answer
 * them, and read diagrams or build reduced copies of a database.
 */
package quarolin.comp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.tmatesoft.sqljet.core.SqlJetTransactionMode;
import org.tmatesoft.sqljet.core.table.ISqlJetCursor;
import org.tmatesoft.sqljet.core.table.SqlJetDb;

import quarolin.Database;
import quarolin.QuaroLin;
import quarolin.file.LoaderString;
import quarolin.geom.Diagram;

/**
 * Starts the program once through QuaroLin.main, on copies of the databases, and drives it with
 * events on the event dispatch thread.
 */
public abstract class GuiTestBase {
	static File tmp;

	@BeforeClass
	public static void startProgram() throws Exception {
		// Static fields survive across test classes in one JVM, so the program starts only once
		// and tmp keeps the directory made by that first start.
		if(QuaroLin.mainframe != null) return;
		tmp = Files.createTempDirectory("quarolin").toFile();
		QuaroLin.main(new String[0]);
		// Reading through onEdt means work already queued on the EDT has run before the frame is
		// used.
		MainFrame mf = onEdt(new Callable<MainFrame>(){ public MainFrame call(){ return QuaroLin.mainframe; } });
		for(int i = 0; i < 4; i++){
			File copy = new File(tmp, "origami" + (i + 1) + ".db");
			Files.copy(new File(mf.dbFiles[i]).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			mf.dbFiles[i] = copy.getPath();
		}
	}

	@Before
	public void reset() throws Exception {
		edt(new Runnable(){ public void run(){
			// Only the two shared frames are kept; dialogs and Folding Process windows left by the
			// previous test are disposed.
			for(Window w: Window.getWindows()){
				if(w != QuaroLin.mainframe && w != QuaroLin.suggestframe) w.dispose();
			}
			QuaroLin.suggestframe.setVisible(false);
			frame().toolbar.enableAll();
			frame().mainscreen.initialize();
			frame().mainscreen.setSelectedFacialPart(null);
			// Clicking the contour button means every test starts in contour mode with an empty
			// drawing.
			frame().toolbar.buttons[1].doClick();
		}});
	}

	static MainFrame frame() {
		return QuaroLin.mainframe;
	}

	static void edt(final Runnable r) throws Exception {
		onEdt(new Callable<Object>(){ public Object call(){ r.run(); return null; } });
	}

	static <T> T onEdt(final Callable<T> c) throws Exception {
		final AtomicReference<T> ret = new AtomicReference<T>();
		final AtomicReference<Exception> err = new AtomicReference<Exception>();
		// invokeAndWait blocks until the task is done. An exception from c is caught on the EDT
		// and rethrown here, on the test thread, so the test fails instead of the error staying on
		// the EDT.
		SwingUtilities.invokeAndWait(new Runnable(){ public void run(){
			try{ ret.set(c.call()); }catch(Exception e){ err.set(e); }
		}});
		if(err.get() != null) throw err.get();
		return ret.get();
	}

	/** Sends a mouse event to the main screen at drawing coordinates (x, y). */
	static void mouse(final int id, final double x, final double y, final int button) throws Exception {
		edt(new Runnable(){ public void run(){
			MainScreen ms = frame().mainscreen;
			// Drawing coordinates are offsets from the screen's centre; on a 600 by 400 screen,
			// (20, 30) becomes pixel (320, 230).
			int sx = (int)Math.round(ms.getWidth() / 2.0 + x), sy = (int)Math.round(ms.getHeight() / 2.0 + y);
			int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0;
			// Click events carry no button-down modifier, because the button has already been
			// released when a click is reported.
			if(id == MouseEvent.MOUSE_CLICKED) mask = 0;
			ms.dispatchEvent(new MouseEvent(ms, id, System.currentTimeMillis(), mask, sx, sy, 1, false, button));
		}});
	}

	static void click(double x, double y, int button) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, x, y, MouseEvent.NOBUTTON);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, button);
	}

	/** Picks toolbar button b, clicks every point and closes the path with a right click. */
	static void drawPath(int b, ArrayList<Point2D> points) throws Exception {
		final int button = b;
		edt(new Runnable(){ public void run(){ frame().toolbar.buttons[button].doClick(); } });
		for(Point2D p: points) click(p.getX(), p.getY(), MouseEvent.BUTTON1);
		// The closing right click goes to the origin; the contour test shows that its position
		// doesn't matter.
		click(0, 0, MouseEvent.BUTTON3);
	}

	/** The first subpath of a path, as drawing points. */
	static ArrayList<Point2D> outline(PathIterator pi) {
		ArrayList<Point2D> ret = new ArrayList<Point2D>();
		double[] c = new double[6];
		// Stops at the first close segment, so only the first subpath is read, and each segment
		// contributes its first coordinate pair.
		while(!pi.isDone() && pi.currentSegment(c) != PathIterator.SEG_CLOSE){
			ret.add(new Point2D.Double(c[0], c[1]));
			pi.next();
		}
		return ret;
	}

	static Diagram row(int level, long id) {
		// level counts from 1, while dbFiles counts from 0.
		Database db = new Database(frame().dbFiles[level - 1]);
		db.begin();
		Diagram d = LoaderString.load(db.getData(id));
		db.commit();
		db.close();
		return d;
	}

	/** A copy of the level's database without the rows first to last. */
	static String without(int level, long first, long last) throws Exception {
		File copy = new File(tmp, "without" + level + "-" + first + "-" + last + ".db");
		Files.copy(new File(frame().dbFiles[level - 1]).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The rows from first to last are deleted from the copy in one write transaction; the file
		// in dbFiles stays untouched.
		SqlJetDb db = SqlJetDb.open(copy, true);
		db.beginTransaction(SqlJetTransactionMode.WRITE);
		ISqlJetCursor c = db.getTable("origami").open();
		c.goTo(first);
		while(!c.eof() && c.getRowId() <= last) c.delete();
		c.close();
		db.commit();
		db.close();
		return copy.getPath();
	}

	/** Runs r later on the event dispatch thread, for actions that open a modal dialog. */
	static void later(Runnable r) {
		// The test thread must not block on a modal dialog, so the action is queued here and the
		// test then waits for the dialog with awaitDialog.
		SwingUtilities.invokeLater(r);
	}

	static JDialog awaitDialog() throws Exception {
		// Polls the visible windows up to 100 times, 100 ms apart, so a dialog has about ten
		// seconds to appear before the test fails.
		for(int i = 0; i < 100; i++){
			JDialog d = onEdt(new Callable<JDialog>(){ public JDialog call(){
				for(Window w: Window.getWindows()){
					if(w instanceof JDialog && w.isShowing()) return (JDialog)w;
				}
				return null;
			}});
			if(d != null) return d;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	/** Answers the open message or confirm dialog and returns its message. */
	static String answer(final int option) throws Exception {
		final JOptionPane pane = find(awaitDialog(), JOptionPane.class);
		return onEdt(new Callable<String>(){ public String call(){
			String m = String.valueOf(pane.getMessage());
			// The message is read first. Setting the pane's value then closes its dialog and
			// becomes the option that the showing call returns.
			pane.setValue(option);
			return m;
		}});
	}

	/** Chooses the filter whose description starts with filter, and approves file. */
	static void choose(final String filter, final File file) throws Exception {
		final JFileChooser fc = find(awaitDialog(), JFileChooser.class);
		edt(new Runnable(){ public void run(){
			for(FileFilter f: fc.getChoosableFileFilters()){
				// If several filters match the prefix, the last one wins.
				if(f.getDescription().startsWith(filter)) fc.setFileFilter(f);
			}
			fc.setSelectedFile(file);
			fc.approveSelection();
		}});
	}

	static void idle() throws Exception {
		// An empty task run through invokeAndWait returns only after the EDT has handled
		// everything queued before it, such as the work a dialog's answer starts.
		edt(new Runnable(){ public void run(){} });
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c, Class<T> cls) {
		for(Component child: c.getComponents()){
			if(cls.isInstance(child)) return (T)child;
			if(child instanceof Container){
				T t = find((Container)child, cls);
				if(t != null) return t;
			}
		}
		return null;
	}
}
