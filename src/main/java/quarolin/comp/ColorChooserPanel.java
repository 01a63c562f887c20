/*
 * Shows two color choosers stacked as cards, one for the fore color and one for the back color,
 * under a row with two toggle buttons and a close button. The toggles switch which chooser card is
 * visible, and the close button asks the owning SuggestFrame to remove its right-hand component.
 * Callers attach one change listener per chooser and push colors in through setColors, always
 * giving the fore-color value first.
 */
package quarolin.comp;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeListener;

public class ColorChooserPanel extends JPanel implements ActionListener
{
	/**
	 * chooser1 is card "c1", shown by the fore-color button; chooser2 is card "c2", shown by the
	 * back-color button. The first argument of addChangeListener and setColors always goes to
	 * chooser1.
	 */
	JColorChooser chooser1 = new JColorChooser();
	JColorChooser chooser2 = new JColorChooser();
	JButton closeButton = new JButton("x");
	JToggleButton foreColorButton = new JToggleButton("set fore-color");
	JToggleButton backColorButton = new JToggleButton("set back-color");
	SuggestFrame parent;
	JPanel p2;
	CardLayout layout;

	public ColorChooserPanel(SuggestFrame sf)
	{
		parent = sf;
		// The button group keeps only one toggle selected at a time. Fore is preselected to match
		// CardLayout, which initially shows the first added card, "c1".
		ButtonGroup bg = new ButtonGroup();
		bg.add(foreColorButton);
		bg.add(backColorButton);
		foreColorButton.setSelected(true);
		foreColorButton.addActionListener(this);
		backColorButton.addActionListener(this);
		closeButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					parent.removeRightComponent();
				}
			}
		);
		closeButton.setMargin(new Insets(0, 5, 0, 5));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JPanel p1 = new JPanel();
		BoxLayout bl = new BoxLayout(p1, BoxLayout.X_AXIS);
		p1.setLayout(bl);
		p1.add(foreColorButton);
		p1.add(backColorButton);
		p1.add(Box.createGlue());
		p1.add(closeButton);
		p2 = new JPanel();
		layout = new CardLayout();
		p2.setLayout(layout);

		p2.add("c1", chooser1);
		p2.add("c2", chooser2);
		add(p1);
		add(p2);
		setPreferredSize(new Dimension(chooser1.getBounds().width, getBounds().height));
	}

	/**
	 * Each listener is added to a separate selection model, so cl1 hears only chooser1 changes and
	 * cl2 hears only chooser2 changes.
	 */
	public void addChangeListener(ChangeListener cl1, ChangeListener cl2)
	{
		ColorSelectionModel csm = chooser1.getSelectionModel();
		csm.addChangeListener(cl1);
		csm = chooser2.getSelectionModel();
		csm.addChangeListener(cl2);
	}

	/**
	 * Setting a color through a selection model notifies that model's change listeners when the
	 * color changes, so listeners added earlier also see these colors.
	 */
	public void setColors(Color c1, Color c2)
	{
		ColorSelectionModel csm = chooser1.getSelectionModel();
		csm.setSelectedColor(c1);
		csm = chooser2.getSelectionModel();
		csm.setSelectedColor(c2);
	}

	/**
	 * An event from any other source leaves the visible card unchanged.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == foreColorButton)
		{
			layout.show(p2, "c1");
		} else if (e.getSource() == backColorButton)
		{
			layout.show(p2, "c2");
		}
	}
}
