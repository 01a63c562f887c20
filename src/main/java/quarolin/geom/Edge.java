package quarolin.geom;

/**
 * Undirected edge with up to two halfedges. left must be set, because Edge(Edge) dereferences it;
 * right is set only when a second face shares the edge.
 */
public class Edge {
	
	public static final int STATE_EDGE = 0, STATE_VALLEY = 1, STATE_MOUNTAIN = 2, STATE_OPEN = 3;
	public Vertex sv = null;
	public Vertex ev = null;
	public Halfedge left =null;
	public Halfedge right = null;
	public int state = STATE_EDGE; //edge:0 valley:1, mountain:2, open=3
	public boolean isUsed = false;
	
	public Edge copyTo = null;
	
	
	/**
	 * Endpoints and halfedges must already be copied, since their copyTo is read.
	 */
	public Edge(Edge e){
		e.copyTo = this;
		this.sv = e.sv.copyTo;
		this.ev = e.ev.copyTo;
		this.left = e.left.copyTo;
		e.left.copyTo.edge = this;
		if(e.hasRight()){
			this.right = e.right.copyTo;
			e.right.copyTo.edge = this;			
		}
		this.state = e.state;
	}
	
	
	public Edge(Vertex sv, Vertex ev){
		this.sv = sv;
		this.ev = ev;
	}
	
	public Vertex oppositeVertex(Vertex v){
		return v==sv ? ev : sv;
	}
	
	
	/**
	 * The higher-layer face decides: front gives valley, back gives mountain. Left z 2 front,
	 * right z 1 gives valley. Equal z gives open; a single face gives a boundary edge.
	 */
	public void setState(){
		if(this.hasRight()){ 		//	edge has face at left and right
			if(left.face.z > right.face.z){
				if(left.face.isFront) state = STATE_VALLEY;
				else state = STATE_MOUNTAIN;
			}else if(left.face.z < right.face.z){
				if(right.face.isFront) state = STATE_VALLEY;
				else state = STATE_MOUNTAIN;
			}else state=STATE_OPEN;
		}else{						//	edge has face only at left
			state = STATE_EDGE; 
		}
	}
	
	public boolean contains(Vertex v){
		return sv==v || ev==v;
	}
	
	/**
	 * Ignores direction. This overloads Object.equals rather than overriding it, so list remove
	 * and contains still compare identity.
	 */
	public boolean equals(Edge e){
		return contains(e.sv) && contains(e.ev);
	}
	
	public double length(){
		return GeomUtil.Distance(sv.p, ev.p);
	}
	
	public boolean hasRight(){
		return right != null;
	}
	
	
	
	/**
	 * Separate Splits an edge into pair(sv, midpoint) and pair(midpoint, ev).
	 * halfedge in Face is also separated.
	 * pair of halfedge is also separated.
	 * @param v midpoint
	 * @return [0] is pair(sv,midpoint), [1] is pair(midpoint,ev)
	 */
	public Edge[] separate(Vertex v) {
		// Returns null and changes nothing when v equals an endpoint. Otherwise v's previous edge
		// list is replaced by the two halves.
		if (sv.equals(v) || ev.equals(v)) {
			return null;
		}
		
		Edge[] edges = new Edge[2];		
				
		//[0]
		Edge e0 = new Edge(sv, v);
		e0.state = state;
		edges[0] = e0;
		sv.edges.remove(this);
		sv.edges.add(e0);
		//[1]
		Edge e1 = new Edge(v, ev);
		e1.state = state;
		edges[1] = e1;
		ev.edges.remove(this);
		ev.edges.add(e1);
		//mid
		v.edges.clear();
		v.edges.add(e0);
		v.edges.add(e1);
		
		separate_subfunc(left, left.face, e0, e1, v, 0);
		if (hasRight()) {
			separate_subfunc(right, right.face, e0, e1, v, 1);
			e0.left.pair = e0.right;
			e0.right.pair = e0.left;
			e1.left.pair = e1.right;
			e1.right.pair = e1.left;		
		}
		e0.isUsed=true;
		e1.isUsed=true;
		return edges;
	}
	
	
	
	
	private void separate_subfunc(Halfedge he, Face f, Edge e0, Edge e1, Vertex v, int side) {

		Edge tmp0, tmp1;
		// A halfedge ending at ev runs from sv to ev, so its first half lies on e0; otherwise the
		// first half lies on e1.
		if(he.vertex==ev){
			tmp0 = e0;
			tmp1 = e1;
		}else{
			tmp0 = e1;
			tmp1 = e0;
		}
		
		//make halfedge(sv, midpoint)
		Halfedge he0 = new Halfedge(v, f);
		// New halfedges go in where he stands, so list order keeps following next and prev. he is
		// replaced by he0 followed by he1.
		f.halfedges.add(f.halfedges.indexOf(he), he0);
		he0.edge = tmp0;
		he0.prev = he.prev;
		he.prev.next = he0;

		//make halfedge(midpoint, ev)
		Halfedge he1 = new Halfedge(he.vertex, f);
		f.halfedges.add(f.halfedges.indexOf(he), he1);
		he1.edge = tmp1;
		he1.next = he.next;
		he.next.prev = he1;
		
		//set each halfedge to edge
		if (side == 0) {
			tmp0.left = he0;
			tmp1.left = he1;
		}else {
			tmp0.right = he0;
			tmp1.right = he1;
		}

		//set previous and next
		he1.prev = he0;
		he0.next = he1;

		//remove halfedge of sv->ev
		f.halfedges.remove(he);
	}
	
	
	
}
