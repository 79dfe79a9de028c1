package talrador.gizmos;

import talrador.base.Ball;
import talrador.base.BoardSector;
import talrador.base.Environment;
import talrador.base.Gizmo;
import talrador.geometry.GizmoGeometry;
import talrador.ui.Theme;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.util.LinkedList;
import java.util.List;

import physics.Circle;
import physics.Geometry;
import physics.LineSegment;
import physics.Vect;

/**
 * A flipper gizmo that can be hit by balls and rotated when triggered.
 *
 *
 * AF: Represents a flipper located at (x,y), where [x, x+1] c R and [y, y+1]
 *      c R. The flipper occupies the part of this box that is within distance
 *      0.25 of the lines PQ and RS, where P = (x, y+1), Q = (x+1, y+1), R = (x,
 *      y), and S = (x+1, y0). The currently pointing in the direction specified
 *      by startAngle and endAngle. The subclass that implements this type
 *      overrides getDx() and getDy().
 *
 * RI: 0 <= dx <= 1, 0 <= dy <= 1
 */
public abstract class Flipper extends Gizmo {

	/**
	 * Top-left grid cell of the 2x2 box the flipper covers.
	 */
	private int x, y;

	@Override
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;

		// The anchor depends on x and y, so the cached shapes are now stale.
		invalidateCaches();
	}

	private int startAngle;
	private int endAngle;

	private boolean isAnimating;
	protected double degreesAnimated;
	private double animationStep;
	protected int animationDirection;
	
	/**
	 * The default speed of a flipper, in degrees/sec
	 */
	private static final double FLIPPER_SPEED = 1080;
	
	/**
	 * A null value means the cache is stale and will be rebuilt on next use.
	 */
	private Iterable<Circle> cachedBoundaryCircles;
	private LinkedList<LineSegment> cachedBoundaryLineSegments;

	/**
	 * Creates a new flipper gizmo.
	 *
	 * @param name
	 *            the name of the new gizmo
	 * @param x
	 *            the left-most x coordinate of the bounding box of the new
	 *            gizmo
	 * @param y
	 *            the top-most y coordinate of the bounding box of the new
	 *            gizmo
	 * @param startAngle
	 *            the angle that the rotating arm of the flipper is pointing to
	 *            at the beginning of rotation
	 * @param endAngle
	 *            the angle that the rotating arm is pointing to at the end of
	 *            rotation
	 */
	public Flipper(String name, int x, int y, int startAngle, int endAngle) {
		super(name);

		this.x = x;
		this.y = y;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		reset();
		checkRep();
	}

	/** Resets the flipper to its initial state. */
	@Override
	public void reset() {
		// Start and end angle must differ: the direction below divides their difference by its
		// absolute value, so equal angles throw ArithmeticException. Example: 270 to 360 gives 90
		// / 90 = 1, and 270 to 180 gives -1.
		super.reset();
		
		// The direction of rotation is the sign of the angle difference
		animationDirection = (getEndAngle() - getStartAngle())
				/ Math.abs(getEndAngle() - getStartAngle());
		// The arm starts at the start angle, at rest.
		degreesAnimated = getStartAngle();
		isAnimating = false;
		
		invalidateCaches();
		
		checkRep();
	}

	// Subclasses return the horizontal and vertical span.
	protected abstract int getDx();

	protected abstract int getDy();

	/**
	 * Gets the angle the rotating arm is pointing to at the beginning of
	 * rotation.
	 *
	 * @return the starting angle
	 */
	protected int getStartAngle() {
		return startAngle;
	}

	/**
	 * Gets the angle the rotating arm is pointing to at the end of rotation.
	 *
	 * @return the ending angle
	 */
	protected int getEndAngle() {
		return endAngle;
	}
	/**
	 * Sets the angle the rotating arm is pointing to at the beginning of
	 * rotation.
	 *
	 */
	protected void setStartAngle(int angle){
		startAngle = angle;
	}

	/**
	 * Sets the angle the rotating arm is pointing to at the end of rotation.
	 *
	 */
	protected void setEndAngle(int angle){
		endAngle = angle;
	}

	/** @see talrador.base.Gizmo#getX() */
	@Override
	public double getX() {
		return x;
	}

	/** @see talrador.base.Gizmo#getY() */
	@Override
	public double getY() {
		return y;
	}

	/** @see talrador.base.Gizmo#getCenterX() */
	@Override
	public double getCenterX() {
		// The center is offset by 1 because the box is 2x2 cells.
		return x + 1;
	}

	/** @see talrador.base.Gizmo#getCenterY() */
	@Override
	public double getCenterY() {
		return y + 1;
	}
	@Override
	 public Iterable<BoardSector> getSectors() {
		 BoardSector bs1 = new BoardSector(x,y);
		 BoardSector bs2 = new BoardSector(x+1,y);
		 BoardSector bs3 = new BoardSector(x,y+1);
		 BoardSector bs4 = new BoardSector(x+1,y+1);

		 LinkedList<BoardSector> list = new LinkedList<BoardSector>();
		 list.add(bs1);
		 list.add(bs2);
		 list.add(bs3);
		 list.add(bs4);

		 return list;
	 }
	 /** @return The x coordinate of the circle at the center of the flipper */
	 private double getAnchorX() {
		// The pivot circle's center lies 0.25 inside the chosen corner of the 2x2 box. Example:
		// getDx() 1 gives x + 1.75, and getDx() 0 gives x + 0.25.
		return getX() + 1.5 * getDx() + 0.25;
	}
	 /** @return The y coordinate of the circle at the center of the flipper */
	private double getAnchorY() {
		return getY() + 1.5 * getDy() + 0.25;
	}
	/**
	 * Clients of the Flipper class know that it can be rotated.
	 * @see talrador.base.Gizmo#isRotatable()
	 */
	@Override
	public boolean isRotatable() {
		return true;
	}

	/** @see talrador.base.Gizmo#overlapsWith(Ball) */
	@Override
	public boolean overlapsWith(Ball ball) {
		// The end circles are tested first by squared center distance. The test is strict, so a
		// ball that is only touching does not count.
		for (Circle c : getCircles()) {
			double dx = ball.getCircle().getCenter().x() - c.getCenter().x();
			double dy = ball.getCircle().getCenter().y() - c.getCenter().y();
			if (Math.pow(dx, 2) + Math.pow(dy, 2) < Math.pow(
					c.getRadius() + ball.getCircle().getRadius(), 2)) {
				return true;
			}
		}

		// Keeps the last two distinct x and y values met among the segment endpoints. They are
		// then ordered so the rectangle gets a width and height of zero or more.
		double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
		for (LineSegment seg : getLines()) {
			if (x1 != seg.p1().x()) {
				x2 = x1;
				x1 = seg.p1().x();
			}
			if (x1 != seg.p2().x()) {
				x2 = x1;
				x1 = seg.p2().x();
			}
			if (y1 != seg.p1().y()) {
				y2 = y1;
				y1 = seg.p1().y();
			}
			if (y1 != seg.p2().y()) {
				y2 = y1;
				y1 = seg.p2().y();
			}
		}

		if (x1 > x2) {
			double tempx = x2;
			x2 = x1;
			x1 = tempx;
		}

		if (y1 > y2) {
			double tempy = y2;
			y2 = y1;
			y1 = tempy;
		}

		return GizmoGeometry.circleInRect(ball.getCircle(), x1, y1, x2 - x1,
				y2 - y1);
	}
	@Override
	public double collisionTime(Ball ball) {
		if(ball==null){
			throw new IllegalArgumentException("Null ball passed to collide");
		}
		Circle ballCircle = ball.getCircle();
		Vect ballVelocity = ball.getVelocity();

	    Vect anchor = new Vect(getAnchorX(), getAnchorY());

	    // The arm turns at 1080 deg/s, which is 6*pi rad/s. The sign is negated to match the
	    // negated angle in getCircles. A flipper at rest passes 0, so it is treated as a fixed
	    // shape.
	    double radSpeed = isAnimating ? FLIPPER_SPEED * -animationDirection * Math.PI / 180 : 0;
		double minTimeUntil = Double.POSITIVE_INFINITY;
		Object minCollideItem = null;
		for (Circle c : boundaryCircles()) {
			double timeUntil = Geometry.timeUntilRotatingCircleCollision(c, anchor, radSpeed, ballCircle, ballVelocity);
			if (timeUntil<minTimeUntil) {
				minTimeUntil = timeUntil;
				minCollideItem = c;
			}
		}
		for (LineSegment l : boundaryLineSegments()) {
			double timeUntil = Geometry.timeUntilRotatingWallCollision(l, anchor, radSpeed, ballCircle, ballVelocity);
			if (timeUntil<minTimeUntil) {
				minTimeUntil = timeUntil;
				minCollideItem = l;
			}
		}
		return minTimeUntil;
	}
	/**
	 * Runs the same earliest-hit search as collisionTime and must stay in step with it. Velocity
	 * changes and targets fire only when the hit falls within secs.
	 */
	@Override
	public boolean collide(Ball b, double secs) {
		if(b==null){
			throw new IllegalArgumentException("Null ball passed to collide");
		}
		Circle ballCircle = b.getCircle();
		Vect ballVelocity = b.getVelocity();

	    Vect anchor = new Vect(getAnchorX(), getAnchorY());

	    double radSpeed = isAnimating ? FLIPPER_SPEED * -animationDirection * Math.PI / 180 : 0;

		double minTimeUntil = Double.POSITIVE_INFINITY;
		Object minCollideItem = null;
		for (Circle c : boundaryCircles()) {
			double timeUntil = Geometry.timeUntilRotatingCircleCollision(c, anchor, radSpeed, ballCircle, ballVelocity);
			if (timeUntil<minTimeUntil) {
				minTimeUntil = timeUntil;
				minCollideItem = c;
			}
		}
		for (LineSegment l : boundaryLineSegments()) {
			double timeUntil = Geometry.timeUntilRotatingWallCollision(l, anchor, radSpeed, ballCircle, ballVelocity);
			if (timeUntil<minTimeUntil) {
				minTimeUntil = timeUntil;
				minCollideItem = l;
			}
		}
		// A hit at exactly secs still counts.
		if (minTimeUntil>secs) {
			return false;
		}
		else {
			if (minCollideItem instanceof Circle) {
				b.setVelocity(Geometry.reflectRotatingCircle((Circle)minCollideItem, anchor, radSpeed, ballCircle, ballVelocity));
			}
			else {
				b.setVelocity(Geometry.reflectRotatingWall((LineSegment)minCollideItem, anchor, radSpeed, ballCircle, ballVelocity));
			}
			// Trigger
			triggerTargets();
			return true;
		}
	}

	/** @see talrador.base.Gizmo#overSector(int, int) */
	@Override
	public boolean overSector(int sx, int sy) {
		// Must match the four cells listed in getSectors.
		if ((sx == x && sy == y) || (sx == x + 1 && sy == y)
				|| (sx == x && sy == y + 1) || (sx == x + 1 && sy == y + 1)) {
			return true;
		}
		return false;
	}

	/**
	 * Starts the flipper rotating; if it is already rotating, its direction
	 * of rotation is reversed.
	 * @see talrador.base.Gizmo#doAction()
	 */
	@Override
	public void doAction() {
		// Triggering while the arm is moving reverses the swing partway through.
		if (isAnimating) {
			animationDirection *= -1;
		}
		isAnimating = true;

	}
	
	/**
	 * Must be called whenever the position or the arm angle changes, since every boundary shape
	 * depends on both.
	 */
	protected void invalidateCaches() {
		cachedBoundaryCircles = null;
		cachedBoundaryLineSegments = null;
	}
	/**
	 * @return The circles at the two ends of the flipper
	 */
	private LinkedList<Circle> getCircles() {
		LinkedList<Circle> circles = new LinkedList<Circle>();

	     // The angle is negated because screen y grows downward, so that increasing degrees turn
	     // the arm counterclockwise on screen. Example: 270 degrees gives cos 0, sin 1, so the end
	     // circle is 1.5 straight below the pivot.
	     double theta  = -degreesAnimated * Math.PI / 180; 

	     // The arm is 1.5 units long from pivot center to end-circle center.
	     double sx1 = 1.5 * Math.cos(theta);
	     double sy1 = 1.5 * Math.sin(theta);
	     
	     double anchorX = getAnchorX();
	     double anchorY = getAnchorY();
	     
	     Circle c1 = new Circle(anchorX, anchorY, 0.25);
	     Circle c2 = new Circle(anchorX + sx1, anchorY + sy1, 0.25);

		circles.add(c1);
		circles.add(c2);

		return circles;
	}
	/**
	 * @return The set of boundary circles, which is constant (but rotates
	 *         with the gizmo)
	 */
	protected Iterable<Circle> boundaryCircles(){
		// The cached list is reused until invalidateCaches clears it.
		if(cachedBoundaryCircles == null){
			List<Circle> l = new LinkedList<Circle>();
			l.addAll(getCircles());
			cachedBoundaryCircles = l;
		}
		return cachedBoundaryCircles;
	}
	/**
	 * @return The two boundary line segments.
	 */
	private LinkedList<LineSegment> getLines(){
		LinkedList<LineSegment> segments = new LinkedList<LineSegment>();

	     double theta  = -degreesAnimated * Math.PI / 180; 

	     double sx1 = 1.5 * Math.cos(theta);
	     double sy1 = 1.5 * Math.sin(theta);	     
	     double anchorX = getAnchorX();
	     double anchorY = getAnchorY();
	     double swingX = anchorX + sx1;
	     double swingY = anchorY + sy1;

	     // displace by 0.25 perpendicular
	     double dx = 0.25 * Math.sin(theta);
	     double dy = 0.25 * Math.cos(theta);

	     LineSegment line1 = new LineSegment(anchorX - dx, anchorY + dy, swingX - dx, swingY + dy);
	     LineSegment line2 = new LineSegment(anchorX + dx, anchorY - dy, swingX + dx, swingY - dy);

		segments.add(line1);
		segments.add(line2);

		return segments;
	}
	/**
	 * @return The two boundary line segments, cached until the flipper moves.
	 */
	protected Iterable<LineSegment> boundaryLineSegments(){
		if (cachedBoundaryLineSegments == null) {
			cachedBoundaryLineSegments = new LinkedList<LineSegment>();
			cachedBoundaryLineSegments.addAll(getLines());
		}
		return cachedBoundaryLineSegments;
	}
	/**
	 * Advances the rotation by the given time, stopping and reversing the
	 * direction once the start or end angle is reached.
	 *
	 * @param secs the elapsed time, in seconds
	 */
	private void updateAngle(double secs) {
		checkRep();

		// The angle changes below, so the cached boundary shapes must be dropped first.
		invalidateCaches();
		// Example: a 1/60 s step moves 1080 / 60 = 18 degrees, so a 90-degree swing takes 5 steps.
		// An overshoot is clamped to the limit, rotation stops, and the direction flips so the
		// next trigger swings back.
		animationStep = secs * FLIPPER_SPEED * animationDirection;
		degreesAnimated += animationStep;

		// With a decreasing range the legal angles are [end, start], for example 270 down to 180
		// for an unrotated RightFlipper.
		if (getEndAngle() - getStartAngle() < 0) {
			if (degreesAnimated > getStartAngle()) {
				degreesAnimated = getStartAngle();
				isAnimating = false;
				animationDirection *= -1;
			}
			if (degreesAnimated < getEndAngle()) {
				degreesAnimated = getEndAngle();
				isAnimating = false;
				animationDirection *= -1;
			}
		}
		
		if (getEndAngle() - getStartAngle() > 0) {
			if (degreesAnimated < getStartAngle()) {
				degreesAnimated = getStartAngle();
				isAnimating = false;
				animationDirection *= -1;
			}
			if (degreesAnimated > getEndAngle()) {
				degreesAnimated = getEndAngle();
				isAnimating = false;
				animationDirection *= -1;
			}
		}
		
		checkRep();
	}
	
	@Override
	public void update(double secs, Environment e) {

		checkRep();
		super.update(secs, e);
		
		// The angle advances only while the arm is swinging.
		if (isAnimating) {
			updateAngle(secs);
		}
		checkRep();
	}
	
	protected abstract String imageArrayName();
	
	/** @see talrador.base.Gizmo#draw(java.awt.Graphics2D) */
	public void draw(Graphics2D g) {
		g.setColor(Color.ORANGE);
		
		List<Image> images = Theme.getInstance().getImageArray(imageArrayName());
		
		// Without theme images, the shapes are drawn directly at 25 pixels per grid unit.
		if (images == null) {
			double theta = -degreesAnimated * Math.PI / 180; 
			
			int sx1 = (int)Math.round(1.5 * 25 * Math.cos(theta));
			int sy1 = (int)Math.round(1.5 * 25 * Math.sin(theta));
			
			int anchorX = (int)Math.round(getAnchorX() * 25);
		     int anchorY = (int)Math.round(getAnchorY() * 25);
			
		     int dx = (int)Math.round(0.25 * Math.sin(theta) * 25);
		     int dy = (int)Math.round(0.25 * Math.cos(theta) * 25);
		     
		    for (Circle circle : boundaryCircles()) {
				int radius = (int) Math.round(circle.getRadius() * 25);
	
				g.fillOval((int) Math.round(circle.getCenter().x() * 25)
						- radius, (int) Math.round(circle.getCenter().y() * 25)
						- radius, radius * 2, radius * 2);
			}
		     
		     Polygon p = new Polygon();
		     // The corners match the edge offsets used in getLines.
		     p.addPoint(anchorX + dx, anchorY - dy);
		     p.addPoint(anchorX + dx + sx1, anchorY - dy + sy1);
		     p.addPoint(anchorX - dx + sx1, anchorY + dy + sy1);
		     p.addPoint(anchorX - dx, anchorY + dy);
		     
		     g.fillPolygon(p);
		     return;
		}
		
		int numImages = images.size();
		// At the startAngle, display the image corresponding to intial position (start); a single image shows at every angle
		int imageNumber = (numImages - 1) - (int) Math.abs((getEndAngle() - degreesAnimated)
				* (numImages - 1) / (getEndAngle() - getStartAngle()));
		// 50 x 50 pixels is the 2x2-cell box.
		g.drawImage(images.get(imageNumber), (int) getX() * 25,
				(int) getY() * 25, 50, 50, null);

	}
	/** @see talrador.base.Gizmo#drawBB(java.awt.Graphics2D) */
	public void drawBB(Graphics2D g, Color c) {
		g.setColor(c);

		int ulx = (int) Math.round(getX() * 25);
		int uly = (int) Math.round(getY() * 25);

		int w = 2 * 25;
		int h = 2 * 25;

		g.drawRect(ulx, uly, w, h);
	}

	/** Checks if the RI if true or not */
	private void checkRep() {
		// Checked only when assertions are enabled.
		assert Math.abs(animationDirection) == 1 && getDx() <= 1
				&& getDx() >= 0 && getDy() <= 1 && getDy() >= 0;
	}


}
