/*
 * Takes the main screen's contour and, in two-sided mode, its area points, builds a moment matcher
 * from them, and feeds it every row of the fourth database file before handing it to the shared
 * suggestion frame. The input checks come first and end the call with a message dialog, so no
 * database is opened for an empty drawing. The status message is painted before the row loop, and
 * the toolbar's status text is updated at the end.
 */
package quarolin.comp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import quarolin.Database;
import quarolin.QuaroLin;
import quarolin.file.LoaderString;
import quarolin.geom.Diagram;
import quarolin.matching.ColoredMomentMatch;
import quarolin.matching.Matching;
import quarolin.matching.MomentMatch;

/**
 * Panel on the main frame's right: compares the drawing with every folded state of the last
 * level's database and fills the suggestion window with the closest.
 */
@SuppressWarnings("serial")
public class RetrievalPanel extends JPanel implements ActionListener {
	MainFrame parent;

	/**
	 * Both radio buttons share one ButtonGroup and contour only starts selected, so exactly one
	 * mode is selected at any time.
	 */
	JRadioButton contourOnlyButton = new JRadioButton(QuaroLin.res.getString("ContourOnly"), true);
	JRadioButton twoSidedButton = new JRadioButton(QuaroLin.res.getString("Two-sided"));
	JButton retrieveButton = new JButton(QuaroLin.res.getString("RetrieveButton"));
	JButton showButton = new JButton(QuaroLin.res.getString("Show"));

	public RetrievalPanel(MainFrame mf) {
		parent = mf;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(new TitledBorder(QuaroLin.res.getString("Retrieve")));
		ButtonGroup bg = new ButtonGroup();
		bg.add(contourOnlyButton);
		bg.add(twoSidedButton);
		add(contourOnlyButton);
		add(twoSidedButton);
		add(retrieveButton);
		add(showButton);
		retrieveButton.addActionListener(this);
		showButton.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == retrieveButton){
			retrieve();
		}else if(e.getSource() == showButton){
			QuaroLin.suggestframe.setVisible(true);
		}
	}

	public void retrieve() {
		MainScreen ms = parent.mainscreen;
		if(ms.contourPoints.isEmpty()){
			JOptionPane.showMessageDialog(parent, QuaroLin.res.getString("InputErrorContour"));
			return;
		}
		if(twoSidedButton.isSelected() && ms.areaPoints.isEmpty()){
			JOptionPane.showMessageDialog(parent, QuaroLin.res.getString("InputErrorColor"));
			return;
		}
		parent.statusbar.setMessage(0, QuaroLin.res.getString("Retrieving"));
		// paintImmediately draws the message now; the row loop below runs on the calling thread,
		// so a queued repaint would only appear after it ends.
		parent.statusbar.paintImmediately(parent.statusbar.getVisibleRect());

		// The facial parts keep their place relative to the contour's centroid.
		ms.centering();
		Matching mt;
		if(twoSidedButton.isSelected()) mt = new ColoredMomentMatch(ms.contourPoints, ms.areaPoints);
		else mt = new MomentMatch(ms.contourPoints);

		// The database is opened for each retrieval and closed after the loop, with begin and
		// commit around all the reads.
		Database db = new Database(parent.dbFiles[3]);
		db.begin();
		// Ids run from 1 to getSize. Each diagram keeps its own id as index and its predecessor id
		// as prev, so a later step can follow it back level by level.
		for(long i = 1, n = db.getSize(); i <= n; i++){
			// Ids that no row has are skipped.
			String data = db.getData(i);
			if(data == null) continue;
			Diagram d = LoaderString.load(data);
			d.index = i;
			d.prev = db.getPrev(i);
			mt.compare(d);
		}
		db.commit();
		db.close();

		// This call runs once, after the last compare and before setCandidates, which receives the
		// same matcher.
		mt.setAngleAndScale();
		QuaroLin.suggestframe.setCandidates(parent.dbFiles[3], mt);
		QuaroLin.suggestframe.setVisible(true);
		parent.toolbar.updateStatusText();
	}
}
