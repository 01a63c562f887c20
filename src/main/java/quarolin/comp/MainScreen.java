/*
 * An editing panel where clicks build a contour path and a coloured-area path from typed CPoints,
 * and place, move, resize and delete facial-part images. Every mouse position is first
 * inverse-transformed through affineTransform into drawing coordinates, and the selected toolbar
 * button decides what a click or a move does. Mouse handlers change the shared selection state
 * (selectedFacialPart, selectedPoint, nearestPoint, currentScreenPoint), and paintComponent reads
 * that state to draw the scene into an offscreen ARGB buffer before copying it to the screen.
 * getData and setData turn the three lists into text lines and back.
 */
package quarolin.comp;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import quarolin.CPoint;
import quarolin.geom.FacialPart;
import quarolin.geom.GeomUtil;
import quarolin.matching.HuMoments;
import quarolin.matching.Matching;

/**
 * Editing panel for contour and area paths and placed facial parts. Points are kept in drawing
 * coordinates and mapped to the screen by affineTransform. Toolbar button 0 is pick mode, button 1
 * is contour mode, button 2 is coloured-area mode, and any other index is a facial part.
 */
public class MainScreen extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener, ComponentListener {
	/**
	 * The current mode is read from buttons[0..2].isSelected() on every event, and
	 * enableOne/enableAll lock and unlock the other buttons while an edit is unfinished.
	 */
	private MainToolber toolbar; // 親のツールバークラス

	/**
	 * bufferImage and bufferg are created together, on the first paint or on a resize, and must
	 * always be replaced as a pair.
	 */
	private Image bufferImage; // バッファリングイメージ
	private Graphics2D bufferg; // バッファリングイメージのグラフィック
	
	private Point2D currentMousePoint; // 現在のマウスポインタの位置
	
	/**
	 * Updated on every mouse move; getGeneralPath draws a segment from an open path's last point
	 * to this cursor position.
	 */
	private Point2D currentScreenPoint = new Point2D.Double(); // 現在の描画領域におけるマウスポインタの位置(アフィン変換結果)
	
	private Dimension preSize; // コンポーネントの前回のサイズ

	private BasicStroke bs = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND); // BasicStroke, GeneralPathのlineToに使う
	
	/**
	 * When false, paintComponent clears the buffer to fully transparent pixels instead of white,
	 * so getBufferedImage yields an image with no background.
	 */
	public boolean backgroundOpaque = true; // 背景が不透明かどうか

	/**
	 * Rebuilt only by updateAffineTransform from the panel size, scale and transX/transY; drawing
	 * coordinates have their origin at the panel centre.
	 */
	private AffineTransform affineTransform = new AffineTransform(); // アフィン変換行列
	private double scale = 1.0; // スケーリング倍率
	private double transX = 0.0, transY = 0.0; // 平行移動
	
	/**
	 * Each point carries a segment type: SEG_MOVETO starts a subpath, SEG_LINETO continues it and
	 * SEG_CLOSE ends it, so the list order is the drawing order.
	 */
	public ArrayList<CPoint> areaPoints = new ArrayList<CPoint>();
	public ArrayList<CPoint> contourPoints = new ArrayList<CPoint>();
	public ArrayList<FacialPart> facialParts = new ArrayList<FacialPart>();
	
	/**
	 * Either a part just chosen from a part button (not yet in facialParts) or an existing part
	 * picked in pick mode; it follows the cursor until a click drops or commits it.
	 */
	private FacialPart selectedFacialPart = null;
	/**
	 * A contour or area point being carried in pick mode; the next left click drops it.
	 */
	private CPoint selectedPoint = null;
	
	/**
	 * Drawn as a green 6x6 square in paintComponent; set on mouse move in pick and area modes.
	 */
	private Point2D nearestPoint;

	/**
	 * Reads mf.toolbar, so the frame's toolbar must already exist when this panel is built.
	 */
	public MainScreen(MainFrame mf) {
		toolbar = mf.toolbar;
		
		setBorder(new EtchedBorder());
		
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		
		addComponentListener(this);
		
		initialize();
	}
	
	/**
	 * 初期化
	 */
	public void initialize(){
		contourPoints.clear();
		areaPoints.clear();
		facialParts.clear();
		
		repaint();
	}
	
	/**
	 * 近傍の特徴点を返す
	 *
	 * @param mp 対象点
	 * @return 対象点の近傍にある特徴点
	 */
	private CPoint getNearestPoint(Point2D mp){
		// Distances are in drawing units and the test is strict: a point exactly 10 away is not
		// found. Contour points are scanned first and only a strictly smaller distance replaces
		// the best, so on a tie the contour point wins.
		double eps = 10;
		double minDistance = Double.MAX_VALUE;
		CPoint tmp = null;
		
		for(CPoint p: contourPoints){
			double dist = p.distance(mp);
			if(dist < minDistance){
				minDistance = dist;
				tmp = p;
			}
		}
		for(CPoint p: areaPoints){
			double dist = p.distance(mp);
			if(dist < minDistance){
				minDistance = dist;
				tmp = p;
			}
		}
		
		if(minDistance < eps) return tmp;
		else                  return null;
	}
	
	/**
	 * 近傍の顔部品 or 特徴点を探し、見つかればその位置をnearestPointにセットする
	 *
	 * @param mp 対象点
	 * @return 近傍に顔部品or特徴点が見つかったかどうか
	 */
	private Boolean searchNearestPoint(Point2D mp){
		FacialPart fp;
		// Facial parts take priority over path points, so a point lying under a part's centre
		// cannot be highlighted.
		if((fp = getNearestFacialPart(mp)) != null){
			nearestPoint = new Point2D.Double(fp.p.x, fp.p.y);
			return true;
		}else{
			CPoint c;
			if((c = getNearestPoint(mp)) != null){
				nearestPoint = new Point2D.Double(c.getX(), c.getY());
				return true;
			}
		}

		return false;
	}

	/**
	 * 近傍の顔部品を返す
	 *
	 * @param p 対象点
	 * @return 対象点の近傍にある顔部品
	 */
	private FacialPart getNearestFacialPart(Point2D p){
		// The radius is measured to the part's centre fp.p, not to its image edge.
		double eps = 15;
		double minDistance = Double.MAX_VALUE;
		FacialPart tmp = null;
		
		for(FacialPart fp: facialParts){
			double dist = GeomUtil.Distance(fp.p.x, fp.p.y, p.getX(), p.getY());
			if(dist < minDistance){
				minDistance = dist;
				tmp = fp;
			}
		}
		
		if(minDistance < eps) return tmp;
		else                  return null;
	}
	
	/**
	 * 選択された顔部品をセットする
	 *
	 * @param fp 選択された顔部品
	 */
	public void setSelectedFacialPart(FacialPart fp){
		selectedFacialPart = fp;
	}
	
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);

		// Created lazily because the panel size is only known once it is laid out; the transform
		// is computed here for the same reason.
		if(bufferImage == null){
			bufferImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			bufferg = (Graphics2D)bufferImage.getGraphics();
			updateAffineTransform();
			preSize = getSize();
		}

		// The identity transform makes the background fill cover the whole buffer in screen
		// pixels, whatever the zoom and pan.
		bufferg.setTransform(new AffineTransform());
		
		if(backgroundOpaque){ // 背景を白くする
			bufferg.setColor(Color.WHITE);
			bufferg.fillRect(0, 0, getWidth(), getHeight());
		}else{ // 透明にする
			Composite orig = bufferg.getComposite();
			// Clear sets every pixel to transparent; the original composite is restored so the
			// later drawing blends normally.
			bufferg.setComposite(AlphaComposite.Clear);
			bufferg.fillRect(0, 0, getWidth(), getHeight());
			bufferg.setComposite(orig);
		}

		bufferg.setTransform(affineTransform);
		
		Graphics2D g2d = bufferg;
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		GeneralPath contour = new GeneralPath();
		
		// A list's first point is always added as SEG_MOVETO, because isPathClosed treats an empty
		// list as closed.
		if(!contourPoints.isEmpty()) contour = getGeneralPath(contourPoints);
		
		GeneralPath area = new GeneralPath();
		
		if(!areaPoints.isEmpty()) area = getGeneralPath(areaPoints);
		
		// Order matters: white contour fill, grey area fill over it, black outlines on top, then
		// the parts, the held part and the highlight.
		g2d.setStroke(bs);
		g2d.setColor(Color.WHITE);
		g2d.fill(contour);
		g2d.setColor(Color.GRAY);
		g2d.fill(area);
		
		g2d.setColor(Color.BLACK);
		g2d.draw(contour);
		g2d.draw(area);
		
		for(FacialPart fp:facialParts){
			// Images are centred on fp.p using fp.size; a part picked from facialParts is also
			// drawn again below, over the others.
			g2d.drawImage(fp.img, (int)fp.p.x - fp.size / 2, (int)fp.p.y - fp.size / 2, null);
		}
		
		if(selectedFacialPart != null){
			g2d.drawImage(selectedFacialPart.img, (int)selectedFacialPart.p.x - selectedFacialPart.size/2, (int)selectedFacialPart.p.y - selectedFacialPart.size / 2, null);
		}

		g2d.setColor(Color.GREEN);
		if(nearestPoint != null){
			g2d.fillRect((int)(nearestPoint.getX()) - 3, (int)(nearestPoint.getY()) - 3, 6, 6);
		}
		
		// The finished buffer is copied in a single draw.
		g.drawImage(bufferImage, 0, 0, this);
	}
	
	/**
	 * Translate to the centre, scale, then pan, so screen = centre + scale * (point + trans).
	 * Example: width 400, scale 2, transX 10, drawing x 5 gives 200 + 2 * 15 = 230.
	 */
	private void updateAffineTransform(){
		affineTransform.setToIdentity();
		affineTransform.translate( getWidth() * 0.5, getHeight() * 0.5 );
		affineTransform.scale( scale, scale );
		affineTransform.translate( transX , transY );
	}
	
	/**
	 * Adds the vector returned by HuMoments.getCentroid for the contour points to every contour
	 * point, area point and part position, so all three keep their relative places.
	 */
	public void centering(){
		Point2D center = HuMoments.getCentroid(Matching.getPointList(contourPoints));
		for(CPoint p: contourPoints){
			p.setLocation(p.getX() + center.getX(), p.getY() + center.getY());
		}
		for(CPoint p: areaPoints){
			p.setLocation(p.getX() + center.getX(), p.getY() + center.getY());
		}
		
		for(FacialPart fp:facialParts){
			fp.p.set(fp.p.x + center.getX(), fp.p.y + center.getY());
		}
		
		repaint();
	}
	
	/**
	 * クリック時の処理
	 *
	 * @param e マウスイベント
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		currentMousePoint = e.getPoint();
		CPoint p = new CPoint();
		
		try{
			// The click is written into p in drawing coordinates, so p is both the lookup position
			// and the point that may be added to a path.
			affineTransform.inverseTransform(currentMousePoint, p);
	
			// Pick mode: a left click drops whatever is held at the click, otherwise picks the
			// nearest part, then the nearest point, and locks the toolbar while it is carried. A
			// right click only deletes a held facial part.
			if(toolbar.buttons[0].isSelected()){
				if(SwingUtilities.isLeftMouseButton(e)){
					FacialPart fp;
					CPoint c;
					if(selectedFacialPart != null){
						selectedFacialPart.p.set(p.x, p.y);
						selectedFacialPart = null;
						toolbar.enableAll();
					}else if(selectedPoint != null){
						selectedPoint.setLocation(p.x, p.y);
						selectedPoint = null;
						toolbar.enableAll();
					}else if(( fp = getNearestFacialPart(p) ) != null){
						setSelectedFacialPart(fp);
						toolbar.enableOne();
					}else if(( c = getNearestPoint(p) ) != null){
						selectedPoint = c;
						toolbar.enableOne();
					}
					
				}else{
					if(selectedFacialPart != null){
						facialParts.remove(selectedFacialPart);
						selectedFacialPart = null;
						nearestPoint = null;
						toolbar.enableAll();
					}
				}
			}else if(toolbar.buttons[1].isSelected()){
				if(SwingUtilities.isLeftMouseButton(e)){
					// 0: moveTo, 1: lineTo, 2: closePath
					if(isPathClosed(contourPoints)) p.setType(CPoint.SEG_MOVETO);
					else                            p.setType(CPoint.SEG_LINETO);
					
					contourPoints.add(p);
	
					System.out.println(p + " : " + p.type);
	
					toolbar.enableOne();
				}else{
					// A right click closes the path only if isPathClosable allows it, then unlocks
					// the toolbar and switches to pick mode; doClick fires the toolbar's action
					// handler, which clears the held part.
					if(isPathClosable(contourPoints)){
						contourPoints.get(contourPoints.size()-1).setType(CPoint.SEG_CLOSE);
						System.out.println("path closed");
						toolbar.enableAll();
						toolbar.buttons[0].doClick();
					}
				}
			}else if(toolbar.buttons[2].isSelected()){
				if(SwingUtilities.isLeftMouseButton(e)){
					CPoint c;
					// Area points snap to an existing point within 10 units, so an area can share
					// vertices with the contour.
					if(( c = getNearestPoint(p)) != null){
						p.setLocation(c);
					}
					if(isPathClosed(areaPoints)) p.setType(CPoint.SEG_MOVETO);
					else                         p.setType(CPoint.SEG_LINETO);
					
					areaPoints.add(p);
					System.out.println(p + " : " + p.type);
	
					toolbar.enableOne();
				}else{
					if(isPathClosable(areaPoints)){
						areaPoints.get(areaPoints.size()-1).setType(CPoint.SEG_CLOSE);
						System.out.println("path closed");
						toolbar.enableAll();
						toolbar.buttons[0].doClick();
					}
				}
			}else{
				// Part mode: a left click commits the part that followed the cursor, any other
				// button discards it, and both return to pick mode.
				if(SwingUtilities.isLeftMouseButton(e))
					facialParts.add(selectedFacialPart);
				selectedFacialPart = null;
				toolbar.buttons[0].doClick();
			}
		}catch(NoninvertibleTransformException ex){
			ex.printStackTrace();
		}
		repaint();
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}
	
	/**
	 * リサイズ時の処理
	 *
	 * @param e ComponentEvent
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		if(getWidth() > 0 && getHeight() > 0){ // 幅や高さが0だとBufferedImageの生成でエラーになる
			preSize = getSize();
			transX = transX - preSize.width * 0.5 + getWidth() * 0.5;
			transY = transY - preSize.height * 0.5 + getHeight() * 0.5;
			// The buffer is rebuilt at the new size and the transform recomputed because its
			// centre depends on the panel size.
			bufferImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			bufferg = (Graphics2D)bufferImage.getGraphics();
			updateAffineTransform();
			
			repaint();
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		currentMousePoint = e.getPoint();
		try{
			// In contour mode this update is all that happens; the repaint then shows the
			// rubber-band segment to the cursor.
			affineTransform.inverseTransform(currentMousePoint, currentScreenPoint);
			if(toolbar.buttons[0].isSelected()){
				if(!searchNearestPoint(currentScreenPoint)){
					nearestPoint = null;
				}
				if(selectedFacialPart != null){
					selectedFacialPart.p.set(currentScreenPoint.getX(), currentScreenPoint.getY());
				}else if(selectedPoint != null){
					selectedPoint.setLocation(currentScreenPoint);
				}
			}else if(toolbar.buttons[1].isSelected()){
				;
			}else if(toolbar.buttons[2].isSelected()){
				CPoint c;
				if(( c = getNearestPoint(currentScreenPoint)) != null){
					nearestPoint = new Point2D.Double(c.getX(), c.getY());
				}else{
					nearestPoint = null;
				}
			}else{
				// Part mode relies on the toolbar having set selectedFacialPart when the part
				// button was pressed.
				selectedFacialPart.p.set(currentScreenPoint.getX(), currentScreenPoint.getY());
			}
		}catch(NoninvertibleTransformException ex){
			ex.printStackTrace();
		}
		repaint();
	}
	
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if(selectedFacialPart != null){
			// Only a held part reacts to the wheel; the wheel rotation count is passed to
			// changeSize as it is.
			selectedFacialPart.changeSize(e.getWheelRotation());
			repaint();
		}
	}
	
	/**
	 * Returns the live buffer, which the next paint overwrites; it is null until the first paint
	 * or resize.
	 */
	public Image getBufferedImage(){
		return bufferImage;
	}
	
	private GeneralPath getGeneralPath(ArrayList<CPoint> l){
		GeneralPath ret = new GeneralPath();
		
		int n = l.size();
		for(int i = 0; i < n; i++){
			CPoint p = l.get(i);
			// A SEG_CLOSE point gets a lineTo before closePath, so the closing point is itself a
			// vertex. Example: types M, L, L, C draw a closed quadrilateral.
			if(p.type == CPoint.SEG_MOVETO){
				ret.moveTo(p.getX(), p.getY());
			}else{
				ret.lineTo(p.getX(), p.getY());
				if(p.type == CPoint.SEG_CLOSE){ ret.closePath(); }
			}
		}
		// While the path is open, a segment is drawn from the last point to the cursor.
		if(!isPathClosed(l)) ret.lineTo(currentScreenPoint.getX(), currentScreenPoint.getY());
		return ret;
	}
	
	/**
	 * Closable only when the path is open, holds at least three points, and its last two points
	 * are not SEG_MOVETO, so the current subpath has at least three vertices. Example: after a
	 * closed triangle plus M, L (5 points) the answer is false; one more L makes it true.
	 */
	private boolean isPathClosable(ArrayList<CPoint> l){
		if( isPathClosed(l) ) return false;
		
		int s = l.size();
		
		if(s < 3) return false;
		if(l.get(s-1).type == CPoint.SEG_MOVETO) return false;
		if(l.get(s-2).type == CPoint.SEG_MOVETO) return false;
		
		return true;
	}

	public boolean isPathClosed(ArrayList<CPoint> l){
		// An empty list counts as closed so the first click starts with SEG_MOVETO.
		if(l.isEmpty()) return true;
		
		if((l.get(l.size()-1).type) == CPoint.SEG_CLOSE){
			return true;
		}
		return false;
	}
	
	/**
	 * Writes one line per item: "c x y type", "a x y type" and "f x y size id". Numbers have 1 to
	 * 6 decimals, a decimal point whatever the locale and no grouping, so 1234.5678901 becomes
	 * "1234.56789", as setData reads it back.
	 */
	public String getData(){
		// The platform separator is used, but setData splits on any whitespace, so files from
		// other platforms still load.
		String crlf = System.getProperty ("line.separator");
		DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
		df.setMaximumFractionDigits(6);
		df.setMinimumFractionDigits(1);
		df.setGroupingUsed(false);
		
		String ret = "";
		// Contour, area and part lines are written in that order; setData appends by tag, so the
		// order within each list is kept.
		for(CPoint c: contourPoints){
			ret += "c " + df.format(c.getX()) + " " + df.format(c.getY()) + " " + c.type + crlf;
		}
		for(CPoint c: areaPoints){
			ret += "a " + df.format(c.getX()) + " " + df.format(c.getY()) + " " + c.type + crlf;
		}
		for(FacialPart fp: facialParts){
			ret += "f " + df.format(fp.p.x) + " " + df.format(fp.p.y) + " " + fp.size + " " + fp.id + crlf;
		}
		
		return ret;
	}
	
	/**
	 * Tokens are split on whitespace and appended to the current lists without clearing them. Each
	 * tag must be followed by its full count of tokens; a missing token or bad number throws, and
	 * tokens that are not tags are skipped one at a time.
	 */
	public void setData(String data){
		StringTokenizer st = new StringTokenizer(data);
		String token = null;
		while( st.hasMoreTokens() ){
		    token = st.nextToken();
		    if(token.compareTo("c") == 0){
		    	token = st.nextToken(); double x = Double.parseDouble(token);
		    	token = st.nextToken(); double y = Double.parseDouble(token);
		    	token = st.nextToken(); int type = Integer.parseInt(token);
		    	contourPoints.add(new CPoint(x, y, type));
		    }else if(token.compareTo("a") == 0){
		    	token = st.nextToken(); double x = Double.parseDouble(token);
		    	token = st.nextToken(); double y = Double.parseDouble(token);
		    	token = st.nextToken(); int type = Integer.parseInt(token);
		    	areaPoints.add(new CPoint(x, y, type));
		    }else if(token.compareTo("f") == 0){
		    	token = st.nextToken(); double x = Double.parseDouble(token);
		    	token = st.nextToken(); double y = Double.parseDouble(token);
		    	token = st.nextToken(); int size = Integer.parseInt(token);
		    	token = st.nextToken(); int id = Integer.parseInt(token);
	    	
		    	// doClick on the saved id makes the toolbar create a fresh FacialPart for that
		    	// button as selectedFacialPart. The id must still be a valid button index, which
		    	// depends on the sorted files in ./images/.
		    	toolbar.buttons[id].doClick();
		    	selectedFacialPart.p.set(x, y);
		    	// Passes the difference between the saved size and the new part's size to
		    	// changeSize.
		    	selectedFacialPart.changeSize(size - selectedFacialPart.size);
		    	facialParts.add(selectedFacialPart);
		    	this.setSelectedFacialPart(null);
		    }
		}
		// Returning to pick mode clears any held part and updates the status text.
		toolbar.buttons[0].doClick();
		repaint();
	}
}
