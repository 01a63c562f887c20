/*
 * Renders one candidate diagram into a new square ARGB image on every paint. The transform centres
 * the diagram in the panel, scales it by the stored config and shifts it by the diagram's own
 * offset. The mouse handlers change the shared diagram's vertex and facial-part coordinates in
 * place and then repaint, so every later draw of that diagram shows the change. The draw type,
 * part visibility and background start from the parent menu's selections and can be reassigned
 * from outside afterwards.
 */
package quarolin.comp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import quarolin.Config;
import quarolin.QuaroLin;
import quarolin.geom.Diagram;
import quarolin.geom.Face;
import quarolin.geom.FacialPart;
import quarolin.geom.GeomUtil;
import quarolin.geom.Vec2D;
import quarolin.geom.Vertex;
import quarolin.matching.ColoredAreaMatch;

/**
 * One candidate of a SuggestFrame, config.size pixels square. The diagram is drawn about the
 * panel's centre at config.scale, moved by its transX and transY. Left dragging moves the
 * candidate, right dragging its facial parts, and the wheel rotates it about its centre.
 */
@SuppressWarnings("serial")
public class SuggestScreen extends JPanel {
	private SuggestFrame parent;
	private Config config;
	private Point lastPoint;

	public Diagram diagram;
	public int drawType; // 0: Normal, 1: Whole, 2: Colored, 3: White
	public boolean drawFacialParts;
	public boolean backgroundOpaque;

	public SuggestScreen(SuggestFrame parent, int index) {
		this.parent = parent;
		// A new screen follows what the parent's menu shows.
		SuggestMenu m = parent.menu;
		// If several items read as selected, Whole beats Colored and Colored beats White; with
		// none of them selected the type is 0.
		drawType = m.menuItemWhole.isSelected() ? 1 : m.menuItemColored.isSelected() ? 2 : m.menuItemWhite.isSelected() ? 3 : 0;
		drawFacialParts = m.menuItemEyes.isSelected();
		backgroundOpaque = m.menuItemBackgroundOpaque.isSelected();
		setConfig(parent.config);

		MouseAdapter ma = new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				lastPoint = e.getPoint();
			}
			public void mouseDragged(MouseEvent e){
				// Pixel deltas are divided by the scale, so the diagram follows the pointer on
				// screen: at scale 0.5, a 10 pixel drag moves it 20 units.
				double dx = (e.getX() - lastPoint.x) / config.scale;
				double dy = (e.getY() - lastPoint.y) / config.scale;
				lastPoint = e.getPoint();
				if(SwingUtilities.isLeftMouseButton(e)){
					diagram.translate(dx, dy);
				}else if(SwingUtilities.isRightMouseButton(e)){
					// A right drag shifts only the facial parts and leaves the vertices where they
					// are.
					for(FacialPart fp: diagram.facialparts) fp.p.set(fp.p.x + dx, fp.p.y + dy);
				}
				repaint();
			}
			public void mouseWheelMoved(MouseWheelEvent e){
				// Five degrees a notch, about the centre of the candidate's bounds.
				Rectangle2D b = diagram.getArea().getBounds2D();
				// The centre is taken once, before any point moves, so every vertex and part turns
				// about the same c; 36 notches give π, half a turn.
				Vec2D c = new Vec2D(b.getCenterX(), b.getCenterY());
				double theta = e.getWheelRotation() * Math.PI / 36;
				for(Vertex v: diagram.vertices){
					v.p.sub(c);
					GeomUtil.rotate(v.p, theta);
					v.p.add(c);
				}
				for(FacialPart fp: diagram.facialparts){
					// Facial parts are rotated through a copy q and written back with set, while
					// the vertices are shifted, rotated and shifted back in place.
					Vec2D q = new Vec2D(fp.p.x - c.x, fp.p.y - c.y);
					GeomUtil.rotate(q, theta);
					fp.p.set(q.x + c.x, q.y + c.y);
				}
				repaint();
			}
		};
		addMouseListener(ma);
		addMouseMotionListener(ma);
		addMouseWheelListener(ma);

		// Only the retrieval's results carry a level-4 index to follow back.
		if(parent == QuaroLin.suggestframe){
			JButton adopt = new JButton(QuaroLin.res.getString("Adopt"));
			adopt.setMargin(new Insets(0, 2, 0, 2));
			adopt.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Adopt opens a new SuggestFrame on the main frame, built from the diagram
					// this screen currently shows.
					new SuggestFrame(SuggestScreen.this.parent.mainframe, diagram).setVisible(true);
				}
			});
			setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
			add(adopt);
		}
	}

	public void setConfig(Config c) {
		// The screen stores a new Config built from c, so the parent's later changes reach it only
		// through another setConfig call; the preferred size follows the new square size.
		config = new Config(c);
		setPreferredSize(new Dimension(config.size, config.size));
		revalidate();
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// A new image is built on each paint, so drags and menu changes show up without any cached
		// picture.
		g.drawImage(getBufferedImage(), 0, 0, this);
	}

	public BufferedImage getBufferedImage() {
		int size = config.size;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = img.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// A new ARGB image is transparent, so only the opaque background is painted.
		if(backgroundOpaque){
			g2d.setColor(config.backgroundColor);
			g2d.fillRect(0, 0, size, size);
		}
		AffineTransform at = new AffineTransform();
		// The transforms apply to a point in reverse order of these calls: shift by transX and
		// transY, then scale, then move to the panel centre. With size 150, scale 0.5 and no
		// shift, point (20, 0) lands at pixel (85, 75).
		at.translate(size * 0.5, size * 0.5);
		at.scale(config.scale, config.scale);
		at.translate(diagram.transX, diagram.transY);
		g2d.setStroke(config.stroke);

		if(drawType == 0){
			// Later faces lie on top.
			for(Face f: diagram.faces){
				fillAndDraw(g2d, at.createTransformedShape(f.getArea()), f.isFront ? config.forecolor : config.backcolor);
			}
		}else{
			// The other draw types split the diagram with a colored-area matcher and fill only one
			// of its regions.
			ColoredAreaMatch cam = new ColoredAreaMatch();
			cam.segmentation(diagram);
			if(drawType == 1) fillAndDraw(g2d, at.createTransformedShape(cam.t_whole), config.backcolor);
			else if(drawType == 2) fillAndDraw(g2d, at.createTransformedShape(cam.t_colored), config.forecolor);
			else fillAndDraw(g2d, at.createTransformedShape(cam.t_white), config.backcolor);
		}

		if(drawFacialParts){
			for(FacialPart fp: diagram.facialparts){
				Point2D p = at.transform(new Point2D.Double(fp.p.x, fp.p.y), null);
				// Each part image is scaled to its size times the scale and centred on the
				// transformed point; size 80 at scale 0.5 gives a 40 pixel square starting 20
				// pixels up and left of p.
				int s = (int)(fp.size * config.scale);
				g2d.drawImage(fp.img, (int)p.getX() - s / 2, (int)p.getY() - s / 2, s, s, null);
			}
		}
		g2d.dispose();
		return img;
	}

	/**
	 * The fill comes first and the outline second, so the line colour lies on top of the fill
	 * colour at the edges.
	 */
	private void fillAndDraw(Graphics2D g2d, Shape s, Color c) {
		g2d.setColor(c);
		g2d.fill(s);
		g2d.setColor(config.linecolor);
		g2d.draw(s);
	}
}
