package talrador.gizmos;

import talrador.base.Ball;
import talrador.base.BoardSector;
import talrador.base.Environment;
import talrador.base.Gizmo;
import talrador.base.GizmoPropertyException;
import talrador.filesystem.XMLHelper;
import talrador.geometry.GizmoGeometry;
import talrador.ui.Theme;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.w3c.dom.Element;

import physics.Circle;
import physics.Geometry;
import physics.LineSegment;
import physics.Vect;

/**
 * An Absorber, a type of gizmo which "absorbs" the ball, and shoots it back up again
 */
public class Absorber extends Gizmo {

  /**
   * Absorbed balls wait here and leave in the order they arrived.
   */
  private Queue<Ball> absorbedBalls;
  /**
   * The ball currently leaving, if any. Collisions ignore it until update sees it clear of the
   * rectangle, so it is not re-absorbed on its way out.
   */
  private Ball releaseBall = null;
  private int width;
  private int height;
  private int score =0;

  private int x;
  @Override
  public void setPosition(int x, int y)
  {
    // The border segments are cached from x and y, so they must be rebuilt after a move.
    this.x=x;
    this.y=y;
    invalidateCaches();
  }

  private int y;

  /**
   * Creates an absorber, with associated dimensions
   *
   * @param name The name of the absorber
   * @param x The x position (in board sectors) of this gizmo on the board
   * @param y The y position (in board sectors) of this gizmo on the board
   * @param width The width, in board sectors, of this gizmo
   * @param height The height, in board sectors, of this gizmo
   */
  public Absorber(String name, int x, int y, int width, int height) {
    super(name);
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.absorbedBalls = new LinkedList<Ball>();
  }

  /**
   * Updates the Gizmo, with a time delta.
   *
   * @param secs The time that has passed since the Gizmo was last updated
   * @param env An Environment giving information on the ball trap
   */
  @Override
  public void update(double secs, Environment env) {
    super.update(secs, env);
    if(releaseBall != null) {
      // If a ball has been released from the trap, and it is no longer over the trap,
      // de-register it so that it can be absorbed again.
      if ((releaseBall.getX() + Ball.BALL_RADIUS_L < x)
          || (releaseBall.getY() + Ball.BALL_RADIUS_L < y)
          || (releaseBall.getX() - Ball.BALL_RADIUS_L > x + width)
          || (releaseBall.getY() - Ball.BALL_RADIUS_L > y + height)) {
        releaseBall = null;
      }
    }
  }

  /**
   * Resets the gizmo to an initial state
   */
  @Override
  public void reset() {
    super.reset();
    // Every absorbed ball is put back in play. Positions stay where collide parked them.
    while (absorbedBalls.size() > 0) {
      absorbedBalls.poll().setInPlay(true);
    }
  }

  @Override
  public double getX() {
    return x;
  }

  /**
   * Returns the width of the Absorber, in game units (squares)
   *
   * @return the width of the Absorber, in game units (squares)
   */
  public double getWidth() {
    return width;
  }

  /**
   * Returns the height of the Absorber, in game units (squares)
   *
   * @return the height of the Absorber, in game units (squares)
   */
  public double getHeight() {
    return height;
  }

  @Override
  public double getY() {
    return y;
  }

  @Override
  public boolean overSector(int sectorX, int sectorY) {

    // Half-open range: x <= sectorX < x + width. Example: x=0, width=20 covers sectors 0..19.
    if ((sectorX >= x) && (sectorX - x < width) && (sectorY >= y) && (sectorY - y < height)) {
      return true;
    }
    return false;
  }

  public Iterable<BoardSector> getSectors() {
    LinkedList<BoardSector> list = new LinkedList<BoardSector>();
    for (int i = x; i < x + width; i++) {
      for (int j = y; j < y + height; j++) {
        list.add(new BoardSector(i, j));
      }
    }
    return list;
  }

  /**
   * Calculates whether the ball overlaps with the Absorber
   *
   * @param ball A ball that may or may not overlap with the Absorber
   * @return true if the ball lies over the absorber, and false otherwise
   */
  @Override
  public boolean overlapsWith(Ball ball) {
    return GizmoGeometry
        .circleInRect(ball.getCircle(), x, y, width, height);
  }

  /**
   * Calculates the time from now until the given ball would collide with the Absorber. The
   * Infinity value should be used if the ball will never colllide with the Absorber.
   *
   * @param ball A ball that may or may not collide with the Absorber
   * @return The time from now until the given ball would collide with the Absorber. The Infinity
   * value should be used if the ball will never collide with the Absorber.
   * @throws IllegalArgumentException If the ball param is null
   */
  @Override
  public double collisionTime(Ball ball) {
    if (ball == null) {
      throw new IllegalArgumentException("Null ball passed to collide");
    } else if (!ball.isInPlay() || ball.equals(releaseBall)) {
      return Double.POSITIVE_INFINITY;
    } else {
      Circle ballCircle = ball.getCircle();
      Vect ballVelocity = ball.getVelocity();

      double minTimeUntil = Double.POSITIVE_INFINITY;

      for (LineSegment l : getBorderSegments()) {
        // The earliest hit over the four borders is taken. The result stays infinite if the ball
        // hits none of them.
        double timeUntil = Geometry.timeUntilWallCollision(l, ballCircle, ballVelocity);
        if (timeUntil < minTimeUntil) {
          minTimeUntil = timeUntil;
        }
      }

      return minTimeUntil;
    }
  }

  /**
   * Calculates whether the ball collides with the Absorber during the given amount of seconds If
   * so, this modifies the ball to take this into account, and also returns it to the ball trap,
   * ready for later release. Note that in sensitive applications, a collision may actually occur
   * just after that actual collision in order to simulate realistic physics, however the results of
   * this collision are not modified, merely extrapolated from current data.
   *
   * @param b The Ball to check against the absord for collisions
   * @param secs The time delta used, which determines how far into the future collisions will be
   * detected
   * @return true if the ball collides with the absorber this tick, and false otherwise
   * @throws IllegalArgumentException If the ball param is null
   */
  @Override
  public boolean collide(Ball b, double secs) {
    if (b == null) {
      throw new IllegalArgumentException("Null ball passed to collide");
    } else if (!b.isInPlay() || b.equals(releaseBall)) {
      return false;
    } else {
      Circle ballCircle = b.getCircle();
      Vect ballVelocity = b.getVelocity();
      double minTimeUntil = Double.POSITIVE_INFINITY;

      for (LineSegment l : getBorderSegments()) {
        double timeUntil = Geometry.timeUntilWallCollision(l, ballCircle, ballVelocity);
        if (timeUntil < minTimeUntil) {
          minTimeUntil = timeUntil;
        }
      }

      // A hit later than this tick is left for a later call. Nothing is changed.
      if (minTimeUntil > secs) {
        return false; // Won't hit within the time frame
      }

      // Remove Ball from the surface
      b.setInPlay(false);
      // Put Ball in the Absorber, hidden magically
      double ulx = x + width - Ball.BALL_RADIUS_L - Ball.BALL_RADIUS_L;
      double uly = y + height - Ball.BALL_RADIUS_L - Ball.BALL_RADIUS_L;
      b.setPosition(ulx, uly);
      // Register Ball with Absorber
      absorbedBalls.offer(b);
      // Targets are triggered only after the ball is queued, so a target that fires this absorber
      // finds it there.
      triggerTargets();
      return true;
    }
  }

  /**
   * Makes the ball self-propel itself out of the absorber
   */
  @Override
  protected void doAction() {
    // Self-propel the next ball
    if (!absorbedBalls.isEmpty()) {
      // Only one ball leaves at a time. A trigger that arrives while a ball is still leaving is
      // not dropped.
      if (releaseBall == null) {
        releaseBall = absorbedBalls.poll();
        releaseBall.setInPlay(true);
        // Straight up at 50 units per second. y grows downward, as draw scales y directly to
        // pixels.
        releaseBall.setVelocity(0, -50);
      } else {
        receiveTrigger(); // Defer action until later
      }
    }
  }

  /**
   * Built lazily from x, y, width and height. Anything that changes those must call
   * invalidateCaches.
   */
  private Iterable<LineSegment> cachedBoundaryLineSegments;

  private void invalidateCaches() {
    cachedBoundaryLineSegments = null;
  }

  /**
   * Returns the Iterable of border Segments associated with this Absorber
   *
   * @return the Iterable of border Segments associated with this Absorber
   */
  private Iterable<LineSegment> getBorderSegments() {
    if (cachedBoundaryLineSegments == null) {
      List<LineSegment> l = new ArrayList<LineSegment>(4);
      // The corners are joined nw, ne, se, sw and back to nw, so the four segments close the
      // rectangle.
      Vect nw = new Vect(x, y);
      Vect ne = new Vect(x + width, y);
      Vect se = new Vect(x + width, y + height);
      Vect sw = new Vect(x, y + height);
      l.add(new LineSegment(nw, ne));
      l.add(new LineSegment(ne, se));
      l.add(new LineSegment(se, sw));
      l.add(new LineSegment(sw, nw));
      cachedBoundaryLineSegments = l;
    }
    return cachedBoundaryLineSegments;
  }


  /**
   * Draws the Absorber to a Graphics2D object
   *
   * @param g The Graphics2D for this gizmo to draw to
   */
  public void draw(Graphics2D g) {
    // 25 pixels per board sector.
    int ulx = x * 25;
    int uly = y * 25;
    int w = width * 25;
    int h = height * 25;
    // With no themed image, a cyan rectangle is drawn instead.
    List<Image> images = Theme.getInstance().getImageArray("absorber");
    if (images != null) {
      g.drawImage(images.get(0), ulx, uly, w, h, null);
    } else {
      g.setColor(Color.CYAN);
      g.fillRect(ulx, uly, w, h);
    }
  }

  /**
   * Draws a bounding box for the given gizmo
   *
   * @param g The Graphics2D to use to draw onscreen
   * @param c The color to use when drawing the bounding box
   */
  public void drawBB(Graphics2D g, Color c) {
    int ulx = x * 25;
    int uly = y * 25;
    int w = width * 25;
    int h = height * 25;
    g.setColor(c);
    g.drawRect(ulx, uly, w, h);
  }

  @Override
  public List<String> getPropertyNames() {
    LinkedList<String> names = new LinkedList<String>();
    names.addAll(super.getPropertyNames());
    names.add("Width");
    names.add("Height");
    return names;
  }

  @Override
  public List<String> getPropertyValues() {
    LinkedList<String> values = new LinkedList<String>();
    values.addAll(super.getPropertyValues());
    values.add(Integer.toString(width));
    values.add(Integer.toString(height));
    return values;
  }

  @Override
  public void setPropertyValues(List<String> values) throws GizmoPropertyException {
    // Values are the superclass properties followed by width then height. Any other count is
    // rejected before anything is changed.
    int superSize = super.getPropertyValues().size();
    if (values.size() != 2 + superSize) {
      throw new IllegalArgumentException("Wrong number of properties");
    }
    super.setPropertyValues(values.subList(0, superSize));
    try {
      width = Integer.parseInt(values.get(superSize));
    } catch (NumberFormatException e) {
      throw new GizmoPropertyException("Invalid width");
    }
    // If height fails to parse, the new width is already stored when the exception is thrown.
    try {
      height = Integer.parseInt(values.get(superSize + 1));
    } catch (NumberFormatException e) {
      throw new GizmoPropertyException("Invalid height");
    }
    invalidateCaches();
  }

  public Element toXML(boolean compatible) {
    return XMLHelper.element("absorber", "name", getName(), "x", x, "y", y, "width", width, "height",
        height);
  }

  @Override
  public int pollScore()
  {
    return score;
  }
  @Override
  public int popScore()
  {
    // Returns the score and resets it to zero. pollScore reads it without clearing.
    int retval=score;
    score=0;
    return retval;
  }
}
