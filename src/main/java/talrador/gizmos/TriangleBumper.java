package talrador.gizmos;

import talrador.base.Ball;
import talrador.filesystem.XMLHelper;
import talrador.geometry.GizmoGeometry;
import talrador.ui.Theme;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import physics.Circle;
import physics.LineSegment;
import physics.Vect;

/**
 * A Triangle Bumper.
 */
public class TriangleBumper extends BasicGizmo {

	/**
	 * Integer constant one of four possible orientations of triangular gizmos
	 * Indicates that this gizmo has no rotation from its default.
	 */
	public static final int ORIENTATION_0 = 0;
	/**
	 * Integer constant one of four possible orientations of triangular gizmos
	 * Indicates that this gizmo is rotated 90 degrees clockwise from
	 * its default.
	 */
	public static final int ORIENTATION_90 = 1;
	/**
	 * Integer constant one of four possible orientations of triangular gizmos
	 * Indicates that this gizmo is rotated 180 degrees clockwise from
	 * its default.
	 */
	public static final int ORIENTATION_180 = 2;
	/**
	 * Integer constant one of four possible orientations of triangular gizmos
	 * Indicates that this gizmo is rotated 270 degrees clockwise from
	 * its default.
	 */
	public static final int ORIENTATION_270 = 3;

	/** This triangular bumper's orientation, as an integer constant like ORIENTATION_0 */
	private int orientation;
	/** How many points the bumper has accumulated */
	private int score = 0;
	/** Cached value for {@link #corners()} */
	private List<Vect> cachedCorners;
	/** Cached value for {@link #oppositeCorner()} */
	private Vect cachedOppositeCorner;
	/** Cached value for {@link #cwCorner()} */
	private Vect cachedCwCorner;
	/** Cached value for {@link #ccwCorner()} */
	private Vect cachedCcwCorner;
	/** Cached value for {@link #getPolygon()} */
	private Polygon cachedPolygon;
	/** Cached value for {@link BasicGizmo#boundaryCircles()} */
	private Iterable<Circle> cachedBoundaryCircles;
	/** Cached value for {@link BasicGizmo#boundaryLineSegments()} */
	private Iterable<LineSegment> cachedBoundaryLineSegments;



	/**
	 * Creates a TriangleBumper with the specified name at (x, y) with the specified
	 * orientation.
	 *
	 * Orientation values aren't arbitrary integers, but the constants
	 * ORIENTATION_0, and all of this gizmo class's other ORIENTATION constants.
	 *
	 * @param name the name of the TriangleBumper, must not be null
	 * @param x the location of the left side of the TriangleBumber
	 * @param y the location of the top of the TriangleBumber
	 * @param orientation an integer constant one of the TriangleBumper
	 *        ORIENTATION_* constants
	 */
	public TriangleBumper(String name, int x, int y, int orientation) {
		super(name, x, y);
		// The value is stored as given and should be an ORIENTATION_* index from 0 to 3, not
		// degrees; setOrientation() is the one that takes degrees.
		this.orientation = orientation;
	}



	/**
	 * Sets the orientation [*CLOCKWISE FROM DEFAULT*] of this triangle.
	 * @param degrees an integer, one of the
	 * {@code TriangleBumber.ORIENTATION_*} degree constants
	 */
	@Override
	public void setOrientation(int degrees) {
		// Degrees are turned into the index kept in the orientation field; any other value throws
		// and leaves the orientation and caches as they were.
		switch (degrees) {
			case 0:
				orientation = ORIENTATION_0;
				break;
			case 90:
				orientation = ORIENTATION_90;
				break;
			case 180:
				orientation = ORIENTATION_180;
				break;
			case 270:
				orientation = ORIENTATION_270;
				break;
			default:
				throw new IllegalArgumentException("Illegal gizmo orientation: " + degrees);
		}
		// Corners, polygon and boundaries all depend on orientation, so they are rebuilt after
		// every change.
		invalidateCaches();
	}

	/**
	 * Returns the orientation [*CLOCKWISE FROM DEFAULT*] of this triangle.
	 * @return an integer, one of the
	 * {@code TriangleBumber.ORIENTATION_*} degree constants
	 */
	@Override
	public int getOrientation() {
		// This is the reverse of setOrientation(), turning the stored index back into degrees.
		if (orientation == ORIENTATION_0) {
			return 0;
		}
		if (orientation == ORIENTATION_90) {
			return 90;
		}
		if (orientation == ORIENTATION_180) {
			return 180;
		}
		if (orientation == ORIENTATION_270) {
			return 270;
		}
		assert(false);
		// Only reached when orientation is outside 0 to 3 and assertions are off.
		return -1;
	}

	/**
	 * Always returns true, since this gizmo can be rotated
	 * @return always returns true
	 */
	@Override
	public boolean isRotatable() {
		return true;
	}


	/**
	* This convenience method uses the Geometry Package to determine if
	* the supplied ball overlaps with this gizmo
	* @param b The ball
	* @return true if the ball lies within the boundary of the gizmo, false
	* otherwise
	*/
	@Override
	public boolean overlapsWith(Ball b) {

		// The cell test runs first; a ball outside the cell can never touch the triangle, so the
		// diagonal test below only runs on a hit.
		boolean overlaps = GizmoGeometry.circleInRect(b.getCircle(), getX(), getY(), 1, 1);

		if(overlaps == false)
		{

			return overlaps;
		}
		else if( orientation == ORIENTATION_0) // bottom left
		{
			// The line is y = -x + getX() + getY() + 1, the diagonal through (getX()+1, getY())
			// and (getX(), getY()+1), and the right-angle corner (getX(), getY()) lies on the side
			// where y is smaller. Moving a 45-degree line out by r raises its y-intercept by r
			// times the square root of 2; with r = 0.25 that is about 0.354.
			double c = ( this.getY() + this.getX() );

			double x = b.getCircle().getCenter().x();
			double y = b.getCircle().getCenter().y();
			double r = b.getCircle().getRadius();


			if(y < -x + c + (Math.sqrt(2)*r) + 1)
			{
				return true;

			}
			else
			{
				return false;
			}
		}
		else if( orientation == ORIENTATION_90) // top left
		{
			// The line becomes y = x + getY() - getX(), the diagonal from (getX(), getY()) to
			// (getX()+1, getY()+1), and the solid side is above it toward the NE corner.
			double c = ( this.getY() - this.getX() - 1 );

			double x = b.getCircle().getCenter().x();
			double y = b.getCircle().getCenter().y();
			double r = b.getCircle().getRadius();

			if(y < x + c + (Math.sqrt(2)*r) + 1)
			{
				return true;

			}
			else
			{
				return false;
			}
		}
		else if( orientation == ORIENTATION_180) //top right
		{
			// This is the same anti-diagonal as orientation 0, but the solid side is below it
			// toward the SE corner, so the test flips and the margin is subtracted.
			double c = (this.getY()+1 + this.getX() + 1);

			double x = b.getCircle().getCenter().x();
			double y = b.getCircle().getCenter().y();
			double r = b.getCircle().getRadius();

			if(y > -x + c - (Math.sqrt(2)*r) -1 )
			{
				return true;

			}
			else
			{
				return false;
			}
		}
		else if( orientation == ORIENTATION_270) // bottom right
		{
			// This is the same main diagonal as ORIENTATION_90, with the solid side below it
			// toward the SW corner.
			double c = (this.getY() +1  - this.getX());

			double x = b.getCircle().getCenter().x();
			double y = b.getCircle().getCenter().y();
			double r = b.getCircle().getRadius();

			if(y > x + c - (Math.sqrt(2)*r) - 1)
			{
				return true;

			}
			else
			{
				return false;
			}
		}
		else
		{
			assert(false);
			// Only reached when orientation is outside 0 to 3 and assertions are off.
			return false;
		}

	}



	@Override
	protected void invalidateCaches() {
		cachedCorners = null;
		cachedOppositeCorner = null;
		cachedCwCorner = null;
		cachedCcwCorner = null;
		cachedPolygon = null;
		cachedBoundaryCircles = null;
		cachedBoundaryLineSegments = null;
	}

	/**
	 * Returns a List containing the corners of this triangle in clockwise order
	 * starting from the bottom-left.
	 *
	 * @return a List containing the corners of this triangle in clockwise order
	 */
	private List<Vect> corners() {
		// Order is index 0 SW, 1 NW, 2 NE, 3 SE, which is clockwise on screen because y grows
		// downward. Each orientation takes three entries in a row: cw at orientation, opposite at
		// +1, ccw at +2, all mod 4. For example, orientation 3 gives cw SE, opposite SW and ccw
		// NW.
		if (cachedCorners == null) {
			List<Vect> l = new ArrayList<Vect>(4);
			l.add(new Vect(getX(), getY() + 1));
			l.add(new Vect(getX(), getY()));
			l.add(new Vect(getX() + 1, getY()));
			l.add(new Vect(getX() + 1, getY() + 1));
			cachedCorners = l;
		}
		return cachedCorners;
	}

	/**
	 * Returns the "opposite" corner of this triangle, the corner *not* contained
	 * by the hypotenuse [cwCorner,ccwCorner].
	 * This method is mostly useful to other methods in this class, such as
	 * {@link #boundaryCircles()} and {@link #boundaryLineSegments()}.
	 *
	 * @return a {@link Vect} representing the position of this TriangleBumper's
	 *         opposite corner.
	 *         No client is allowed to mutate the returned {@code Vect}.
	 */
	private Vect oppositeCorner() {
		if (cachedOppositeCorner == null) {
			// The opposite corner is where the two legs meet at the right angle.
			cachedOppositeCorner = corners().get((orientation + 1) % 4);
		}
		return cachedOppositeCorner;
	}

	/**
	 * Returns the "clockwise" corner of this triangle, the corner
	 * contained by line segments [oppositeCorner,cwCorner] and [cwCorner,ccwCorner].
	 * This method is mostly useful to other methods in this class, such as
	 * {@link #boundaryCircles()} and {@link #boundaryLineSegments()}.
	 *
	 * @return a {@link Vect} representing the position of this TriangleBumper's
	 *         clockwise corner.
	 *         No client is allowed to mutate the returned {@code Vect}.
	 */
	private Vect cwCorner() {
		if (cachedCwCorner == null) {
			// No modulo here, so an orientation outside 0 to 3 makes get() throw.
			cachedCwCorner = corners().get(orientation);
		}
		return cachedCwCorner;
	}

	/**
	 * Returns the "counterclockwise" corner of this triangle, the corner
	 * contained by line segments [oppositeCorner,ccwCorner] and [ccwCorner,cwCorner].
	 * This method is mostly useful to other methods in this class, such as
	 * {@link #boundaryCircles()} and {@link #boundaryLineSegments()}.
	 *
	 * @return a {@link Vect} representing the position of this TriangleBumper's
	 *         counterclockwise corner.
	 *         No client is allowed to mutate the returned {@code Vect}.
	 */
	private Vect ccwCorner() {
		if (cachedCcwCorner == null) {
			cachedCcwCorner = corners().get((orientation + 2) % 4);
		}
		return cachedCcwCorner;
	}

	/**
	 * Returns a AWT Point correspond to the argument Vect. The arguemnt should
	 * be in the Talrador field's coordinate system, correspond to some point
	 * of this TriangleBumper. The Point returned will be in the AWT Graphics2D
	 * coordinate system, only slightly different from the Talrador coordinate
	 * systems.
	 *
	 * @param v a point in the Talrador field
	 * @return v, as a Point in AWT Graphics2D coordinates
	 */
	private Point vectToPoint(Vect v) {
		// One field unit is 25 pixels, and the cast cuts off any fraction; for example (2.0, 3.0)
		// becomes (50, 75).
		return new Point((int)(v.x() * 25), (int)(v.y() * 25));
	}

	/**
	 * Returns a AWT Polygon covering this trianglebumper's area in the Talrador
	 * field. The Polygon's points are in Graphics2D coordinates to accomodate
	 * graphics drawing functions. For collision detections using {@link Vect}s,
	 * {@link #corners()} should be used.
	 *
	 * @return a Polygon covering this trianglebumper's area in the Talrador
	 *         field in Graphics2D coordinates.
	 */
	private Polygon getPolygon() {
		if (cachedPolygon == null) {
			Polygon p = new Polygon();
			// Points are added cw, ccw, opposite, so the hypotenuse is the first edge of the
			// polygon.
			Point cwPoint = vectToPoint(cwCorner());
			p.addPoint(cwPoint.x, cwPoint.y);
			Point ccwPoint = vectToPoint(ccwCorner());
			p.addPoint(ccwPoint.x, ccwPoint.y);
			Point oppositePoint = vectToPoint(oppositeCorner());
			p.addPoint(oppositePoint.x, oppositePoint.y);
			cachedPolygon = p;
		}
		return cachedPolygon;
	}


	/**
	 * Returns a 3-item List of {@link Circle}s, representing this TriangleBumper's
	 * collision boundaries. One boundary for each corner of the triangle.
	 *
	 * @return a 3-item List of Circles representing this TriangleBumper's collision
	 *         boundaries
	 */
	@Override
	protected Iterable<Circle> boundaryCircles() {
		if (cachedBoundaryCircles == null) {
			List<Circle> l = new LinkedList<Circle>();
			// Zero-radius circles make each corner a point for corner hits.
			l.add(new Circle(oppositeCorner(), 0));
			l.add(new Circle(cwCorner(), 0));
			l.add(new Circle(ccwCorner(), 0));
			cachedBoundaryCircles = l;
		}
		return cachedBoundaryCircles;
	}

	/**
	 * Returns a 3-item List of {@link LineSegment}s, representing this TriangleBumper's
	 * collision boundaries. There will be one boundary for each side of the triangle,
	 * so one for each legs of the triangle and one for the hypotenuse.
	 *
	 * @return a 3-item List of LineSegments representing this TriangleBumper's collision
	 *         boundaries
	 */
	@Override
	protected Iterable<LineSegment> boundaryLineSegments() {
		if (cachedBoundaryLineSegments == null) {
			List<LineSegment> l = new LinkedList<LineSegment>();
			// The first two segments are the legs meeting at the opposite corner; the last is the
			// hypotenuse.
			l.add(new LineSegment(cwCorner(), oppositeCorner()));
			l.add(new LineSegment(oppositeCorner(), ccwCorner()));
			l.add(new LineSegment(ccwCorner(), cwCorner()));
			cachedBoundaryLineSegments = l;
		}
		return cachedBoundaryLineSegments;
	}

	@Override
	protected void postHit() {
		//finish inherited stuff
		super.postHit();
		// Each hit adds 600, which builds up until popScore() clears it.
		score += 600;
	}

	public void draw(Graphics2D g) {
		List<Image> images = Theme.getInstance().getImageArray("triangleBumper");
		if (images != null) {
			int imageNum = 0;
			// Theme images are not stored in orientation order: 0 degrees uses image 3, and 90,
			// 180 and 270 use images 0, 1 and 2. Any other value keeps image 0.
			switch (orientation) {
				case ORIENTATION_0:
					imageNum = 3;
					break;
				case ORIENTATION_90:
					imageNum = 0;
					break;
				case ORIENTATION_180:
					imageNum = 1;
					break;
				case ORIENTATION_270:
					imageNum = 2;
					break;
			}
			// Position is cut to a whole cell before scaling to 25 pixels per unit.
			g.drawImage(images.get(imageNum), (int)getX() * 25, (int)getY() * 25, 25, 25, null);
		}
		else {
			g.setColor(Color.BLUE);
			g.fill(getPolygon());
		}
	}

	public Element toXML(boolean compatible) {
		// Orientation is saved in degrees, the form setOrientation() accepts, not the stored
		// index.
		return XMLHelper.element("triangleBumper", "name", getName(), "x", (int)getX(), "y", (int)getY(), "orientation", getOrientation());
	}

	/**
	 * Returns the total points the triangle bumper has accumulated.
	 * @return the number of points the gizmo has scored.
	 */
	@Override
	public int pollScore() {
		return score;
	}

	/**
	 * Returns the total points the triangle bumper has accumulated and then
	 * resets those going forward.
	 * @return the number of points the gizmo has scored.
	 */
	@Override
	public int popScore() {
		// Reading and clearing together means each point is reported once.
		int retval = score;
		score = 0;
		return retval;
	}

}
