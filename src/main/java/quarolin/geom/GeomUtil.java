/*
 * Static 2D geometry helpers for a half-edge mesh of polygonal faces: distances, projections, line
 * and segment crossings, side-of-line tests, face area, containment and overlap tests, reflection
 * of vertices across a line, building a face from a halfedge ring, and a union outline through
 * java.awt.geom.Area. Face tests walk a face's halfedges list and use next to reach each edge's
 * end point. Several methods write the shared static scratch vectors, so two such calls must never
 * run at the same time.
 */
package quarolin.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

public class GeomUtil {
	public static final double EPS = 1.0E-6;
	
	/**
	 * Scratch vectors shared by getBisectorVec, getCrossPoint, both segment and line crossing
	 * methods, both nearest-point methods and the face version of CCWcheck; each call overwrites
	 * them.
	 */
	private static Vec2D tmp0 = new Vec2D(), tmp1 = new Vec2D(), tmp2 = new Vec2D();
	
	public static double Distance(Vec2D p0, Vec2D p1) {
		return Distance(p0.x, p0.y, p1.x, p1.y);
	}
	public static double Distance(double x0, double y0, double x1, double y1) {
		return Math.sqrt( (x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1) );
	}
	public static double DistancePointToLine(Vec2D p, Vec2D sp, Vec2D ep) {
		Vec2D np = getNearestPointToLine(p, sp, ep);
		return Distance(p, np);
	}
	
	
	/**
	 * Rotates p in place about the origin by theta radians, counterclockwise in standard axes.
	 */
	public static void rotate(Vec2D p, double theta) {
		double rx = p.x * Math.cos(theta) - p.y * Math.sin(theta);
		double ry = p.x * Math.sin(theta) + p.y * Math.cos(theta);
		p.set(rx, ry);
	}
	/**
	 * Z component of the 3D cross product; positive when v1 turns counterclockwise from v0.
	 */
	public static double cross(Vec2D v0, Vec2D v1) {
		return (v0.x * v1.y - v0.y * v1.x);
	}
	public static Vec2D midpoint(Vec2D p0, Vec2D p1) {
		return new Vec2D( (p0.x + p1.x)*0.5, (p0.y + p1.y)*0.5 );
	}
	/**
	 * Adds the unit vectors from v1 toward v0 and toward v2, so the sum points along the bisector
	 * of the angle at v1 but is not normalized. Example: v1=(0,0), v0=(1,0), v2=(0,1) gives (1,1).
	 */
	public static Vec2D getBisectorVec(Vec2D v0, Vec2D v1, Vec2D v2) {
    	tmp0.set(v0.x - v1.x, v0.y - v1.y);
    	tmp0.normalize();
    	tmp1.set(v2.x - v1.x, v2.y - v1.y);
    	tmp1.normalize();
    	return new Vec2D( (tmp0.x + tmp1.x), (tmp0.y + tmp1.y) );
	}

	public static double angle(Vec2D v) {
		return new Vec2D(1, 0).angle(v);
	}
	/**
	 * Measures the angle at the vertex the two edges share; if e1 does not hold e0's start vertex,
	 * e0's end vertex is taken as the shared one.
	 */
	public static double angle(Edge e0, Edge e1) {
		Vec2D sp, ep0, ep1;
		if ( e1.contains(e0.sv) ) {
			sp = e0.sv.p;
			ep0 = e0.ev.p;
			ep1 = e1.oppositeVertex(e0.sv).p;
		} else {
			sp = e0.ev.p;
			ep0 = e0.sv.p;
			ep1 = e1.oppositeVertex(e0.ev).p;
		}
		Vec2D sub0 = new Vec2D(ep0.x - sp.x, ep0.y - sp.y);
		Vec2D sub1 = new Vec2D(ep1.x - sp.x, ep1.y - sp.y);
		
		return sub0.angle(sub1);
	}
	
	/**
	 * Inclusive test that works with the bounds in either order, e.g. isRange(2, 3, 1) is true.
	 */
	public static boolean isRange(double q, double p0, double p1) {
		if (Math.min(p0, p1) <= q && q <= Math.max(p0, p1)) return true;
		return false;
	}
	public static boolean isRange(Vec2D q, Vec2D p0, Vec2D p1) {
		if (isRange(q.x, p0.x, p1.x) && isRange(q.y, p0.y, p1.y)) return true;
		return false;
	}
	
	public static boolean isParallel(Vec2D dir0, Vec2D dir1) {
		// Both limits are one degree, so nearly opposite directions also count as parallel.
		if ( dir0.angle(dir1) < (Math.PI/180.0) || dir0.angle(dir1) > Math.PI - Math.PI/180.0 ) return true;
		return false;
	}
	
	
	// Returns the edge's own end vertex when the crossing lies at one of its ends
	public static Vertex getCrossPoint(Edge e, Vec2D p0, Vec2D p1) {
		// Solves sv + s*(ev-sv) = p0 + t*(p1-p0) by Cramer's rule, with s along the edge and t
		// along p0–p1; t is never range-checked, so p0–p1 acts as an infinite line.
		tmp0.set(e.ev.p.x - e.sv.p.x, e.ev.p.y - e.sv.p.y);
		tmp1.set(p1.x - p0.x, p1.y - p0.y);
		tmp2.set(p0.x - e.sv.p.x, p0.y - e.sv.p.y);
		
		double det = cross(tmp1, tmp0);
		// Rejects nearly parallel directions: the test is sin² of the angle between them > EPS,
		// which is independent of the vectors' lengths.
		if (det*det > EPS * tmp0.lengthSquared() * tmp1.lengthSquared() ) {
			double invDet = 1.0 / det;
			double s = cross(tmp1, tmp2) * invDet;
			double t = cross(tmp0, tmp2) * invDet;
			
			if (s < -EPS || s > 1 + EPS) return null;
			
			else {
				// An s within EPS of 0 or 1 snaps to the existing end vertex; otherwise a new
				// Vertex is built with this edge already in its edges list.
				if (s < EPS) return e.sv;
				else if (s > 1 - EPS) return e.ev;
				
				Vec2D cp = new Vec2D();
				cp.x = (1 - t) * p0.x + t * p1.x;
				cp.y = (1 - t) * p0.y + t * p1.y;
				
				Vertex ret = new Vertex(cp);
				ret.edges.add(e);
				return ret;
			}
		} else return null;
	}
    public static Vec2D getCrossPointBySegments(Vec2D p0, Vec2D p1, Vec2D q0, Vec2D q1) {
    	// Same solve as getCrossPoint, with s along p0–p1 and t along q0–q1.
    	tmp0.set(p1.x - p0.x, p1.y - p0.y);
    	tmp1.set(q1.x - q0.x, q1.y - q0.y);
    	tmp2.set(q0.x - p0.x, q0.y - p0.y);
    	
    	double det = cross(tmp1, tmp0);
    	if (det*det > EPS * tmp0.lengthSquared() * tmp1.lengthSquared() ) {
    		double invDet = 1.0 / det;
    		double s = cross(tmp1, tmp2) * invDet;
			double t = cross(tmp0, tmp2) * invDet;
			
			// Both parameters must lie strictly inside (EPS, 1-EPS), so segments that only touch
			// at an end, or share one, give null. Example: (0,0)-(2,0) against (1,-1)-(1,1) gives
			// s=t=0.5 and the point (1,0).
			if ( t < EPS || t > 1 - EPS ) return null;
			if ( s < EPS || s > 1 - EPS ) return null;
			
			Vec2D cp = new Vec2D();
			cp.x = (1 - t) * q0.x + t * q1.x;
			cp.y = (1 - t) * q0.y + t * q1.y;
			
			return cp;
			
    	} else return null;
    }
    public static Vec2D getCrossPointByLines(Vec2D p0, Vec2D p1, Vec2D q0, Vec2D q1) {
    	tmp0.set(p1.x - p0.x, p1.y - p0.y);
    	tmp1.set(q1.x - q0.x, q1.y - q0.y);
    	tmp2.set(q0.x - p0.x, q0.y - p0.y);
    	
    	double det = cross(tmp1, tmp0);
    	// Only the nearly-parallel case returns null; t is unbounded because both operands are
    	// treated as infinite lines.
    	if (det*det > EPS * tmp0.lengthSquared() * tmp1.lengthSquared() ) {
    		double invDet = 1.0 / det;
			double t = cross(tmp0, tmp2) * invDet;
			
			Vec2D cp = new Vec2D();
			cp.x = (1 - t) * q0.x + t * q1.x;
			cp.y = (1 - t) * q0.y + t * q1.y;
			
			return cp;
			
    	} else return null;
    }


    public static Halfedge searchHalfedgeHas(Vertex v, ArrayList<Halfedge> heList) {
    	for (Halfedge he : heList) {
    		// Vertex does not override equals, so this matches by identity; the first halfedge
    		// found wins.
    		if (he.vertex.equals(v)) return he;
    	}
    	return null;
    }

    
    public static Vec2D getNearestPointToSegment(Vec2D p, Vec2D sp, Vec2D ep) {
    	double x0, y0, x1, y1;
    	x0 = sp.x;
    	y0 = sp.y;
    	x1 = ep.x;
    	y1 = ep.y;
    	double px = p.x, py = p.y;

    	tmp0.set(x0 - px, y0 - py);
    	tmp1.set(-tmp0.x, -tmp0.y);
    	tmp2.set(x1 - x0, y1 - y0);
    	// r is the projection parameter dot(ep-sp, p-sp)/|ep-sp|², which is then clamped to the
    	// segment. Example: sp=(0,0), ep=(4,0), p=(1,3) gives r=0.25 and (1,0); p=(6,1) gives
    	// r=1.5, clamped to (4,0).
    	double r = (tmp2.x*tmp1.x + tmp2.y*tmp1.y) / (tmp2.x*tmp2.x + tmp2.y*tmp2.y);

    	if (r <= 0) return new Vec2D(x0, y0);
    	else if (r >= 1) return new Vec2D(x1, y1);
    	else return new Vec2D(x0 + (r * tmp2.x), y0 + (r * tmp2.y));
    }
    public static Vec2D getNearestPointToLine(Vec2D p, Vec2D lsp, Vec2D lep) {
    	double x0, y0, x1, y1;
    	x0 = lsp.x;
    	y0 = lsp.y;
    	x1 = lep.x;
    	y1 = lep.y;
    	double px = p.x, py = p.y;

    	tmp0.set(x0 - px, y0 - py);
    	tmp1.set(-tmp0.x, -tmp0.y);
    	tmp2.set(x1 - x0, y1 - y0);
    	double r = (tmp2.x*tmp1.x + tmp2.y*tmp1.y) / (tmp2.x*tmp2.x + tmp2.y*tmp2.y);

    	// Unclamped, so the foot may lie beyond either end point.
    	return new Vec2D(x0 + (r * tmp2.x), y0 + (r * tmp2.y));
    }
    
    public static Vec2D[] getPerpendiculerBisector(Vec2D p0, Vec2D p1) {
    	return getPerpendiculerBisector(p0.x, p0.y, p1.x, p1.y);
    }
    public static Vec2D[] getPerpendiculerBisector(double p0x, double p0y, double p1x, double p1y) {
    	double midx = (p0x + p1x) * 0.5, midy = (p0y + p1y) * 0.5;

    	Vec2D[] ret = new Vec2D[2];
    	// Turns the half-vector from the midpoint to p1 by a quarter turn each way, so the two
    	// points lie |p0p1|/2 from the midpoint. Example: (0,0),(2,0) gives (1,-1) and (1,1).
    	ret[0] = new Vec2D(midx + (p1y - midy), midy - (p1x - midx));
    	ret[1] = new Vec2D(midx - (p1y - midy), midy + (p1x - midx));

    	return ret;
    }

    

    public static double getArea(Face f) {
    	double s = 0;
    	int i = 0, n = f.halfedges.size();

    	// Trapezoid form of the shoelace formula over vertices in list order; n becomes the last
    	// index, and the step after the loop closes the polygon from last to first. Needs at least
    	// one halfedge.
    	for (i = 0, n = f.halfedges.size() - 1; i < n; i++) {
    		double x0 = f.halfedges.get(i).vertex.p.x;
    		double x1 = f.halfedges.get(i+1).vertex.p.x;
    		double y0 = f.halfedges.get(i).vertex.p.y;
    		double y1 = f.halfedges.get(i+1).vertex.p.y;
    		s += ((x0 - x1) * (y0 + y1));
    	}
		double x0 = f.halfedges.get(n).vertex.p.x;
		double x1 = f.halfedges.get(0).vertex.p.x;
		double y0 = f.halfedges.get(n).vertex.p.y;
		double y1 = f.halfedges.get(0).vertex.p.y;
		s += ((x0 - x1) * (y0 + y1));
    	s *= 0.5;

    	// Absolute value, so the winding direction does not matter. Example: unit square
    	// (0,0),(1,0),(1,1),(0,1) gives 2*0.5 = 1.
    	return s < 0 ? -s : s;
    }
    

    public static boolean CCWcheck(Vec2D p0, Vec2D p1, Vec2D q) {
    	double dx1, dy1, dx2, dy2, s1, s2;

    	dx1 = p1.x - p0.x;
    	dy1 = p1.y - p0.y;
    	dx2 = q.x - p0.x;
    	dy2 = q.y - p0.y;

    	s1 = dx1*dy2;
    	s2 = dy1*dx2;

    	// Strictly left of p0→p1 gives true; collinear gives false. Example: p0=(0,0), p1=(1,0),
    	// q=(0,1) gives s1=1, s2=0, so true.
    	if (s1 > s2) return true;
    	else return false;
    }
    public static boolean CCWcheck(Vec2D p0, Vec2D p1, Face f) {
    	double dx1, dy1, dx2, dy2, s1, s2;

    	// The vertex average of the face stands in for q; it is kept in tmp0.
    	tmp0.set(0, 0);
    	for (Halfedge he : f.halfedges) {
    		tmp0.add(he.vertex.p);
    	}
    	tmp0.scale(1.0/f.halfedges.size());
    	Vec2D q = tmp0;

    	dx1 = p1.x - p0.x;
    	dy1 = p1.y - p0.y;
    	dx2 = q.x - p0.x;
    	dy2 = q.y - p0.y;

    	s1 = dx1*dy2;
    	s2 = dy1*dx2;
    	
    	if (s1 > s2) return true;
    	else return false;
    }

    public static boolean isPointOnSegment(Vec2D p, Vec2D sp, Vec2D ep) {
    	// A bounding-box check first, then collinearity through the cross product of sp-p and ep-p
    	// against an absolute EPS that is not scaled by length.
    	if (!isRange(p, sp, ep)) return false;

    	double dx1, dy1, dx2, dy2, s1, s2;

    	dx1 = sp.x - p.x;
    	dy1 = sp.y - p.y;
    	dx2 = ep.x - p.x;
    	dy2 = ep.y - p.y;

    	s1 = dx1*dy2;
    	s2 = dy1*dx2;

    	if ( Math.abs(s1 - s2) < EPS ) return true;
    	else return false;
    }
    public static boolean isFaceContainsPoint(Face f, Vec2D p) {
    	for (Halfedge he : f.halfedges) {
    		// A point on any boundary edge counts as outside; the rest is a same-side test over
    		// every edge, which matches containment for convex faces.
    		if (isPointOnSegment(p, he.vertex.p, he.next.vertex.p)) return false;
    	}

    	Halfedge baseHe = f.halfedges.get(0);
    	boolean baseFlg = CCWcheck(baseHe.vertex.p, baseHe.next.vertex.p, p);
    	for (int i = 1, n = f.halfedges.size(); i < n ; i++) {
    		Halfedge he = f.halfedges.get(i);
    		if ( CCWcheck(he.vertex.p, he.next.vertex.p, p) != baseFlg) return false;
    	}
    	return true;
    }
    public static boolean isFaceIncludesPoint(Face f, Vec2D p) {
    	for (Halfedge he : f.halfedges) {
    		// Same as isFaceContainsPoint except that boundary points count as inside.
    		if (isPointOnSegment(p, he.vertex.p, he.next.vertex.p)) return true;
    	}

    	Halfedge baseHe = f.halfedges.get(0);
    	boolean baseFlg = CCWcheck(baseHe.vertex.p, baseHe.next.vertex.p, p);
    	for (int i = 1, n = f.halfedges.size(); i < n ; i++) {
    		Halfedge he = f.halfedges.get(i);
    		if ( CCWcheck(he.vertex.p, he.next.vertex.p, p) != baseFlg) return false;
    	}
    	return true;
    }
    public static boolean isLineCrossFace(Face f, Vec2D p0, Vec2D p1) {
    	for (Halfedge he : f.halfedges) {
    		// Only proper crossings count, because getCrossPointBySegments rejects touching at
    		// ends.
    		if (getCrossPointBySegments(p0, p1, he.vertex.p, he.next.vertex.p) != null) return true;
    	}
    	return false;
    }
    public static boolean isFaceOverlap(Face f0, Face f1) {
    	Vec2D center0 = new Vec2D(), center1 = new Vec2D();
    	for (Halfedge he0 : f0.halfedges) {
    		// Cheapest tests first: a vertex strictly inside the other face, then each centroid,
    		// then proper edge crossings. Two identical faces fail the vertex test, because their
    		// vertices lie on each other's boundary, but the centroid test catches them.
    		if (isFaceContainsPoint(f1, he0.vertex.p)) return true;
    		center0.add(he0.vertex.p);
    	}
    	for (Halfedge he1 : f1.halfedges) {
    		if (isFaceContainsPoint(f0, he1.vertex.p)) return true;
    		center1.add(he1.vertex.p);
    	}
    	center0.scale( 1.0 / f0.halfedges.size() );
    	if (isFaceContainsPoint(f1, center0)) return true;
    	center1.scale( 1.0 / f1.halfedges.size() );
    	if (isFaceContainsPoint(f0, center1)) return true;
    	
    	for (Halfedge he : f0.halfedges) {
    		if (isLineCrossFace(f1, he.vertex.p, he.next.vertex.p)) return true;
    	}
    	for (Halfedge he1 : f1.halfedges) {
    		if (isLineCrossFace(f0, he1.vertex.p, he1.next.vertex.p)) return true;
    	}

    	return false;
    }
    public static boolean isLineOverlap(Vec2D p0, Vec2D p1, Vec2D q0, Vec2D q1) {
    	// Both end points must lie within EPS of the infinite line through q0 and q1, so collinear
    	// segments count even when their extents are disjoint.
    	if (DistancePointToLine(p0, q0, q1) < EPS && DistancePointToLine(p1, q0, q1) < EPS) return true;
    	return false;
    }
    

    public static int[] mostDistantVectors(ArrayList<Vertex> vecs) {
    	int[] tmp = new int[2];
    	Double maxDistance = 0.0;
    	// Checks all ordered pairs in O(n²) time; strict > keeps the first maximum found, so
    	// tmp[0] < tmp[1] whenever a positive distance exists. An empty list or coincident points
    	// return {0, 0}.
    	for (int i = 0, n = vecs.size(); i < n; i++) {
    		Vec2D v0 = vecs.get(i).p;
    		for (int j = 0; j < n; j++) {
    			Vec2D v1 = vecs.get(j).p;
    			Double d = Distance(v0, v1);
    			if (d > maxDistance) {
    				tmp[0] = i;
    				tmp[1] = j;
    				maxDistance = d;
    			}
    		}
    	}
    	return tmp;
    }


    public static void moveVerticesToOppositeOld(Halfedge he) {
    	Vertex sv = he.vertex;
    	Vertex ev = he.edge.oppositeVertex(he.vertex);
    	// Walks next from he until it reaches the vertex at the other end of he's edge, reflecting
    	// each movable vertex across the line through sv and ev: c + (c - p), where c is the foot.
    	for (he = he.next; !he.vertex.equals(ev); he = he.next) {
    		if (he.vertex.isMovable) {
    			Vec2D c = getNearestPointToLine(he.vertex.p, sv.p, ev.p);
    			Vec2D subc = new Vec2D(c.x - he.vertex.p.x, c.y - he.vertex.p.y);
    			c.set(c.x + subc.x, c.y + subc.y);
    			he.vertex.p = c;
    			he.vertex.isMovable = false;
    			System.out.println("moved!!!");
    		}
    	}
    	he.face.reverseFace();
    }
    public static void moveVectorToOpposite(Vec2D p, Vec2D sp, Vec2D ep) {
    	if ( GeomUtil.isPointOnSegment(p, sp, ep) ) return;
    	// dir becomes foot - p and is doubled, so p moves to its mirror image. Example: p=(1,2)
    	// with line (0,0)-(4,0) gives (1,-2). Points already on the segment are skipped.
    	Vec2D dir = GeomUtil.getNearestPointToLine(p, sp, ep);
    	dir.sub(p);
    	dir.scale(2);
    	p.add(dir);
    }
    public static void moveVertexToOpposite(Vertex v, Vec2D sp, Vec2D ep) {
    	// isMovable is cleared only after an actual move, so a vertex shared by several faces is
    	// reflected once, and vertices on the segment stay movable.
    	if (!v.isMovable) return;
    	if ( GeomUtil.isPointOnSegment(v.p, sp, ep) ) return;
    	moveVectorToOpposite(v.p, sp, ep);
    	v.isMovable = false;
    }
    public static void moveVerticesToOpposite(Face f, Vec2D sp, Vec2D ep) {
    	for (Halfedge he : f.halfedges) moveVertexToOpposite(he.vertex, sp, ep);
    }


    public static Face makeFace(Halfedge baseHe) {
    	Face f = new Face();
    	Halfedge he = baseHe;
    	// Follows next until it returns to baseHe, so the ring must be closed; each halfedge is
    	// pointed at the new face.
    	do {
    		he.face = f;
    		f.halfedges.add(he);
    		he = he.next;
    	} while ( he != baseHe );
    	return f;
    }
    public static PathIterator getUnion(ArrayList<Face> flist) {
    	Vertex v;
        Area area = new Area();
        
        for (Face f: flist) {
            // Each face becomes a polygon through its vertices in list order; Area closes the path
            // implicitly, and adding the areas merges overlaps into one outline.
            GeneralPath plg = new GeneralPath();
        	v = f.halfedges.get(0).vertex;
        	plg.moveTo(v.p.x, v.p.y);
            for (int i = 1, n = f.halfedges.size(); i < n; i++) {
            	v = f.halfedges.get(i).vertex;
            	plg.lineTo(v.p.x, v.p.y);
            }
            area.add(new Area(plg));
        }
        
        return area.getPathIterator(new AffineTransform());
    }
}
