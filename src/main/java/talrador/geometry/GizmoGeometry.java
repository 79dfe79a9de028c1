package talrador.geometry;

import physics.Circle;

/**
 * Class contains geometry code used across multiple gizmos in the program
 */
public class GizmoGeometry {

  /**
   * Checks whether a circle is (partly or wholly) contained inside a rectangle
   *
   * @param c a Circle to use in the calculation
   * @param ulx the upper-left x of the rectangle to use in the calculation
   * @param uly the upper-left y of the rectangle to use in the calculation
   * @param width the width of the rectangle to use in the calculation
   * @param height the height of the rectangle to use in the calculation
   * @return false if the circle is not contained within the rectangle; true otherwise
   */
  public static boolean circleInRect(Circle c, double ulx, double uly, double width, double height) {
    double circleX = c.getCenter().x();
    double circleY = c.getCenter().y();
    double radius = c.getRadius();
    // Circle is entirely to the left, right, above or below the rectangle
    if ((circleX - radius > ulx + width) || (circleX + radius < ulx) || (circleY - radius > uly + height) || (circleY + radius < uly)) {
      return false;
    }
    // Only the four corner regions need a distance test. When the centre lies within the
    // rectangle's x or y span, the bounds check above has already decided. Example: rect (0,0)
    // 1x1, circle centre (1.4,1.4) radius 0.5 passes the bounds check, but corner (1,1) is about
    // 0.57 away, so the result is false.
    if (circleX < ulx) {
      if (circleY < uly) {
        // Circle is over the upper-left corner
        double dx = ulx - circleX;
        double dy = uly - circleY;
        if (Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) > radius) {
          return false;
        }
      } else if (circleY > uly + height) {
        // Circle is over the lower-left corner
        double dx = ulx - circleX;
        double dy = uly + height - circleY;
        if (Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) > radius) {
          return false;
        }
      }
    } else if (circleX > ulx + width) {
      if (circleY < uly) {
        // Circle is over the upper-right corner
        double dx = ulx + width - circleX;
        double dy = uly - circleY;
        if (Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) > radius) {
          return false;
        }
      } else if (circleY > uly + height) {
        // Circle is over the lower-right corner
        double dx = ulx + width - circleX;
        double dy = uly + height - circleY;
        if (Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) > radius) {
          return false;
        }
      }
    }
    // The tests use strict '>', so a circle that only touches an edge or corner counts as
    // overlapping.
    return true;
  }

}
