/*
 * Builds the main frame's menu bar: a File menu with New, Open and Save As under Ctrl shortcuts,
 * and a View menu with a background-opaque checkbox. One shared actionPerformed dispatches on the
 * event source. Open and Save call the frame's open and save, and New clears the screen and clicks
 * the toolbar's second button. The checkbox copies its state into the screen's backgroundOpaque
 * flag.
 */
package quarolin.comp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import quarolin.QuaroLin;

public class MainMenu extends JMenuBar implements ActionListener
{
	MainFrame parent;
	MainScreen mainscreen;

	/**
	 * Labels come from QuaroLin.res, so each key must exist there.
	 */
	private JMenu menuFile = new JMenu(QuaroLin.res.getString("File"));
	private JMenuItem menuItemNew = new JMenuItem(QuaroLin.res.getString("New"));
	private JMenuItem menuItemOpen = new JMenuItem(QuaroLin.res.getString("Open"));
	private JMenuItem menuItemSave = new JMenuItem(QuaroLin.res.getString("SaveAs"));

	private JMenu menuView = new JMenu(QuaroLin.res.getString("View"));
	/**
	 * Starts checked; the screen's flag is written only when this item is toggled.
	 */
	private JCheckBoxMenuItem menuItemBackgroundOpaque = new JCheckBoxMenuItem(QuaroLin.res.getString("BackgroundOpaque"), true);



	/**
	 * The items are created in field initializers, so QuaroLin.res must be loaded before any
	 * MainMenu is constructed.
	 */
	public MainMenu(MainFrame mf)
	{
		parent = mf;
		add(menuFile);
		menuFile.setMnemonic('f');
		menuFile.add(menuItemNew);
		menuItemNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		menuItemNew.addActionListener(this);
		menuFile.add(menuItemOpen);
		menuItemOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		menuItemOpen.addActionListener(this);
		menuFile.addSeparator();
		menuFile.add(menuItemSave);
		menuItemSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		menuItemSave.addActionListener(this);
		add(menuView);
		menuView.setMnemonic('v');
		menuView.add(menuItemBackgroundOpaque);
		menuItemBackgroundOpaque.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == menuItemOpen)
		{
			parent.open();
		} else if (e.getSource() == menuItemSave)
		{
			parent.save();
		} else if (e.getSource() == menuItemNew)
		{
			parent.mainscreen.initialize();
			// doClick runs that toolbar button's listeners as a real press would. This requires
			// the toolbar to have at least two buttons.
			parent.toolbar.buttons[1].doClick();
		} else if (e.getSource() == menuItemBackgroundOpaque)
		{
			parent.mainscreen.backgroundOpaque = menuItemBackgroundOpaque.isSelected();
		}
		// Repaint runs for every event, including sources not matched above.
		parent.mainscreen.repaint();
	}


}
