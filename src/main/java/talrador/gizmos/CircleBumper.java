package talrador.gizmos;

import talrador.base.Ball;
import talrador.base.Environment;
import talrador.filesystem.XMLHelper;
import talrador.ui.Theme;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import physics.Circle;
import physics.LineSegment;

/** A CircleBumper or point bumper is a circular object placed in a ball's course to bump balls off
 * it. Reflects a ball's velocity off its circular boundary.
 * 
 */
public class CircleBumper extends BasicGizmo {

  private double timeSinceHit;
  private final static double ANIMATION_TIME = 2.0;

  private int score = 0;
  
  /** Constructor for CircleBumper object for a gizmo object.
   * @param name Name of the object
   * @param x X coordiante of the object
   * @param y Y coordiante of the object
   */
  public CircleBumper(String name, int x, int y) {
    super(name, x, y);
    // Starts above ANIMATION_TIME so the bumper is drawn unpressed until its first hit.
    timeSinceHit=ANIMATION_TIME+1;
  }

  /**
   * Resets a bumper to not have the pressed look.
   */
  @Override
  public void reset() {
    super.reset();
    timeSinceHit = ANIMATION_TIME + 1;
  }

  /**
   * Advances the time since the bumper was last hit.
   * @param secs The time that has passed since the last update.
   * @param env Environment for the ball.
   */
  @Override
  public void update(double secs, Environment env) {
    super.update(secs, env);
    timeSinceHit += secs;
  }

  /**
   * @return true if the ball's circle overlaps the circle of this bumper.
   */
  @Override
  public boolean overlapsWith(Ball ball) {
    // The bumper is a circle of radius 0.5 centred in its sector, e.g. (3.5,4.5) for a bumper at
    // (3,4). The strict '<' means touching is not overlap.
    double dx = ball.getCircle().getCenter().x() - (this.getX() + 0.5);
    double dy = ball.getCircle().getCenter().y() - (this.getY() + 0.5);
    if (Math.pow(dx, 2) + Math.pow(dy, 2) < Math.pow(0.5 + ball.getCircle().getRadius(), 2)) {
      return true;
    } else {
      return false;
    }
  }

  /** Clears the cached shapes of this bumper.
   * 
   */
  @Override
  protected void invalidateCaches() {
    // All four shapes depend on position. BasicGizmo.setPosition calls this after a move.
    cachedCircle = null;
    cachedEllipse2D = null;
    cachedBoundaryCircles = null;
    cachedBoundaryLineSegments = null;
  }

  // contact area
  private Circle cachedCircle;

  private Circle getCircle() {
    if (cachedCircle == null) {
      cachedCircle = new Circle(this.getX() + 0.5, this.getY() + 0.5, 0.5);
    }
    return cachedCircle;
  }

  private Ellipse2D cachedEllipse2D;

  private Ellipse2D getEllipse2D() {
    if (cachedEllipse2D == null) {
      // 25 pixels per sector. Example: a bumper at (2,3) fills (50,75) to (75,100).
      cachedEllipse2D = new Ellipse2D.Double(this.getX() * 25.0, this.getY() * 25.0, 25.0, 25.0);
    }
    return cachedEllipse2D;
  }

  private Iterable<Circle> cachedBoundaryCircles;

  @Override
  protected Iterable<Circle> boundaryCircles() {
    if (cachedBoundaryCircles == null) {
      List<Circle> l = new LinkedList<Circle>();
      l.add(this.getCircle());
      cachedBoundaryCircles = l;
    }
    return cachedBoundaryCircles;
  }

  private Iterable<LineSegment> cachedBoundaryLineSegments;

  @Override
  protected Iterable<LineSegment> boundaryLineSegments() {
    if (cachedBoundaryLineSegments == null) {
      // There are no segments, so collisions and reflections are purely circular.
      cachedBoundaryLineSegments = new LinkedList<LineSegment>();
    }
    return cachedBoundaryLineSegments;
  }

  @Override
  protected void postHit() {
    super.postHit();
    // Each hit scores 300 and restarts the pressed animation.
    score += 300;
    timeSinceHit = 0;
  }

  /**
   * Returns the String name of this gizmo (which will appear in filenames used to find this gizmo's
   * image)
   *
   * @return The String name of this gizmo
   */
  protected String gizmoXMLName() {
    // This key names both the theme images and the XML element, so an override changes both
    // together.
    return "circleBumper";
  }

  public void draw(Graphics2D g) {
    List<Image> images = Theme.getInstance().getImageArray(gizmoXMLName());
    if (images != null) {
      // The pressed image at index 1 is shown for ANIMATION_TIME seconds after a hit, only if the
      // theme supplies at least two images.
      if (timeSinceHit < ANIMATION_TIME && images.size() > 1) {
        g.drawImage(images.get(1), (int) this.getX() * 25, (int) this.getY() * 25, 25, 25, null);
      } else {
        g.drawImage(images.get(0), (int) this.getX() * 25, (int) this.getY() * 25, 25, 25, null);
      }
    } else {
      drawUnthemed(g);
    }
  }

  /**
   * Draws a gray circle bumper object.
   * @param g Graphics2D used to draw the 25x25 pixel gray circle.
   */
  protected void drawUnthemed(Graphics2D g) {
    g.setColor(Color.GRAY);
    g.fill(this.getEllipse2D());
  }

  /** Builds the XML element describing this bumper.
   * 
   * @param compatible Whether the element should be in the compatible format.
   * @return The XML element for this bumper.
   */
  public Element toXML(boolean compatible) {
    return XMLHelper.element(gizmoXMLName(), "name", this.getName(), "x", (int) this.getX(), "y",
        (int) this.getY());
  }

  
  @Override
  public int pollScore()
  {
    return score;
  }
  @Override
  public int popScore()
  {
    int retval=score;
    score=0;
    return retval;
  }
}
