package talrador.gizmos;

import talrador.base.Ball;
import talrador.base.BoardSector;
import talrador.base.Gizmo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;

import physics.Circle;
import physics.Geometry;
import physics.LineSegment;
import physics.Vect;

/**
 * This class implements much of the basic functionality of a non-moving gizmo
 */
public abstract class BasicGizmo extends Gizmo {
  /**
   * Subclasses that cache shapes built from position override invalidateCaches, so the shapes are
   * rebuilt here.
   */
  @Override
  public void setPosition(int x, int y)
  {
    this.x=x;
    this.y=y;
    invalidateCaches();
  }

  /**
   * Invalidate the caches of this BasicGizmo, to ensure efficiency.
   */
  protected void invalidateCaches() {
    // NOP
  }


  private int x;
  private int y;

  /**
   * Instantiates a new BasicGizmo
   * @param name The name of the BasicGizmo
   * @param x The x position (in board sectors) of this gizmo on the board
   * @param y The y position (in board sectors) of this gizmo on the board
   */
  protected BasicGizmo(String name, int x, int y) {
    super(name);
    this.x = x;
    this.y = y;
  }


  @Override
  public double getX() {
    return x;
  }

  @Override
  public double getY() {
    return y;
  }

  @Override
  public boolean overSector(int sectorX, int sectorY) {
    // A basic gizmo always occupies exactly one sector.
    if (x == sectorX && y == sectorY) {
      return true;
    }
    return false;
  }

  public Iterable<BoardSector> getSectors() {
    BoardSector bs = new BoardSector(this.x, this.y);
    LinkedList<BoardSector> list = new LinkedList<BoardSector>();
    list.add(bs);
    return list;
  }

  /**
   * Returns a list of Circles that act as the primary boundary for Ball collision
   * @return a list of Circles that act as the primary boundary for Ball collision
   */
  protected abstract Iterable<Circle> boundaryCircles();

  /**
   * Returns a list of LineSegments that act as secondary boundaries for Ball collision
   * @return a list of LineSegments that act as secondary boundaries for Ball collision
   */
  protected abstract Iterable<LineSegment> boundaryLineSegments();

  @Override
  public double collisionTime(Ball ball) {
    if (ball == null) {
      throw new IllegalArgumentException("Null ball passed to collisionTime");
    }

    Circle ballCircle = ball.getCircle();
    Vect ballVelocity = ball.getVelocity();
    // Stays infinite when both boundary lists are empty or nothing is on course.
    double minTimeUntil = Double.POSITIVE_INFINITY;
    Object minCollideItem = null;

    for (Circle c : boundaryCircles()) {
      double timeUntil = Geometry.timeUntilCircleCollision(c, ballCircle, ballVelocity);
      if (timeUntil < minTimeUntil) {
        minTimeUntil = timeUntil;
        minCollideItem = c;
      }
    }

    // Segments replace the best time only when strictly earlier, so on a tie the circle is used.
    for (LineSegment l : boundaryLineSegments()) {
      double timeUntil = Geometry.timeUntilWallCollision(l, ballCircle, ballVelocity);
      if (timeUntil < minTimeUntil) {
        minTimeUntil = timeUntil;
        minCollideItem = l;
      }
    }

    return minTimeUntil;
  }

  /**
   * Checks whether the given ball collides with the Gizmo during the given timeframe
   * @param b A Ball that may or may not collide with the Gizmo
   * @param secs The time delta used, which determines how far into the future collisions will be
   * detected
   * @return false if the Ball does not intercept the gizmo during the given time, and true
   * otherwise
   * @throws IllegalArgumentException if the Ball passed in is null
   */
  @Override
  public boolean collide(Ball b, double secs) {
    if (b == null) {
      throw new IllegalArgumentException("Null ball passed to collide");
    }

    Circle ballCircle = b.getCircle();
    Vect ballVelocity = b.getVelocity();
    double minTimeUntil = Double.POSITIVE_INFINITY;
    Object minCollideItem = null;

    for (Circle c : boundaryCircles()) {
      double timeUntil = Geometry.timeUntilCircleCollision(c, ballCircle, ballVelocity);
      if (timeUntil < minTimeUntil) {
        minTimeUntil = timeUntil;
        minCollideItem = c;
      }
    }

    for (LineSegment l : boundaryLineSegments()) {
      double timeUntil = Geometry.timeUntilWallCollision(l, ballCircle, ballVelocity);
      if (timeUntil < minTimeUntil) {
        minTimeUntil = timeUntil;
        minCollideItem = l;
      }
    }

    // With no boundaries minTimeUntil is infinite, so this returns before minCollideItem, still
    // null, would be cast.
    if (minTimeUntil > secs) {
      return false; // Won't hit within the time frame
    }

    // The ball is reflected off whichever boundary it reaches first. A circle reflects about its
    // centre, a segment as a flat wall.
    if (minCollideItem instanceof Circle) {
      b.setVelocity(Geometry.reflectCircle(((Circle) minCollideItem).getCenter(), ballCircle.getCenter(),
          ballVelocity));
    } else {
      b.setVelocity(Geometry.reflectWall((LineSegment) minCollideItem, ballVelocity));
    }

    // postHit runs before targets are triggered, so subclass bookkeeping such as score and hit
    // counts is done first.
    postHit();
    triggerTargets();

    return true;
  }

  /**
   * This method is called by the default implementation of collide, and should be overriden by
   * subclasses that may need to take further actions when a collision occurs
   */
  protected void postHit()
  {
    // NOP
  }

  /**
   * Does nothing
   */
  @Override
  protected void doAction() {
    return;
  }

  /**
   * Draws a bounding box for the given gizmo
   *
   * @param g The Graphics2D to use to draw onscreen
   * @param c The color to use when drawing the bounding box
   */
  public void drawBB(Graphics2D g, Color c) {
    g.setColor(c);
    // Rounded to whole pixels at 25 per sector. The box always covers one sector.
    int ulx = (int) Math.round(getX() * 25.0);
    int uly = (int) Math.round(getY() * 25.0);
    int w = 25;
    int h = 25;
    g.drawRect(ulx, uly, w, h);
  }


}
