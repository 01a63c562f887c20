package quarolin.comp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.RenderedImage;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import quarolin.Config;
import quarolin.Database;
import quarolin.QuaroLin;
import quarolin.file.ExporterEPS;
import quarolin.file.ExporterPNG;
import quarolin.file.FileFilterEx;
import quarolin.file.LoaderString;
import quarolin.geom.Diagram;
import quarolin.geom.Edge;
import quarolin.geom.Face;
import quarolin.geom.Halfedge;
import quarolin.geom.Vertex;
import quarolin.matching.Matching;

/**
 * Window that shows candidate diagrams as SuggestScreens in a wrapping, scrollable panel, one page
 * of menu.pagesize candidates at a time, with an optional color chooser on the right.
 */
public class SuggestFrame extends JFrame {
	MainFrame mainframe;
	SuggestMenu menu;
	/* fields */
	private FileFilterEx fileFilterEPS = new FileFilterEx(new String[]{".eps"}, "(*.eps) EPSFile");
	private FileFilterEx fileFilterPNG = new FileFilterEx(new String[]{".png"}, "(*.png) PNGFile");
	private ArrayList<Diagram> candidates;
	private ArrayList<SuggestScreen> screens;
	/***	panels	***/
	private JPanel panel;
	private JSplitPane splitpane;
	private JScrollPane scrollpane;
	private ColorChooserPanel ccp;
	public Config config;
	/***	StatusBar	***/
	private StatusBar statusbar = new StatusBar(1);

	/**
	 * Constructor of SuggestFrame. Add Components to the frame.
	 */
	public SuggestFrame(MainFrame mainFrame) {
		this.candidates = new ArrayList<Diagram>();
		this.screens = new ArrayList<SuggestScreen>();
		initialize(mainFrame);
	}
	public SuggestFrame(MainFrame mainFrame, Diagram current){
		this.candidates = new ArrayList<Diagram>();
		this.screens = new ArrayList<SuggestScreen>();
		initialize(mainFrame);
		
		// Walks the prev chain back from the current diagram, reading one step from each database
		// from dbFiles[3] down to dbFiles[0], so candidates run from the latest step to the
		// earliest. A step that is missing or can't be read is left out, and so are the steps
		// before it, since its prev is unknown.
		long prev= current.index;
		for(int i=3; i>=0; i--){
			Database db = new Database(mainFrame.dbFiles[i]);
			db.begin();
			Diagram d=null;
			try {
				if(!db.cursor.goTo(prev)) throw new Exception();
				d=LoaderString.load(db.cursor.getString("data"));
				prev = db.cursor.getInteger("prev");
				d.prev=prev;
				d.angle=current.angle;
			} catch (Exception e) {
				prev=-1;
			}
			// Records which database level the step came from.
			if(d!=null){
				d.anglePriority=i;
				candidates.add(d);
			}
			db.commit();
			db.close();
		}
		// The last candidate is a fresh 200x200 diagram with the same angle, standing for the
		// start of the folding sequence.
		Diagram init=new Diagram();
		init.initialize(200,200);
		init.angle=current.angle;
		candidates.add(init);
		setTitle("Folding Process");
		/***  Draw panels  ***/
		generatePanels();		
	}
	
	public void initialize(MainFrame mainFrame){
		mainframe=mainFrame;
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// Opens just right of the main frame, at the same height and 1.8 times its width.
		setBounds( mainframe.getX()+mainframe.getWidth(), mainframe.getY(), (int)(mainframe.getWidth()*1.8), mainframe.getHeight());
		
		/***  Menu  ***/
		menu = new SuggestMenu(this);
		getContentPane().add(menu, BorderLayout.NORTH);

		/*** Set Configs ***/
		config = new Config(Config.NORMAL);

		/***  panels  ***/
		// panel : contains screens
		panel = new JPanel();
	    // set flow layout
	    FlowLayout layout = new FlowLayout(){
		    // override the preferedLayoutSize method
		    public Dimension preferredLayoutSize(Container target){
		        // FlowLayout normally reports its preferred size as one long row. This wraps rows
		        // at the parent's width, so the scroll pane scrolls vertically instead of
		        // horizontally. With width 600, hgap 5 and three 250-wide screens, the running
		        // widths are 255 and 510, and the third (765) wraps, giving 2 rows.
		        synchronized (target.getTreeLock()){
		            int hgap = getHgap();
		            int vgap = getVgap();
		            // Uses the viewport's width, so the panel must already sit inside the scroll
		            // pane when layout runs.
		            int seprWidth = target.getParent().getSize().width;
		            int tempWidth = 0,tempHeight =0,totalHeight = 0;
		            int lineCount = 1;
		            int nComponent = target.getComponentCount();
		 
		            for(int i = 0; i < nComponent;i++){
		              Component comp = target.getComponent(i);
		              Dimension d = comp.getPreferredSize();
		              // A gap is counted before every component, including the first in a row.
		              tempWidth += hgap;
		              if(tempWidth + d.width > seprWidth){
		            	// move to the next line
		                totalHeight += tempHeight;
		                tempHeight = 0;
		                tempWidth = 0;
		                lineCount ++;
		              }
		              tempHeight = Math.max(tempHeight,d.height);
		              tempWidth += d.width;
		            }
		 
		            // One vgap above each row plus one below the last: 2 rows give 3 gaps.
		            totalHeight += tempHeight + (lineCount + 1)*vgap;
		 
		            return new Dimension(seprWidth,totalHeight);
		        }
		    }
		};
		layout.setAlignment(FlowLayout.LEFT);
		panel.setLayout(layout);

	    // a scroll pane that contains the panel
	    scrollpane=new JScrollPane(panel);
	    // Scrolls 25 pixels per unit step.
	    scrollpane.getVerticalScrollBar().setUnitIncrement(25);
	    scrollpane.addComponentListener(new ComponentListener() {
			
			@Override
			public void componentShown(ComponentEvent e) {
			}
			
			// The preferred height depends on the viewport width, so wrapping must be recomputed
			// on every resize.
			@Override
			public void componentResized(ComponentEvent e) {
				// re-calculate the preferedlayout size of the panel
				panel.revalidate();
			}
			
			@Override
			public void componentMoved(ComponentEvent e) {
			}
			
			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});
		
		ccp = new ColorChooserPanel(this);
	    // The first listener sets the foreground color and the second the background. Each change
	    // pushes the shared config to every screen on the page.
	    ccp.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				ColorSelectionModel csm = (ColorSelectionModel)e.getSource();
				config.forecolor = csm.getSelectedColor();
				updateConfigs();
				
			}
		},
	    new ChangeListener() {
				
			@Override
			public void stateChanged(ChangeEvent e) {
				ColorSelectionModel csm = (ColorSelectionModel)e.getSource();
				config.backcolor = csm.getSelectedColor();
				updateConfigs();				
			}
		});
	   
	    // JSplitPane will contain scrollpane and the color chooser panel
		splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollpane, null);
		
		getContentPane().add(splitpane, BorderLayout.CENTER);

		/***	status bar	***/
		getContentPane().add(statusbar, java.awt.BorderLayout.SOUTH);
		// initial status
		statusbar.setMessage(0, QuaroLin.res.getString("SuggestDescription"));
		
	}

	/**
	 * Set Candidates
	 * @param filepath unused
	 * @param mt matching result whose diagrams become the candidates
	 */
	public void setCandidates(String filepath, Matching mt) {
		this.candidates.clear();
		refresh();
		
		// The count comes from the static Matching.size, so mt.diagrams must hold at least that
		// many entries.
		int n = Matching.size;
		for(int i=0;i<n;i++){
			Diagram d = mt.diagrams[i];
			// Each diagram is changed in place before it is stored.
			d.setFacialParts(mainframe.mainscreen.facialParts);
			d.moveToCenterAndRotate();
			d.fitSize(config.size, config.scale);
			this.candidates.add(d);
		}
		
		setTitle("Top " + (Matching.size)+ " Results");
			
		/***  Draw panels  ***/
		generatePanels();
	}

	/**
	 * generates panels in case there're more than 500 candidates, divide them into several pages and switch among them
	 * 
	 */
	public void generatePanels(){
		refresh();
		
		// Add panels corresponding to pageIndex
		int i = menu.pagesize * menu.page;
		int n = (i+menu.pagesize < this.candidates.size()) ? (i+menu.pagesize) : this.candidates.size();
		for ( ;i < n; i++) {
			Diagram diagram = candidates.get(i);
			SuggestScreen ss = new SuggestScreen(this, i);
			ss.diagram = diagram;
			// set tooltip of the panel
			String str = "rotation: " + (diagram.angle / Math.PI * 180);
			str += " at " + diagram.index;
			str += " before " + diagram.prev;
			ss.setToolTipText(str);
			screens.add(ss);
			panel.add(ss);
		}

		// Rebuilds the page menu every time, so the page count follows the candidate count.
		menu.updatePages(candidates.size());
		
		validate();
		repaint();
	}
	
	/** 
	 *  refresh
	 *  removes all screens and scrolls back to the top
	 */
	private void refresh() {
		panel.removeAll();
		// Adding without a constraint places the split pane at the BorderLayout center again.
		getContentPane().add(splitpane);
		// roll back scroll bar
		JScrollBar vBar = scrollpane.getVerticalScrollBar();
		// Starts each page scrolled to the top.
		vBar.setValue( 0 );

		screens.clear();
	}
	
	/**
	 * Set the draw type of all screens
	 * @param drawType e.g Normal, White etc.
	 */
	public void updateScreens(int drawType) {
		for (SuggestScreen ss : screens) {
			ss.drawType = drawType;
			ss.repaint();
		}		
	}
	/**
	 * Like the other update methods, this reaches only the screens of the current page.
	 */
	public void updateScreens(Boolean showFacialParts) {
		for (SuggestScreen ss : screens) {
			ss.drawFacialParts = showFacialParts;
			panel.repaint();
		}		
	}

	// update Configs
	public void updateConfigs() {
		for (SuggestScreen ss : screens) {
			ss.setConfig(config);
			panel.revalidate();
		}		
	}

	public void updateBackgroundOpaque(Boolean clearbg) {
		for (SuggestScreen ss : screens) {
			ss.backgroundOpaque = clearbg;
			ss.repaint();
		}		
	}
	
	// Export the current suggests to eps or png files
	public void exportFile(){
		JFileChooser fileChooser = new JFileChooser();
		// set filters
		fileChooser.addChoosableFileFilter(fileFilterEPS);
		fileChooser.addChoosableFileFilter(fileFilterPNG);
		
		// display save dialog		
		int result = fileChooser.showSaveDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			try {
				// selected file filter
				String ext = null;
				// The extension comes from the chosen filter. With any other filter, ext stays
				// null and the save fails with an error dialog after the overwrite check.
				if (fileChooser.getFileFilter() == fileFilterEPS) {ext = "eps";}
				else if (fileChooser.getFileFilter() == fileFilterPNG) {ext = "png";}

				// file path
				String filePath = fileChooser.getSelectedFile().getPath();
				// The count goes between the name and the extension, so a typed extension is taken
				// off first: "cand.eps" gives cand000.eps, cand001.eps, ...
				if (filePath.endsWith("." + ext)) {
					filePath = filePath.substring(0, filePath.length() - ext.length() - 1);
				}
				// The overwrite check looks at the first numbered file, which every export writes.
				File file = new File(getCountFilePath(0, filePath) + "." + ext);
				if (file.exists()) {
					if (JOptionPane.showConfirmDialog
						(null, QuaroLin.res.getString("Warning_SameNameFileExist"), QuaroLin.res.getString("DialogTitle_FileSave"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
							!= JOptionPane.YES_OPTION)
								return;
				}

				if (ext == null) {
					throw new Exception();
				}
				
				// write result to file
				if (ext == "eps") {
					int n = candidates.size();
					
					for(int i=0;i<n;i++){
						String countFilePath = getCountFilePath(i, filePath);
						countFilePath += "." + ext;
						ExporterEPS.export( candidates.get(i), countFilePath);
					}
				} 
				else if (ext == "png") {
					int n = screens.size();
					for(int i=0;i<n;i++){
						String countFilePath = getCountFilePath(i, filePath);
						countFilePath += "." + ext;
						
						RenderedImage ri = screens.get(i).getBufferedImage();
						ExporterPNG.export(ri, countFilePath);
					}
				}		
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog(this, e.toString(), QuaroLin.res.getString("Error_FileSaveFailed"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Pads the index to at least three digits without grouping: 7 gives "007" and 1234 gives
	 * "1234".
	 */
	public String getCountFilePath(long index, String filePath) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(3);
		nf.setGroupingUsed(false);
		
		
		return filePath + nf.format(index);
	}
	
	public ArrayList<Diagram> getCandidates(){
		return candidates;
	}

	/**
	 * Make initial diagram, i.e.
	 * all vertices lay exactly to a [dx * dy] rectangular
	 * in the center of the canvas.
	 * @param dx
	 * @param dy
	 */
	public Diagram makeInitialDiagram( double dx, double dy ){
		Diagram diag = new Diagram();
	
		ArrayList<Vertex> vlist = diag.vertices; 
		vlist.add( new Vertex( dx/2, dy/2 ) );
		vlist.add( new Vertex( dx/2, -dy/2 ) );
		vlist.add( new Vertex( -dx/2, -dy/2 ) );
		vlist.add( new Vertex( -dx/2, dy/2 ) );
	
		// Make one and only polygon
		Face f = new Face();
		f.isFront = false;
		diag.faces.add( f );
	
		// Make edge #0
		Edge e = null;
		Vertex v0 = vlist.get(vlist.size()-1);
		Vertex v1 = vlist.get(0);
		e = new Edge( v0, v1 );
		diag.edges.add( e );
		v0.edges.add( e );
		v1.edges.add( e );
		// Make halfedge
		Halfedge he0 = new Halfedge( v1, f );
		f.halfedges.add( he0 );
		e.left = he0;
		he0.edge = e;
	
		// making all the other halfedges
		Halfedge he1 = null;
		int n = vlist.size();
		for( int i=1; i<n; i++ ){
			// Make edges #1, #2, ..., #(n-1)
			v0 = vlist.get(i-1);
			v1 = vlist.get(i);
			e = new Edge( v0, v1 );
			diag.edges.add( e );
			v0.edges.add( e );
			v1.edges.add( e );
	
			// Make Halfegdes
			he1 = new Halfedge( v1, f );
			f.halfedges.add( he1 );
			e.left = he1;
			he1.edge = e;
			// Link halfedges
			he0.next = he1;
			he1.prev = he0;
			he0 = he1;
		}
	
		// Link the last halfedge to the first one
		he1.next = f.halfedges.get(0);
		f.halfedges.get(0).prev = he1;
		
		return diag;
	}
	
	/*** color chooser  ***/	
	// Switch the ColorChooser between On/Off
	public void switchColorChooser() {
		// no color chooser shown
		if (splitpane.getRightComponent() == null) {
			splitpane.setRightComponent(ccp);
			// Set the current color to the color chooser
			ccp.setColors(config.forecolor, config.backcolor);	
		}
		// hide color chooser
		else {
			removeRightComponent();
		}	
	}
	
	public void removeRightComponent() {
		splitpane.setRightComponent(null);		
	}
}
