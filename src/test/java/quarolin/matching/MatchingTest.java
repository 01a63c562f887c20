package quarolin.matching;

import static org.junit.Assert.*;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

import quarolin.geom.Diagram;
import quarolin.geom.Vec2D;

public class MatchingTest {

	@Test
	public void theRankingStaysSortedAndDropsOnlyTheWorst() {
		int size = Matching.size;
		Matching.size = 4;
		MomentMatch m = new MomentMatch();
		Matching.size = size;
		double[] scores = {5, 1, 3, 7, 2, 9, 4, 6};
		for(int i = 0; i < scores.length; i++){
			Diagram d = new Diagram();
			d.index = i;
			m.insertSort(scores[i], d);
		}
		assertArrayEquals(new double[]{1, 2, 3, 4}, m.distance, 0);
		assertEquals(1, m.diagrams[0].index);
		assertEquals(6, m.diagrams[3].index);
		assertEquals("ties go after the equal score", 3, m.insertSort(3, new Diagram()));
	}

	@Test
	public void theCentreIsTheMeanOfThePathsPointsWithoutTheClose() {
		Vec2D c = Matching.getCenter(new Area(new Rectangle2D.Double(0, 10, 20, 40)).getPathIterator(null));
		assertEquals(10, c.x, 1e-9);
		assertEquals(30, c.y, 1e-9);
	}
}
