/*
 * Keeps a folded-paper model as a half-edge mesh, where faces hold halfedges in cyclic order, each
 * edge links one halfedge (left) or two (left and right), and each vertex lists its edges.
 * initialize builds one rectangular face, and reconstruct rebuilds edges and halfedge pairs from
 * the faces' halfedge lists. After a change to the geometry, fold, mirroring, turnover and
 * reconstruct set each face's side from its vertex winding and then its layer z, from which
 * Edge.setState classifies creases. The picking methods use a tolerance of 10/scale in model
 * units.
 */
package quarolin.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import quarolin.matching.Matching;

public class Diagram {

	public ArrayList<Face> faces = new ArrayList<Face>();
	public ArrayList<Vertex> vertices = new ArrayList<Vertex>();
	public ArrayList<Edge> edges = new ArrayList<Edge>();
	public ArrayList<FacialPart> facialparts = new ArrayList<FacialPart>();
	public AffineTransform affineTransform = new AffineTransform();
	/**
	 * scale divides the picking tolerance and is the first factor of affineTransform; shape only
	 * ever grows, through setShapeValue.
	 */
	public double scale = 1.5, transX = 0, transY = 0, angle = 0, shape = 0;
	public int axiom = 0, anglePriority = 0;
	public long index = 0, prev = 0;
	
	public Diagram copyTo = null;
	
	public Diagram(){}
	/**
	 * Copy order matters: faces copy their halfedges, and Edge(Edge) reads copyTo on its vertices
	 * and halfedges, so vertices and faces must be copied before edges.
	 */
	public Diagram(Diagram diag){
		this.scale = diag.scale;
		this.transX = diag.transX;
		this.transY = diag.transY;
		this.angle = diag.angle;
		this.axiom = diag.axiom;
		this.anglePriority = diag.anglePriority;
		this.index = diag.index;
		this.prev = diag.prev;
		for(Vertex v: diag.vertices)
			this.vertices.add(new Vertex(v));
		for(Face f: diag.faces)
			this.faces.add(new Face(f));
		for(Edge e: diag.edges)
			this.edges.add(new Edge(e));
		// Fills each copied vertex's edge list with the copies of the original's edges, reached
		// through copyTo, which needs the edge copies made just above.
		for(Vertex v: diag.vertices)
			for(Edge e: v.edges)
				v.copyTo.edges.add(e.copyTo);
		for(FacialPart fp: diag.facialparts)
			this.facialparts.add(new FacialPart(fp));
		// Scale comes first, so transX and transY act in scaled units, and the rotation acts
		// before both.
		affineTransform.setToIdentity();
		affineTransform.scale(scale, scale);
		affineTransform.translate(transX, transY);
		affineTransform.rotate(angle);
	}
	
	/**
	 * Sides go before layers because setZvalues ends with Edge.setState, which reads isFront.
	 */
	public void update(){
		setShapeValue();
		setFacesSide(); //表裏情報を付与
		setZvalues(); //各面のレイヤー値を変更
	}
	
	
	/**
	 * Drops the copy links left by the copy constructors on this diagram and its vertices, faces,
	 * halfedges and edges.
	 */
	public void clearCopyTo(){
		this.copyTo = null;
		for(Vertex v: vertices) 
			v.copyTo = null;
		for(Face f: faces){
			f.copyTo = null;
			for(Halfedge he: f.halfedges)
				he.copyTo = null;
		}
		for(Edge e: edges)
			e.copyTo = null;
	}

	
	
	public void outputGeometry(){
		System.out.println("-- outputGeometry--");
		//faces
		System.out.println(faces.size()+" faces");
		for(Face f: faces){
			System.out.println(f.z + " : " + f + " has " + f.halfedges.size() + " halfedges");
			for(Halfedge he: f.halfedges)
				System.out.println(he.edge + " : " + he + " -> " + he.vertex + " => " + he.next);
		}

		//vertices
		System.out.println(vertices.size()+" vertices");
		System.out.println(vertices);

		//edges
		System.out.println(edges.size()+" edges");
		for(Edge e: edges)
			System.out.println(e + " : "+e.sv+" and "+e.ev);
		
	}
	
	
	
	
	/**
	 * Returns the nearest selectable vertex within 10/scale, or null.
	 */
	public Vertex pickVertex(Point2D.Double p){
		double minDistance = Double.MAX_VALUE;
		Vertex nearestVertex = null;

		for(Vertex v: vertices){
			if(!v.isSelectable) continue;
			double dist = p.distance(v.p.x, v.p.y);
			
			double diff = dist - minDistance;
			diff = (diff<0) ? -diff : diff;
			
			// equally near: prefer the vertex on the upper layer
			if(diff < 0.000001){
				// A tie within 1e-6 keeps the vertex with the higher z value.
				int z0 = nearestVertex.getZvalue();
				int z1 = v.getZvalue();
				if(z0<z1){
					minDistance = dist;
					nearestVertex = v;
				}
			} else if(dist<minDistance){
				minDistance = dist;
				nearestVertex = v;
			}
		}
		
		
		// With the default scale 1.5, a vertex counts only if it is closer than about 6.67 units.
		if(minDistance < 10./scale) return nearestVertex;
		
		return null;
	}
	
	
	/**
	 * Finds the edge with the least distance from GeomUtil.DistancePointToLine to its endpoints
	 * and returns the nearest point on it, or null if that distance is not below 10/scale.
	 */
	public Vec2D pickPointOnEdge(Point2D.Double p) {
		double minDistance = Double.MAX_VALUE;
		Vec2D v = new Vec2D(p.x, p.y);
		Edge nearestEdge = null;
		for (Edge e : edges) {
			double dist = GeomUtil.DistancePointToLine(v, e.sv.p, e.ev.p);
			double diff = dist - minDistance;
			diff = (diff<0) ? -diff : diff;
			if (dist < minDistance) {
				minDistance = dist;
				nearestEdge = e;
			}
		}
		if (minDistance < 10. / scale)
			return GeomUtil.getNearestPointToLine(v, nearestEdge.sv.p, nearestEdge.ev.p);
		return null;
	}

	
	/**
	 * Returns the first edge in list order that both points lie within 10/scale of, not the
	 * closest one.
	 */
	public Edge pickNearerstEdge(Vec2D start, Vec2D end){
		for (Edge e : edges) {
			double d0 = GeomUtil.DistancePointToLine(start, e.sv.p, e.ev.p);
			double d1 = GeomUtil.DistancePointToLine(end, e.sv.p, e.ev.p);
			if(d0<10./scale && d1<10./scale) 
				return e;
		}
		return null;
	}
	
	
	
	/**
	 * 各面のレイヤー値を変更 深さ優先探索
	 */
	private void setZvalues() {
		// z is reset to -1 so that a face the flood fill has not reached can be told apart and
		// given the next layer number.
		for (Face f : faces) {
			f.z = -1;
		}
		int i = 0;
		ArrayList<Face> flist = new ArrayList<Face>();
		// Layers are numbered in list order, so the order of faces decides which group gets the
		// lower z; turnover relies on this.
		for (Face f : faces) {
			if (f.z < 0) {
				f.z = i++;
				flist.add(f);
			}
			recursiveSetZvalue(f, flist);
		}
		
		for(Edge e: edges){
			e.setState();
		}
	}

	/**
	 * 各面のレイヤー値処理 再帰メソッド
	 */
	private void recursiveSetZvalue(Face f, ArrayList<Face> flist) {
		// Spreads f's z to every face reached through paired halfedges that does not overlap the
		// face it came from. Two flat neighbours share one z, and an overlapping neighbour waits
		// for its own number.
		for (Halfedge he : f.halfedges) {
			if (he.hasPair()) {
				Face neighbor = he.pair.face;
				if (!flist.contains(neighbor) && !GeomUtil.isFaceOverlap(f, neighbor)) {
					neighbor.z = f.z;
					flist.add(neighbor);
					recursiveSetZvalue(neighbor, flist);
				}
			}
		}
	}



	
	
	/**
	 * 面の表裏情報を設定 (頂点の反時計回り順序の正負を利用)
	 */
	private void setFacesSide(){
		for (Face f : faces) {
			f.setSide();
		}
	}
	
	
	public void fold(){
		for(Vertex v: vertices){
			v.isSelectable = true;
			v.isMovable = true;
		}
		setFacesSide(); //表裏情報を付与
		setZvalues(); //各面のレイヤー値を変更
		
		setShapeValue();
	}
	
	
	public void clearFoldLineAndArrow(){
	}

	
	/**
	 * Moves each vertex to the opposite side of the y axis, the line through (0,-100) and (0,100).
	 * This changes the winding, so sides and layers are worked out again.
	 */
	public void mirroring() {
		Vec2D sv = new Vec2D(0, -100);
		Vec2D ev = new Vec2D(0, +100);
		for (Vertex v : vertices) {
			GeomUtil.moveVertexToOpposite(v, sv, ev);
			v.isMovable = true;
		}
		this.setFacesSide();
		this.setZvalues();
	}


	/**
	 * Reversing the face list reverses the order in which setZvalues numbers layers, and vertices
	 * move across the y axis turned by angle.
	 */
	public void turnover() {
		for(int l=0, r=faces.size()-1; l < r; l++, r--){
			Face tmp = faces.get(l);
			faces.set(l, faces.get(r));
			faces.set(r, tmp);
		}
		Vec2D sv = new Vec2D(0, -100);
		GeomUtil.rotate(sv, angle);
		
		Vec2D ev = new Vec2D(0, +100);
		GeomUtil.rotate(ev, angle);
		for (Vertex v : vertices) {
			GeomUtil.moveVertexToOpposite(v, sv, ev);
			v.isMovable = true;
		}
		this.setFacesSide();
		this.setZvalues();
	}
	

	
	/**
	 * Averages each face's vertices, then averages those face centres into center0.
	 */
	private void setShapeValue() {
		Vec2D center0 = new Vec2D();
		for (Face f : faces) {
			Vec2D center = new Vec2D();
			for (Halfedge he : f.halfedges) {
				center.add(he.vertex.p);
			}
			center.scale(1.0 / f.halfedges.size());
			center0.add(center);
		}
		center0.scale(1.0 / faces.size());
		for (Vertex v : vertices) {
			// Adds the summed vertex distances from center0. For a single square with corners at
			// (±1,±1), center0 is (0,0) and shape grows by 4√2, about 5.66.
			shape += GeomUtil.Distance(center0, v.p);
		}
	}
	
	
	
	
	/**
	 * 各面のハーフエッジからエッジと接続情報を作り直す
	 */
	public void reconstruct() {

		// For each face, links halfedge i-1 to i and last to first. The edge between their
		// vertices is matched regardless of direction, so the first halfedge on an edge becomes
		// its left and a second one, from the adjacent face, becomes its right.
		for (Face f : faces) {
			int n = f.halfedges.size();
			Halfedge he0 = f.halfedges.get(n - 1);
			Halfedge he1 = f.halfedges.get(0);
			he0.next = he1;
			he1.prev = he0;
			Edge e0 = new Edge(he0.vertex, he1.vertex);

			boolean existFlg = false;
			for (Edge e : edges) {
				if (e0.equals(e)) {
					e.right = he1;
					he1.edge = e;
					existFlg = true;
					break;
				}
			}
			if (!existFlg) {
				edges.add(e0);
				e0.left = he1;
				he1.edge = e0;
			}

			for (int i = 1; i < n; i++) {
				he0 = f.halfedges.get(i - 1);
				he1 = f.halfedges.get(i);
				he0.next = he1;
				he1.prev = he0;
				e0 = new Edge(he0.vertex, he1.vertex);

				existFlg = false;
				for (Edge e : edges) {
					if (e0.equals(e)) {
						e.right = he1;
						he1.edge = e;
						existFlg = true;
						break;
					}
				}
				if (!existFlg) {
					edges.add(e0);
					e0.left = he1;
					he1.edge = e0;
				}
			}
		}
		// Only edges that got a right halfedge are shared by two faces, so only those pair their
		// halfedges.
		for (Edge e : edges) {
			e.sv.edges.add(e);
			e.ev.edges.add(e);
			if (e.hasRight()) {
				e.left.pair = e.right;
				e.right.pair = e.left;
			}
		}

		this.setFacesSide();
		this.setZvalues();

	}

	
	
	/**
	 * Union of the faces' polygons, used for bounds and the centre.
	 */
	public Area getArea() {
		Area area = new Area();
		for (Face f : faces) {
			area.add(f.getArea());
		}
		return area;
	}
	
	
	public void fitSize(int screensize, double screenscale) {
		Rectangle2D bounds = getArea().getBounds2D();
		// Keeps the smaller scale, so both sides fit, then takes 90%. Target 400, bounds 200 by
		// 500: wscale 2, hscale 0.8, so scale = 0.72.
		double wscale = (screensize / screenscale) / bounds.getWidth();
		double hscale = (screensize / screenscale) / bounds.getHeight();

		double scale;

		if (wscale < hscale) {
			scale = wscale;
		} else {
			scale = hscale;
		}

		scale *= 0.90;

		for (Vertex v : vertices) {
			v.p.scale(scale);
		}
		for (FacialPart fp : facialparts) {
			fp.p.scale(scale);
			fp.changeSize(scale);
		}

		bounds = getArea().getBounds2D();

		// Centres the result: bounds centred at (30,-10) give transX -30 and transY 10.
		// affineTransform is not rebuilt here.
		this.transX = -bounds.getCenterX();
		this.transY = -bounds.getCenterY();
	}
	
	
	/**
	 * Brings the parts from screen units into model units. With scale 1.5, a part at (30,15) goes
	 * to (20,10) and size 40 goes to 26, since the int size truncates.
	 */
	public void setFacialParts(ArrayList<FacialPart> fplist){
		facialparts.clear();
		for(FacialPart fp: fplist){
			FacialPart copy = new FacialPart(fp);
			facialparts.add(copy);
			copy.p.scale(1/this.scale);
			if(angle < 0.0) {copy.p.x *= -1;} //flip
			copy.changeSize(1/this.scale);
		}
	}
	
	
	/**
	 * The vertices are shifted by the centre from Matching.getCenter of the outline and turned by
	 * angle, but the facial parts are left where they are.
	 */
	public void moveToCenterAndRotate() {
		Vec2D center = Matching.getCenter(getArea().getPathIterator(null));
		for (Vertex v : vertices) {
			v.p.sub(center);
			GeomUtil.rotate(v.p, this.angle);
		}
	}
	
	
	public void rotate() {
		for (Vertex v : vertices) {
			GeomUtil.rotate(v.p, this.angle);
		}
	}
	
	
	/**
	 * Scales the vertices and facial parts about the origin, and also resizes each part's image.
	 */
	public void shrink(double s) {
		for (Vertex v : vertices) {
			v.p.scale(s);
		}
		for(FacialPart fp: facialparts){
			fp.p.scale(s);
			fp.changeSize(s);
		}
	}

	
	/**
	 * Moves vertices and facial parts together so the face features stay on the paper.
	 */
	public void translate(double dx, double dy){
		for(Vertex v: vertices)
			v.p.set(v.p.x+dx, v.p.y+dy);
		for(FacialPart fp:facialparts)
			fp.p.set(fp.p.x+dx, fp.p.y+dy);
	}
	
	
	

	//initialize
	public void initialize(double dx, double dy) {
		
		// Builds a dx by dy rectangle centred on the origin as corners (+,+), (+,-), (-,-), (-,+).
		// It expects empty lists, since it takes its first edge from the last and first entries of
		// vertices.
		this.vertices.add(new Vertex(dx / 2, dy / 2));
		this.vertices.add(new Vertex(dx / 2, -dy / 2));
		this.vertices.add(new Vertex(-dx / 2, -dy / 2));
		this.vertices.add(new Vertex(-dx / 2, dy / 2));

		// create default faces
		Face f = new Face();
		f.isFront = false;
		faces.add(f);

		// create default halfedges
		Edge e = null;
		// Each halfedge points to the end vertex of its edge. All four are left halfedges with no
		// right, so every edge stays STATE_EDGE.
		Vertex v0 = vertices.get(vertices.size()-1);
		Vertex v1 = vertices.get(0);
		e = new Edge(v0, v1);
		edges.add(e);
		v0.edges.add(e);
		v1.edges.add(e);
		Halfedge he0 = new Halfedge(v1, f);
		f.halfedges.add(he0);
		e.left = he0;
		he0.edge = e;
		Halfedge he1 = null;
		int n=vertices.size();
		for (int i = 1; i <n; i++) {
			v0 = vertices.get(i-1);
			v1 = vertices.get(i);
			e = new Edge(v0, v1);
			edges.add(e);
			v0.edges.add(e);
			v1.edges.add(e);
			he1 = new Halfedge(v1, f);
			f.halfedges.add(he1);
			e.left = he1;
			he1.edge = e;
			he0.next = he1;
			he1.prev = he0;
			he0 = he1;
		}
		// Closes the cycle so that next and prev go round all four halfedges.
		he1.next = f.halfedges.get(0);
		f.halfedges.get(0).prev = he1;
	}

}
