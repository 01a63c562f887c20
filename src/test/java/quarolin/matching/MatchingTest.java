/*
 * Tests the matching helpers without the GUI. insertSort keeps a bounded ranking sorted. getCenter
 * averages a path's points. MomentMatch.compare finds no angle between a rotated rectangle that is
 * both drawn and stored. HuMoments gives element 7 as zero for a square and for a two-point list.
 */
package quarolin.matching;

import static org.junit.Assert.*;

import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.junit.Test;

import quarolin.CPoint;
import quarolin.file.LoaderString;
import quarolin.geom.Diagram;
import quarolin.geom.Vec2D;

public class MatchingTest {

	@Test
	public void theRankingStaysSortedAndDropsOnlyTheWorst() {
		int size = Matching.size;
		// The static size is 4 only while m is built, so m keeps four slots, and the shared value
		// is restored for the other tests.
		Matching.size = 4;
		MomentMatch m = new MomentMatch();
		Matching.size = size;
		double[] scores = {5, 1, 3, 7, 2, 9, 4, 6};
		for(int i = 0; i < scores.length; i++){
			Diagram d = new Diagram();
			d.index = i;
			m.insertSort(scores[i], d);
		}
		// Of the eight scores, the four lowest are kept: score 1 belongs to i = 1 and score 4 to i
		// = 6.
		assertArrayEquals(new double[]{1, 2, 3, 4}, m.distance, 0);
		assertEquals(1, m.diagrams[0].index);
		assertEquals(6, m.diagrams[3].index);
		// A second 3 is placed at position 3, after the 3 already at position 2.
		assertEquals("ties go after the equal score", 3, m.insertSort(3, new Diagram()));
	}

	@Test
	public void theCentreIsTheMeanOfThePathsPointsWithoutTheClose() {
		// The rectangle spans x from 0 to 20 and y from 10 to 50, and the mean of its four corners
		// is (10, 30).
		Vec2D c = Matching.getCenter(new Area(new Rectangle2D.Double(0, 10, 20, 40)).getPathIterator(null));
		assertEquals(10, c.x, 1e-9);
		assertEquals(30, c.y, 1e-9);
	}

	@Test
	public void theAngleIsTheInputsAxisLessTheTargetsAndASquareHasAxisAngleZero() {
		// A 200 by 100 rectangle turned by 0.3 radians, drawn and stored alike.
		double[][] p = {{-100, -50}, {100, -50}, {100, 50}, {-100, 50}};
		ArrayList<CPoint> contour = new ArrayList<CPoint>();
		String data = "";
		for(int i = 0; i < 4; i++){
			double x = p[i][0] * Math.cos(0.3) - p[i][1] * Math.sin(0.3), y = p[i][0] * Math.sin(0.3) + p[i][1] * Math.cos(0.3);
			contour.add(new CPoint(x, y, i == 0 ? 0 : i == 3 ? 2 : 1));
			data += "v " + x + " " + y + "\n";
		}
		Diagram d = LoaderString.load(data + "f 0 1 2 3");
		// The input contour and the stored face are the same rotated shape, so the angle between
		// them is 0.
		new MomentMatch(contour).compare(d);
		assertEquals(0, d.angle, 1e-6);

		ArrayList<Point2D> square = new ArrayList<Point2D>();
		// Halving x turns the 200 by 100 rectangle into a 100 by 100 square.
		for(double[] q: p) square.add(new Point2D.Double(q[0] / 2, q[1]));
		assertEquals(0, HuMoments.getHuMoments(square)[7], 0);
		assertEquals(0, HuMoments.getHuMoments(new ArrayList<Point2D>(square.subList(0, 2)))[7], 0);
	}
}
