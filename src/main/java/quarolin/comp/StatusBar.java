/*
 * Shows one text per slot in a single grid row of equally wide, etched labels; setMessage replaces
 * a slot's text by its index.
 */
package quarolin.comp;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Status bar made of slots, one label each, side by side.
 */
@SuppressWarnings("serial")
public class StatusBar extends JPanel {
	private JLabel[] labels;

	public StatusBar(int slots) {
		setLayout(new GridLayout(1, slots));
		labels = new JLabel[slots];
		for(int i = 0; i < slots; i++){
			labels[i] = new JLabel(" ");
			labels[i].setBorder(new EtchedBorder());
			add(labels[i]);
		}
	}

	public void setMessage(int slot, String text) {
		// slot must be below the count passed to the constructor, or the array access throws.
		labels[slot].setText(text);
	}
}
