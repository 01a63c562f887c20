/*
 * Mesh vertex holding its current and previous position, its incident edges and selection,
 * movement and use flags. The faces around it are collected from those edges and ordered by z.
 */
package quarolin.geom;

import java.util.ArrayList;

public class Vertex {
	public Vec2D p = new Vec2D();
	public Vec2D preP = new Vec2D();
	public ArrayList<Edge> edges = new ArrayList<Edge>();
    public boolean isSelectable = true;
    public boolean isMovable = true;
    public boolean isUsed = false;
    public Vertex copyTo = null;
    
    public Vertex(Vec2D p) {
    	this.p.set(p);
    	preP.set(p);
    }
    public Vertex(double x, double y) {
    	p.set(x, y);
    	preP.set(p);
    }
    /**
     * Sets copyTo so that copied halfedges can find this vertex; edges and isSelectable are not
     * copied.
     */
    public Vertex(Vertex v) {
    	v.copyTo = this;
    	p.set(v.p);
    	preP.set(v.preP);
    	isMovable = v.isMovable;
    	isUsed = v.isUsed;
    }
    
    public boolean hasEqualValue(Vertex v) {
    	if (GeomUtil.Distance(p, v.p) < GeomUtil.EPS) return true;
    	return false;
    }
    
    public int getZvalue() {
    	// Takes the first face, which has the highest z; a vertex with no edges throws.
    	return getFaces().get(0).z;
    }
    public ArrayList<Face> getFaces() {
    	ArrayList<Face> faces = new ArrayList<Face>();
    	for (Edge e: edges) {
    		if ( !faces.contains(e.left.face) ) {
            	// The insert index counts the faces with greater z, so the list stays sorted by
            	// descending z, and a face with equal z goes before those already present.
            	int i = 0; for (Face f : faces) if (e.left.face.z < f.z) i++;
            	faces.add(i, e.left.face);
    		}
    		if ( e.hasRight() && !faces.contains(e.right.face) ) {
            	int i = 0; for (Face f : faces) if (e.right.face.z < f.z) i++;
            	faces.add(i, e.right.face);
    		}
    	}
    	return faces;
    }
}
