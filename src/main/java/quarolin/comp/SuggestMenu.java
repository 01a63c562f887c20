/*
 * Menu bar for the candidate window that passes each choice on to its parent frame: export, draw
 * type, facial parts, colour chooser, background opacity and panel size. Page items change the
 * shared page index and then ask the frame to rebuild its screens. The frame reads page and
 * pagesize to choose which slice of candidates to show. It calls updatePages after every rebuild,
 * so the page menu always follows the current candidate count.
 */
package quarolin.comp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import quarolin.Config;
import quarolin.QuaroLin;

public class SuggestMenu extends JMenuBar implements ActionListener {
	SuggestFrame parent;
	/***	Menu	***/
	JMenu menuFile = new JMenu(QuaroLin.res.getString("File"));		// File
	JMenuItem menuItemExport = new JMenuItem(QuaroLin.res.getString("Export"));	// export

	JMenu menuPages = new JMenu(QuaroLin.res.getString("Page"));	// page
	/***	View	***/
	JMenu menuView = new JMenu(QuaroLin.res.getString("View"));				// Display
	JRadioButtonMenuItem menuItemNormal = new JRadioButtonMenuItem(QuaroLin.res.getString("Normal"), true);	// Normal
	JRadioButtonMenuItem menuItemWhole = new JRadioButtonMenuItem(QuaroLin.res.getString("Whole"));					// Whole
	JRadioButtonMenuItem menuItemColored = new JRadioButtonMenuItem(QuaroLin.res.getString("Colored"));					// Colored
	JRadioButtonMenuItem menuItemWhite = new JRadioButtonMenuItem(QuaroLin.res.getString("White"));						// White
	JCheckBoxMenuItem menuItemEyes = new JCheckBoxMenuItem(QuaroLin.res.getString("ShowFacialParts"), true);	// Show Facial Parts
	JMenuItem menuItemColorChooser = new JMenuItem(QuaroLin.res.getString("ColorChooser"));			// Color Chooser on/off
	/***	Panel	***/
	JMenu menuPanel = new JMenu(QuaroLin.res.getString("Panel"));			// Panel
	JMenuItem menuItemPanelLarge = new JMenuItem(QuaroLin.res.getString("LargePanel"));		// large
	JMenuItem menuItemPanelNormal = new JMenuItem(QuaroLin.res.getString("NormalPanel"));	// normal
	JCheckBoxMenuItem menuItemBackgroundOpaque = new JCheckBoxMenuItem(QuaroLin.res.getString("BackgroundOpaque"), true);
	
	// pages
	public int page = 0;
	/**
	 * Page is zero-based. The frame shows candidates from page*pagesize up to pagesize of them, so
	 * with 500 per page, page 1 covers indices 500 to 999.
	 */
	public int pagesize=500;
	
	/**
	 * Constructor of SuggestMenu
	 * @param sf parent SuggestFrame
	 */
	public SuggestMenu(SuggestFrame sf){
		/***	Set Parent	***/
		parent = sf;

		// File
		add(menuFile);
		// Export
		menuFile.add(menuItemExport);
		menuItemExport.addActionListener(this);

		add(menuPages);

		// Display
		add(menuView);
		
		// The group keeps the four draw-type items mutually exclusive, while the check-box items
		// stay outside it.
		ButtonGroup drawGroup = new ButtonGroup();	// radiobutton group

		// Normal
		drawGroup.add(menuItemNormal);
		menuView.add(menuItemNormal);
		menuItemNormal.addActionListener(this);

		// Whole		
		drawGroup.add(menuItemWhole);
		menuView.add(menuItemWhole);
		menuItemWhole.addActionListener(this);
		// Colored
		drawGroup.add(menuItemColored);
		menuView.add(menuItemColored);
		menuItemColored.addActionListener(this);
		// White
		drawGroup.add(menuItemWhite);
		menuView.add(menuItemWhite);
		menuItemWhite.addActionListener(this);

		//  Show Facial Parts
		menuView.addSeparator();
		menuView.add(menuItemEyes);
		menuItemEyes.addActionListener(this);
		
		menuView.addSeparator();
		menuView.add(menuItemColorChooser);
		menuItemColorChooser.addActionListener(this);
		// Ctrl+Shift+F toggles the colour chooser pane, which is the same as picking this item.
		menuItemColorChooser.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
		
		// Panel
		add(menuPanel);
		menuPanel.add(menuItemPanelLarge);
		menuItemPanelLarge.addActionListener(this);
		menuPanel.add(menuItemPanelNormal);
		menuItemPanelNormal.addActionListener(this);
		
		menuPanel.addSeparator();
		menuPanel.add(menuItemBackgroundOpaque);
		menuItemBackgroundOpaque.addActionListener(this);
	}
	
	// update pages by the size of candidates
	public void updatePages(int size){
		// The menu is emptied first, because this runs on every rebuild and would otherwise pile
		// up duplicate page items.
		menuPages.removeAll();
		// Integer division plus one always yields at least one page, even with no candidates. An
		// exact multiple gets one more page: 1000 candidates give three items, and page 2 then
		// shows no screens.
		int n = size/pagesize+1;
		for(int i=0;i<n;i++){
			JMenuItem itemPage = new JMenuItemPage(i);

			itemPage.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					
					// The cast holds because this listener is only attached to JMenuItemPage
					// items.
					JMenuItemPage jmip=(JMenuItemPage) e.getSource();
					page=jmip.pageIndex;
					parent.generatePanels();
					
				}
			});
			
			menuPages.add(itemPage);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == menuItemExport) {
			parent.exportFile();
		} else if (e.getSource() == menuItemNormal) {
			// The draw types are numbered 0 to 3 in menu order: Normal, Whole, Colored, White.
			parent.updateScreens(0);
		} else if (e.getSource() == menuItemWhole) {
			parent.updateScreens(1);
		} else if (e.getSource() == menuItemColored) {
			parent.updateScreens(2);
		} else if (e.getSource() == menuItemWhite) {
			parent.updateScreens(3);
		} else if (e.getSource() == menuItemEyes) {
			// isSelected returns a boolean, which cannot widen to int, so it is boxed and reaches
			// the Boolean overload, which sets facial-part drawing.
			parent.updateScreens(menuItemEyes.isSelected());
		} else if (e.getSource() == menuItemColorChooser) {
			parent.switchColorChooser();
		} else if (e.getSource() == menuItemBackgroundOpaque) {
			parent.updateBackgroundOpaque(menuItemBackgroundOpaque.isSelected());
		} else if (e.getSource() == menuItemPanelLarge) {
			// updateConfigs pushes the change to the screens on the page.
			parent.config.setSize(Config.LARGE);
			parent.updateConfigs();
		} else if (e.getSource() == menuItemPanelNormal) {
			parent.config.setSize(Config.NORMAL);
			parent.updateConfigs();
		}
	}
	
	/**
	 * Each page item carries its own index, so a single listener shape can tell which page was
	 * picked. The label shown is "page" plus that zero-based index.
	 */
	private class JMenuItemPage extends JMenuItem{
		
		int pageIndex=0;
		public JMenuItemPage(int index){
			super("page"+index);
			pageIndex=index;
			
		}
		
	}
}
