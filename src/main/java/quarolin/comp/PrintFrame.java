package quarolin.comp;

import javax.swing.JFrame;

/**
 * Print window. QuaroLin.main builds it hidden and nothing opens it yet.
 */
@SuppressWarnings("serial")
public class PrintFrame extends JFrame {

	public PrintFrame(MainFrame mf) {
		super();
	}
}
