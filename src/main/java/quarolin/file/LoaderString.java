package quarolin.file;

import java.util.StringTokenizer;

import quarolin.geom.Diagram;
import quarolin.geom.Face;
import quarolin.geom.Halfedge;
import quarolin.geom.Vertex;

/**
 * Builds a Diagram from the text of a database row: one line "v x y" per vertex, numbered from 0
 * in order, then one line "f i j k ..." per face naming its vertices in order, bottom layer first.
 */
public class LoaderString {

	public static Diagram load(String data) {
		Diagram d = new Diagram();
		Face f = null;
		StringTokenizer st = new StringTokenizer(data);
		while(st.hasMoreTokens()){
			String token = st.nextToken();
			if(token.equals("v")){
				double x = Double.parseDouble(st.nextToken());
				double y = Double.parseDouble(st.nextToken());
				d.vertices.add(new Vertex(x, y));
			}else if(token.equals("f")){
				f = new Face();
				d.faces.add(f);
			}else{
				// Any other token is a vertex number of the current face.
				f.halfedges.add(new Halfedge(d.vertices.get(Integer.parseInt(token)), f));
			}
		}
		// Edges, pairs, layers and sides all follow from the faces' halfedges.
		d.reconstruct();
		return d;
	}
}
