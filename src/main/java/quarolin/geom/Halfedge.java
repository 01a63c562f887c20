/*
 * Half-edge record linking a directed edge to its next and prev in the face ring, its opposite
 * pair, its undirected edge, its start vertex and its face. The copy constructor rebuilds these
 * links inside a copied mesh through copyTo forwarding pointers.
 */
package quarolin.geom;

public class Halfedge {
	public Halfedge next = null;
	public Halfedge prev = null;
	public Halfedge pair = null;
	public Edge edge = null;
	public Vertex vertex = null;
	public Face face = null;
	
	public Halfedge copyTo = null;
	
	/**
	 * Needs he's vertex and face copied first. Neighbours copied earlier are linked both ways now,
	 * and later ones link back when they are copied; edge is not copied.
	 */
	public Halfedge(Halfedge he) {
		he.copyTo = this;
		next = he.next.copyTo;
		if (next != null) next.prev = this;
		prev = he.prev.copyTo;
		if (prev != null) prev.next = this;
		if (he.pair != null) {
			pair = he.pair.copyTo;
			if (he.pair.copyTo != null) he.pair.copyTo.pair = this;
		}
		vertex = he.vertex.copyTo;
		face = he.face.copyTo;
	}
	public Halfedge(Vertex v, Face f) {
		vertex = v;
		face = f;
	}

    public Halfedge(Vertex v, Halfedge ne, Halfedge pr, Halfedge pa, Edge e) {
        vertex = v;
        next = ne;
        prev = pr;
        pair = pa;
        edge = e;
    }

    public boolean hasPair() {
        if(pair == null)return false;
        else return true;
    }
}
