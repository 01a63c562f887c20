/*
 * Pairs a numeric id with an area value; the copy constructor duplicates both fields.
 */
package quarolin.matching;

public class OrigamiAreaData {
  public long id;
  public double area;
  public OrigamiAreaData(Long id, double area) {
    this.id = id;
    this.area = area;
  }
  public OrigamiAreaData(OrigamiAreaData oad) {
    this.id = oad.id;
    this.area = oad.area;
  }
}
