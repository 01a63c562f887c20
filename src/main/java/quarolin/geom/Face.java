/*
 * One polygon of paper, with its halfedges in cyclic order, a side flag, a layer index z and a
 * colour. separate cuts it along a new edge into two faces, and getArea turns it into an AWT
 * shape.
 */
package quarolin.geom;

import java.awt.Color;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

public class Face {

	public Color color;
	public Boolean isFront = true;
	public ArrayList<Halfedge> halfedges = new ArrayList<Halfedge>();
	public int z = 0; /* z index of layer */
	
	public Face copyTo = null;
	
	public Face(){
		this.color = new Color(128, 128, 128);
	}
	
	/**
	 * Each halfedge is copied through Halfedge(he), and copyTo is set so that copies of edges can
	 * find this face.
	 */
	public Face(Face f){
		f.copyTo = this;
		this.color = f.color;
		this.isFront = f.isFront;
		this.z = f.z;
		for(Halfedge he: f.halfedges){
			Halfedge hec = new Halfedge(he);
			this.halfedges.add(hec);
		}
	}
	
	


	// set face side by examining ccw halfedge
	public void setSide() {
		// Only the first three vertices are tested, and with fewer than three halfedges isFront
		// keeps its value.
		if(halfedges.size()<3) return;
		Vec2D p0 = halfedges.get(0).vertex.p;
		Vec2D p1 = halfedges.get(1).vertex.p;
		Vec2D p2 = halfedges.get(2).vertex.p;
		if (GeomUtil.CCWcheck(p0,p1,p2))
			isFront = true;
		else
			isFront = false;
	}

	public void reverseFace() {
		isFront = !isFront;
	}

	
	
	public Edge getSharedEdge(Face f) {
		for (Halfedge he : halfedges) {
			if (he.pair != null && he.pair.face.equals(f)) {
				return he.edge;
			}
		}
		return null;
	}
	


	/**
	 * Splits along a new edge v0-v1 whose two halfedges are linked as a pair, so that following
	 * next from each traces one of the two new loops.
	 */
	public Object[] separate(Vertex v0, Vertex v1) {
		Object[] obj = new Object[3]; //0:face0, 1:face1, 2:new edge
		
		Halfedge he0 = GeomUtil.searchHalfedgeHas(v0, halfedges);
		Halfedge he1 = GeomUtil.searchHalfedgeHas(v1, halfedges);

		Edge e = new Edge(v0, v1);
		v0.edges.add(e);
		v1.edges.add(e);

		Halfedge e_he0 = new Halfedge(v1, he1.next, he0, null, e);
		Halfedge e_he1 = new Halfedge(v0, he0.next, he1, null, e);

		he0.next = e_he0;
		he1.next = e_he1;
		e_he0.next.prev = e_he0;
		e_he1.next.prev = e_he1;
		e_he0.pair = e_he1;
		e_he1.pair = e_he0;

		e.left = e_he0;
		e.right = e_he1;

		Face f0 = GeomUtil.makeFace(e_he0);
		Face f1 = GeomUtil.makeFace(e_he1);
		
		// Both halves take this face's layer and side, and this face's own halfedge list is not
		// changed here.
		f0.z = f1.z = this.z;
		f0.isFront = f1.isFront = isFront;

		e_he0.face = f0;
		e_he1.face = f1;
		
		obj[0] = f0;
		obj[1] = f1;
		obj[2] = e;
		
		return obj;
	}
	
	
	/**
	 * Traces the vertices in list order, so the list must not be empty.
	 */
	public Area getArea(){
		GeneralPath gp = new GeneralPath();
		Vertex v = halfedges.get(0).vertex;
		gp.moveTo(v.p.x, v.p.y);
		for (int i = 1, n = halfedges.size(); i < n; i++) {
			v = halfedges.get(i).vertex;
			gp.lineTo(v.p.x, v.p.y);
		}
		gp.closePath();
		return new Area(gp);	
	}

}
