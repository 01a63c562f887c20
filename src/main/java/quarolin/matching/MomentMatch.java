/*
 * Builds a log-scaled Hu moment signature of an input shape, from either a CPoint contour or a
 * GeneralPath, and keeps an Area of that shape, moved by getCenterTranslate and scaled to one
 * tenth, with its bounds. compare gets a Diagram's area as a point list and computes that area's
 * moments the same way. It sums the absolute differences of the first six log values and stores
 * the angle difference in the diagram. It then passes both the sum and the diagram to insertSort.
 * The no-argument constructor leaves m0 all zero, so compare scores against zeros.
 */
package quarolin.matching;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import quarolin.CPoint;
import quarolin.geom.Diagram;

public class MomentMatch extends Matching {
  /**
   * Signed log of each Hu moment, sign(h)*ln|h|, so h = -1000 is stored as about -6.91. Index 7
   * holds the input's principal axis angle.
   */
  private double[] m0 = new double[8];
  
  public MomentMatch() {
  }
  
  public MomentMatch(ArrayList<CPoint> contr) {
    ArrayList<Point2D> l = getPointList(contr);
    Point2D c = HuMoments.getCentroid(l);
    for(Point2D p : l)
      p.setLocation(p.getX()+c.getX(), p.getY()+c.getY());
    double[] huMoments = HuMoments.getHuMoments(l);
    System.out.println("------HuMoments------");
    for(int i=0; i<7; ++i) {
      System.out.println(huMoments[i]);
      // Math.log(0) is negative infinity, so a zero moment is stored as 0 to keep infinity out of
      // later sums.
      double tmp = Math.log(Math.abs(huMoments[i]));
      if(Double.isInfinite(tmp))
        m0[i] = 0;
      else
        m0[i] = Math.signum(huMoments[i])*tmp;
    }
    // Index 7 keeps the principal axis angle as it is, for the angle that compare stores.
    m0[7] = huMoments[7];
    
    GeneralPath gp = getGeneralPath(contr);
    input = new Area(gp);
    AffineTransform at = getCenterTranslate(input.getPathIterator(null));
    input.transform(at);
    // The area is shrunk to a tenth after translation, so a shape 200 units wide ends up 20 wide.
    at = AffineTransform.getScaleInstance(0.1, 0.1);
    input.transform(at);
    bounds = input.getBounds2D();
  }
  
  public MomentMatch(GeneralPath gp) {
    // GeneralPath から ArrayListを得る。
    ArrayList<Point2D> plist = pathIteratorToPointList(gp.getPathIterator(null));
    System.out.println("size: "+plist.size());
    Point2D c = HuMoments.getCentroid(plist);
    for(Point2D p : plist) {
      p.setLocation(p.getX()+c.getX(), p.getY()+c.getY());
      System.out.println(p);
    }
    double[] huMoments = HuMoments.getHuMoments(plist);
    System.out.println("------HuMoments------");
    for(int i=0; i<7; ++i) {
      System.out.println(huMoments[i]);
      double tmp = Math.log(Math.abs(huMoments[i]));
      if(Double.isInfinite(tmp))
        m0[i] = 0;
      else
        m0[i] = Math.signum(huMoments[i])*tmp;
    }
    m0[7] = huMoments[7];
    
    input = new Area(gp);
    AffineTransform at = getCenterTranslate(input.getPathIterator(null));
    input.transform(at);
    at = AffineTransform.getScaleInstance(0.1, 0.1);
    input.transform(at);
    bounds = input.getBounds2D();
  }

  @Override
  public int compare(Diagram d) {
    Area target = d.getArea();
    ArrayList<Point2D> plist = pathIteratorToPointList(target.getPathIterator(null));
    Point2D c = HuMoments.getCentroid(plist);
    for(Point2D p : plist)
      p.setLocation(p.getX()+c.getX(), p.getY()+c.getY());
    double[] huMoments = HuMoments.getHuMoments(plist);
    double sum = 0;
    // Only indices 0 to 5 count toward the score; for example, log values 2.0 and 1.5 add 0.5.
    for(int i=0; i<6; ++i) {
      double tmp = Math.log(Math.abs(huMoments[i]));
      double m1;
      if(Double.isInfinite(tmp))
        m1 = 0;
      else
        m1 = Math.signum(huMoments[i])*tmp;
        
      sum += Math.abs(m0[i] - m1);
    }
    
    if(Math.signum(m0[6]) != Math.signum(huMoments[6])) {
    }
    
    // Target と Input の差分。
    d.angle = m0[7] - huMoments[7];
    return insertSort(sum, d);
  }
}
