/*
 * Models a cross-shaped gizmo that slides one arm out from its centre square and back each time
 * its action toggles it on. update advances a small state machine (extend, retract, pause, switch
 * axis) through each time step. Every change of position or arm length clears the cached collision
 * shape, which is rebuilt from xOut and yOut when next asked for. collisionTime and collide scan
 * that shape for the earliest hit. collide also reflects the ball, adds to a score that popScore
 * drains, and triggers targets. draw and drawBB render at 25 pixels per grid unit, and the
 * property and XML methods expose the two spans.
 */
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
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import physics.Circle;
import physics.Geometry;
import physics.LineSegment;
import physics.Vect;

/**
 * The Extender gizmo.
 * <p>
 * Extenders are occupy one square on the game board like most other gizmos,
 * however depending on the xspan and yspan parameters specified during
 * creation, will occupy additional squares in the respective directions.
 */
public class Extender extends Gizmo {
	/**
	 * Maximum number of grid squares each arm reaches on both sides of the centre square, read by
	 * update, overSector, getSectors and drawBB.
	 */
	private int xSpan;
	private int ySpan;

	/**
	 * Grid coordinates of the centre square's upper-left corner, the origin for all geometry and
	 * drawing.
	 */
	private int xPos;
	private int yPos;

	/**
	 * If the extender has been activated.
	 */
	private boolean transforming = false;
	/**
	 * If the extender is extending or retracting.
	 */
	private boolean growing = false;
	/**
	 * True for X axis extension.
	 */
	private boolean xTransforming = false;
	/**
	 * The distance that the extender has opened to in the X dimension from its
	 * starting position.
	 */
	private double xOut = 0;
	/**
	 * The distance that the extender has opened to in the Y dimension from its
	 * starting position.
	 */
	private double yOut = 0;
	/**
	 * The time the extender has paused for.
	 */
	private double timePaused = 0;

	/**
	 * The speed modifier for the extender, leads to it extending and
	 * contracting it at {@value} grids/sec.
	 */
	private static final double EXTENDER_SPEED = 1d;
	/**
	 * The time that the extender should pause for in seconds before
	 * reversing.
	 */
	private static final double EXTENDER_PAUSE_TIME = 1d;

	/**
	 * Grows by 100 per hit in postHit and is cleared only by popScore or reset.
	 */
	private int score = 0;
	/**
	 * Both caches are null when stale and are rebuilt lazily by boundaryCircles and
	 * boundaryLineSegments.
	 */
	private Iterable<Circle> cachedBoundaryCircles;
	private LinkedList<LineSegment> cachedBoundaryLineSegments;

	public Extender(String name, int x, int y, int xspan, int yspan) {
		super(name);
		xPos = x;
		yPos = y;
		xSpan = xspan;
		ySpan = yspan;
	}

	@Override
	public void setPosition(int x, int y) {
		// Collision geometry is derived from the position, so the caches must be cleared here.
		xPos = x;
		yPos = y;
		invalidateCaches();
	}

	@Override
	public void update(double secs, Environment env) {
		// From a fresh reset, the first step sees retracting on the y axis at yOut 0, so it starts
		// a pause, then flips to growing along x. The cycle runs pause, extend x, retract x,
		// pause, extend y, retract y.
		super.update(secs, env);
		double secsLeft = secs;
		// The loop spends the step across phase changes, so a large step can finish one phase and
		// carry on into the next.
		while (secsLeft > 0) {
			if (!transforming) {
				// When not transforming the arm stays where it is, including part-way out if a
				// second trigger stopped it.
				secsLeft = 0;
			} else {
				// Any branch below may move an arm, so the cached outline is dropped on every
				// active step.
				invalidateCaches();
				if (timePaused > 0) {
					// Example: timePaused 0.9 and secsLeft 0.3 give 1.2 > 1, so 0.1 s is used, 0.2
					// s carries over, and the axis and direction both flip.
					if (timePaused + secsLeft > EXTENDER_PAUSE_TIME) {
						secsLeft -= EXTENDER_PAUSE_TIME - timePaused;
						timePaused = 0;
						xTransforming = !xTransforming;
						growing = !growing;
					} else {
						timePaused += secsLeft;
						secsLeft = 0;
					}
				} else {
					if (xTransforming) {
						if (growing) {
							// Reaching full span reverses at once with no pause; pauses happen
							// only when an arm is back at zero.
							if (xOut + secsLeft * EXTENDER_SPEED > xSpan) {
								secsLeft -= (xSpan - xOut)
										/ EXTENDER_SPEED;
								xOut = xSpan;
								growing = !growing;
							} else {
								xOut += EXTENDER_SPEED * secsLeft;
								secsLeft = 0;
							}
						} else {
							if (xOut - secsLeft * EXTENDER_SPEED < 0d) {
								secsLeft -= xOut / EXTENDER_SPEED;
								xOut = 0;
								// A tiny positive value marks the paused state, because the check
								// above is timePaused > 0.
								timePaused = 0.00001;
							} else {
								xOut -= EXTENDER_SPEED * secsLeft;
								secsLeft = 0;
							}
						}
					} else {
						if (growing) {
							if (yOut + secsLeft * EXTENDER_SPEED > ySpan) {
								secsLeft -= (ySpan - yOut)
										/ EXTENDER_SPEED;
								yOut = ySpan;
								growing = !growing;
							} else {
								yOut += EXTENDER_SPEED * secsLeft;
								secsLeft = 0;
							}
						} else {
							if (yOut - secsLeft * EXTENDER_SPEED < 0d) {
								secsLeft -= yOut / EXTENDER_SPEED;
								yOut = 0;
								timePaused = 0.00001;
							} else {
								yOut -= EXTENDER_SPEED * secsLeft;
								secsLeft = 0;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		xOut = 0d;
		yOut = 0d;
		transforming = false;
		growing = false;
		xTransforming = false;
		timePaused = 0d;
		invalidateCaches();
	}

	public double getXSpan() {
		return xSpan;
	}

	public double getYSpan() {
		return ySpan;
	}

	@Override
	public double getX() {
		return xPos;
	}

	@Override
	public double getY() {
		return yPos;
	}

	@Override
	public boolean overSector(int sectorX, int sectorY) {
		if ((sectorX == xPos && sectorY >= yPos - ySpan && sectorY <= yPos
				+ ySpan)
				|| (sectorY == yPos && sectorX >= xPos - xSpan && sectorX <= xPos
						+ xSpan)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 1 + 2*xSpan + 2*ySpan squares: the centre, then pairs on opposite sides along x,
	 * then along y. With both spans 0 only the centre is returned.
	 */
	public Iterable<BoardSector> getSectors() {
		LinkedList<BoardSector> sectors = new LinkedList<BoardSector>();
		sectors.add(new BoardSector(xPos, yPos));
		for (int i = 0; i < xSpan; i++) {
			sectors.add(new BoardSector(xPos + i + 1, yPos));
			sectors.add(new BoardSector(xPos - i - 1, yPos));
		}
		for (int i = 0; i < ySpan; i++) {
			sectors.add(new BoardSector(xPos, yPos + i + 1));
			sectors.add(new BoardSector(xPos, yPos - i - 1));
		}
		return sectors;
	}

	@Override
	public boolean overlapsWith(Ball ball) {
		// The ball is tested against two rectangles, the horizontal bar of width 1 + 2*xOut and
		// the vertical bar of height 1 + 2*yOut. Each is one unit thick and contains the centre
		// square.
		if (GizmoGeometry.circleInRect(ball.getCircle(), xPos - xOut, yPos, 1d + 2d * xOut, 1d)
				|| GizmoGeometry.circleInRect(ball.getCircle(), xPos, yPos - yOut, 1d, 1d + 2d * yOut)) {
			return true;
		}
		return false;
	}

	private void invalidateCaches() {
		cachedBoundaryCircles = null;
		cachedBoundaryLineSegments = null;
	}

	/**
	 * Twelve zero-radius circles: the centre square's corners, then the far corners of the left,
	 * right, top and bottom arms. With an arm retracted its corners coincide with the centre's.
	 */
	private LinkedList<Circle> getCircles() {
		LinkedList<Circle> circles = new LinkedList<Circle>();
		circles.add(new Circle(xPos, yPos, 0));
		circles.add(new Circle(xPos, yPos + 1, 0));
		circles.add(new Circle(xPos + 1, yPos, 0));
		circles.add(new Circle(xPos + 1, yPos + 1, 0));
		circles.add(new Circle(xPos - xOut, yPos, 0));
		circles.add(new Circle(xPos - xOut, yPos + 1, 0));
		circles.add(new Circle(xPos + 1 + xOut, yPos, 0));
		circles.add(new Circle(xPos + 1 + xOut, yPos + 1, 0));
		circles.add(new Circle(xPos, yPos - yOut, 0));
		circles.add(new Circle(xPos, yPos + 1 + yOut, 0));
		circles.add(new Circle(xPos + 1, yPos - yOut, 0));
		circles.add(new Circle(xPos + 1, yPos + 1 + yOut, 0));
		return circles;
	}

	protected Iterable<Circle> boundaryCircles() {
		if (cachedBoundaryCircles == null) {
			List<Circle> l = new LinkedList<Circle>();
			l.addAll(getCircles());
			cachedBoundaryCircles = l;
		}
		return cachedBoundaryCircles;
	}
	
	/**
	 * Traces the cross outline as twelve segments, starting up the left side of the top arm and
	 * going round clockwise. Segments of an arm at zero length have zero length.
	 */
	private LinkedList<LineSegment> getLines() {
		LinkedList<LineSegment> segments = new LinkedList<LineSegment>();
		segments.add(new LineSegment(xPos, yPos, xPos, yPos - yOut));
		segments.add(new LineSegment(xPos, yPos - yOut, xPos + 1, yPos - yOut));
		segments.add(new LineSegment(xPos + 1, yPos - yOut, xPos + 1, yPos));
		segments.add(new LineSegment(xPos + 1, yPos, xPos + 1 + xOut, yPos));
		segments.add(new LineSegment(xPos + 1 + xOut, yPos, xPos + 1 + xOut,
				yPos + 1));
		segments.add(new LineSegment(xPos + 1 + xOut, yPos + 1, xPos + 1,
				yPos + 1));
		segments.add(new LineSegment(xPos + 1, yPos + 1, xPos + 1, yPos + 1
				+ yOut));
		segments.add(new LineSegment(xPos + 1, yPos + 1 + yOut, xPos, yPos + 1
				+ yOut));
		segments.add(new LineSegment(xPos, yPos + 1 + yOut, xPos, yPos + 1));
		segments.add((new LineSegment(xPos, yPos + 1, xPos - xOut, yPos + 1)));
		segments
				.add((new LineSegment(xPos - xOut, yPos + 1, xPos - xOut, yPos)));
		segments.add(new LineSegment(xPos - xOut, yPos, xPos, yPos));
		return segments;
	}

	protected Iterable<LineSegment> boundaryLineSegments() {
		if (cachedBoundaryLineSegments == null) {
			cachedBoundaryLineSegments = new LinkedList<LineSegment>();
			cachedBoundaryLineSegments.addAll(getLines());
		}
		return cachedBoundaryLineSegments;
	}

	@Override
	public double collisionTime(Ball ball) {
		if (ball == null)
			throw new IllegalArgumentException("Null ball passed to collide");

		// Get all of the circles (and subsequently all of the endpoints)
		Circle ballCircle = ball.getCircle();
		Vect ballVelocity = ball.getVelocity();

		// Initializing minimum collision time
		double minTimeUntil = Double.POSITIVE_INFINITY;
		// Recorded but not read by this method.
		Object minCollideItem = null;

		// First, do circle collision, with the circles associated with the
		// gizmo
		for (Circle c : boundaryCircles()) {
			double timeUntil = Geometry.timeUntilCircleCollision(c, ballCircle,
					ballVelocity);
			if (timeUntil < minTimeUntil) {
				minTimeUntil = timeUntil;
				minCollideItem = c;
			}
		}

		// Second, do wall collision on line segments associated with the
		// gizmo
		for (LineSegment l : boundaryLineSegments()) {
			double timeUntil = Geometry.timeUntilWallCollision(l, ballCircle,
					ballVelocity);
			if (timeUntil < minTimeUntil) {
				minTimeUntil = timeUntil;
				minCollideItem = l;
			}
		}

		return minTimeUntil;
	}

	@Override
	public boolean collide(Ball b, double secs) {
		if (b == null)
			throw new IllegalArgumentException("Null ball passed to collide");

		// Get all of the circles (and subsequently all of the endpoints)
		Circle ballCircle = b.getCircle();
		Vect ballVelocity = b.getVelocity();

		// Initializing minimum collision time
		double minTimeUntil = Double.POSITIVE_INFINITY;
		Object minCollideItem = null;

		// First, do circle collision, with the circles associated with the
		// gizmo
		for (Circle c : boundaryCircles()) {
			double timeUntil = Geometry.timeUntilCircleCollision(c, ballCircle,
					ballVelocity);
			if (timeUntil < minTimeUntil) {
				minTimeUntil = timeUntil;
				minCollideItem = c;
			}
		}

		// Second, do wall collision on line segments associated with the
		// gizmo
		for (LineSegment l : boundaryLineSegments()) {
			double timeUntil = Geometry.timeUntilWallCollision(l, ballCircle,
					ballVelocity);
			if (timeUntil < minTimeUntil) {
				minTimeUntil = timeUntil;
				minCollideItem = l;
			}
		}

		// Process the collision and adjust velocity accordingly
		// A hit beyond this step's time is ignored, and the ball keeps its velocity.
		if (minTimeUntil > secs)
			return false;
		// Corner hits reflect about the line between the corner and the ball centre; segment hits
		// reflect off the wall.
		if (minCollideItem instanceof Circle)
			b.setVelocity(Geometry.reflectCircle(((Circle) minCollideItem)
					.getCenter(), ballCircle.getCenter(), ballVelocity));
		else
			b.setVelocity(Geometry.reflectWall((LineSegment) minCollideItem,
					ballVelocity));
		// The score is added before targets are triggered, and both happen only when a hit falls
		// within this step.
		postHit();
		triggerTargets();
		return true;
	}

	@Override
	protected void doAction() {
		transforming = !transforming;
	}

	@Override
	public List<String> getPropertyNames() {
		LinkedList<String> names = new LinkedList<String>();
		names.addAll(super.getPropertyNames());
		names.add("X Span");
		names.add("Y Span");
		return names;
	}

	@Override
	public List<String> getPropertyValues() {
		LinkedList<String> values = new LinkedList<String>();
		values.addAll(super.getPropertyValues());
		values.add(Integer.toString(xSpan));
		values.add(Integer.toString(ySpan));
		return values;
	}

	@Override
	public void setPropertyValues(List<String> values)
			throws GizmoPropertyException {
		// Values are laid out as the base class's values followed by x span and y span. The base
		// part is applied first, so a bad span still leaves the base values and, for a bad y span,
		// the new x span in place.
		int superSize = super.getPropertyValues().size();
		if (values.size() != 2 + superSize)
			throw new IllegalArgumentException("Wrong number of properties");
		super.setPropertyValues(values.subList(0, superSize));
		try {
			xSpan = Integer.parseInt(values.get(superSize));
		} catch (NumberFormatException e) {
			throw new GizmoPropertyException("Illegal value for x span");
		}
		try {
			ySpan = Integer.parseInt(values.get(superSize + 1));
		} catch (NumberFormatException e) {
			throw new GizmoPropertyException("Illegal value for y span");
		}
	}

	protected void postHit() {
		score += 100;
	}

	/**
	 * Coordinates are grid units times 25 pixels. With the theme images, only the arm on the
	 * current axis is drawn: image 0 for x, image 1 for y. With fewer than two images nothing is
	 * drawn.
	 */
	public void draw(Graphics2D g) {
		g.setColor(Color.GREEN);

		List<Image> images = Theme.getInstance().getImageArray("extender");

		if (images != null) {
			if (images.size() > 1) {
				if (xTransforming) {
					// Example: xPos 3 and xOut 0.5 give ulx = round(62.5) = 63 and width =
					// round(50) = 50.
					int ulx = (int) Math.round(25d * (xPos - xOut));
					int uly = Math.round(25 * yPos);
					int width = (int) Math.round(25d * (xOut * 2 + 1));
					int height = 25;
					g.drawImage(images.get(0), ulx, uly, width, height, null);
				} else {
					int ulx = Math.round(25 * xPos);
					int uly = (int) Math.round(25d * (yPos - yOut));
					int width = 25;
					int height = (int) Math.round(25d * (yOut * 2.0 + 1.0));
					g.drawImage(images.get(1), ulx, uly, width, height, null);
				}
			}
		} else {
			// Without theme images, both bars are filled in green so the whole current shape
			// shows.
			int ulx = (int) Math.round(25d * (xPos - xOut));
			int uly = Math.round(25 * yPos);
			int width = (int) Math.round(25d * (xOut * 2 + 1));
			int height = 25;
			g.fillRect(ulx, uly, width, height);

			ulx = Math.round(25 * xPos);
			uly = (int) Math.round(25d * (yPos - yOut));
			width = 25;
			height = (int) Math.round(25d * (yOut * 2.0 + 1.0));
			g.fillRect(ulx, uly, width, height);
		}
	}

	/**
	 * Outlines the fully extended cross from xSpan and ySpan in color c, following the same corner
	 * order as getLines, whatever the current arm lengths.
	 */
	public void drawBB(Graphics2D g, Color c) {
		int xPx = Math.round(xPos * 25);
		int yPx = Math.round(yPos * 25);
		int yOutPx = Math.round(ySpan * 25);
		int xOutPx = Math.round(xSpan * 25);
		int seg = 25;
		g.setColor(c);
		g.drawLine(xPx, yPx, xPx, yPx - yOutPx);
		g.drawLine(xPx, yPx - yOutPx, xPx + seg, yPx - yOutPx);
		g.drawLine(xPx + seg, yPx - yOutPx, xPx + seg, yPx);
		g.drawLine(xPx + seg, yPx, xPx + seg + xOutPx, yPx);
		g.drawLine(xPx + seg + xOutPx, yPx, xPx + seg + xOutPx, yPx + seg);
		g.drawLine(xPx + seg + xOutPx, yPx + seg, xPx + seg, yPx + seg);
		g.drawLine(xPx + seg, yPx + seg, xPx + seg, yPx + seg + yOutPx);
		g.drawLine(xPx + seg, yPx + seg + yOutPx, xPx, yPx + seg + yOutPx);
		g.drawLine(xPx, yPx + seg + yOutPx, xPx, yPx + seg);
		g.drawLine(xPx, yPx + seg, xPx - xOutPx, yPx + seg);
		g.drawLine(xPx - xOutPx, yPx + seg, xPx - xOutPx, yPx);
		g.drawLine(xPx - xOutPx, yPx, xPx, yPx);
	}

	public Element toXML(boolean compatible) {
		// Only the name, position and spans are written, so the animation state is not saved.
		return XMLHelper.element("extender", "name", getName(), "x", xPos, "y",
				yPos, "xspan", xSpan, "yspan", ySpan);
	}

	@Override
	public int pollScore() {
		// Reads the score without clearing it, unlike popScore.
		return score;
	}

	@Override
	public int popScore() {
		int retval = score;
		score = 0;
		return retval;
	}

}
