package talrador.gizmos;

import talrador.base.Ball;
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
import physics.LineSegment;
import physics.Vect;

/**
 * A Square Bumper.
 */
public class SquareBumper extends BasicGizmo {

	/** score attained from this gizmo being hit */
	private int score = 0;
	/** Cached value for nwCorner() */
	private Vect cachedNwCorner;
	/** Cached value for neCorner() */
	private Vect cachedNeCorner;
	/** Cached value for swCorner() */
	private Vect cachedSwCorner;
	/** Cached value for seCorner() */
	private Vect cachedSeCorner;
	/** Cached value for {@link BasicGizmo#boundaryCircles()} */
	private Iterable<Circle> cachedBoundaryCircles;
	/** Cached value for {@link BasicGizmo#boundaryLineSegments()} */
	private Iterable<LineSegment> cachedBoundaryLineSegments;



	/**
	 * Creates a SquareBumper with the specified name at (x, y).
	 *
	 * @param name the name of the SquareBumper, must not be null
	 * @param x the location of the left side of the SquareBumber
	 * @param y the location of the top of the SquareBumber
	 */
	public SquareBumper(String name, int x, int y) {
		super(name, x, y);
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
		// The square fills its whole 1x1 cell, so the cell test alone decides overlap.
		return GizmoGeometry.circleInRect(b.getCircle(), getX(), getY(), 1, 1);
	}



	@Override
	protected void invalidateCaches() {
		// Every cached value is built from getX() and getY(), so all of them are cleared together;
		// keeping any one would mix old and new positions.
		cachedNwCorner = null;
		cachedNeCorner = null;
		cachedSwCorner = null;
		cachedSeCorner = null;
		cachedBoundaryCircles = null;
		cachedBoundaryLineSegments = null;
	}

	/**
	 * Returns the position in the Talrador field of the NW corner of this SquareBumper
	 * This method is mostly useful to other methods in this class, such as
	 * {@link #boundaryLineSegments()}.
	 *
	 * @return a {@link Vect} representing the position of this SquareBumper's NW corner.
	 *         No client is allowed to mutate the returned {@code Vect}.
	 */
	protected Vect nwCorner() {
		// Built once and then shared, so every caller gets the same Vect instance until the caches
		// are cleared.
		if (cachedNwCorner == null) {
			cachedNwCorner = new Vect(getX(), getY());
		}
		return cachedNwCorner;
	}

	/**
	 * Returns the position in the Talrador field of the NE corner of this SquareBumper
	 * This method is mostly useful to other methods in this class, such as
	 * {@link #boundaryLineSegments()}.
	 *
	 * @return a {@link Vect} representing the position of this SquareBumper's NE corner.
	 *         No client is allowed to mutate the returned {@code Vect}.
	 */
	protected Vect neCorner() {
		if (cachedNeCorner == null) {
			// For a bumper at (3,4) the corners are NW (3,4), NE (4,4), SW (3,5) and SE (4,5).
			cachedNeCorner = new Vect(getX() + 1, getY());
		}
		return cachedNeCorner;
	}

	/**
	 * Returns the position in the Talrador field of the SW corner of this SquareBumper
	 * This method is mostly useful to other methods in this class, such as
	 * {@link #boundaryLineSegments()}.
	 *
	 * @return a {@link Vect} representing the position of this SquareBumper's SW corner.
	 *         No client is allowed to mutate the returned {@code Vect}.
	 */
	protected Vect swCorner() {
		if (cachedSwCorner == null) {
			cachedSwCorner = new Vect(getX(), getY() + 1);
		}
		return cachedSwCorner;
	}

	/**
	 * Returns the position in the Talrador field of the SE corner of this SquareBumper
	 * This method is mostly useful to other methods in this class, such as
	 * {@link #boundaryLineSegments()}.
	 *
	 * @return a {@link Vect} representing the position of this SquareBumper's SE corner.
	 *         No client is allowed to mutate the returned {@code Vect}.
	 */
	protected Vect seCorner() {
		if (cachedSeCorner == null) {
			cachedSeCorner = new Vect(getX() + 1, getY() + 1);
		}
		return cachedSeCorner;
	}

	/**
	 * Returns a 4-item List of {@link Circle}s, representing this SquareBumper's collision
	 * boundaries. One boundary for each corner of the square.
	 *
	 * @return a 4-item List of Circles representing this SquareBumper's collision
	 *         boundaries
	 */
	@Override
	protected Iterable<Circle> boundaryCircles() {
		if (cachedBoundaryCircles == null) {
			List<Circle> l = new LinkedList<Circle>();
			// Zero-radius circles make each corner a point, so a ball striking a corner exactly
			// bounces off that point rather than off a side.
			l.add(new Circle(nwCorner(), 0));
			l.add(new Circle(neCorner(), 0));
			l.add(new Circle(swCorner(), 0));
			l.add(new Circle(seCorner(), 0));
			cachedBoundaryCircles = l;
		}
		return cachedBoundaryCircles;
	}

	/**
	 * Returns a 4-item List of {@link LineSegment}s, representing this SquareBumper's
	 * collision boundaries. There will be one boundary for each side of the square.
	 *
	 * @return a 4-item List of LineSegments representing this SquareBumper's collision
	 *         boundaries
	 */
	@Override
	protected Iterable<LineSegment> boundaryLineSegments() {
		if (cachedBoundaryLineSegments == null) {
			List<LineSegment> l = new LinkedList<LineSegment>();
			// The sides run clockwise around the square, and each corner is the end of exactly two
			// sides.
			l.add(new LineSegment(nwCorner(), neCorner()));
			l.add(new LineSegment(neCorner(), seCorner()));
			l.add(new LineSegment(seCorner(), swCorner()));
			l.add(new LineSegment(swCorner(), nwCorner()));
			cachedBoundaryLineSegments = l;
		}
		return cachedBoundaryLineSegments;
	}

	@Override
	protected void postHit() {
		//finish inherited stuff
		super.postHit();
		// Each hit adds 400, which builds up until popScore() clears it.
		score += 400;
	}

	public void draw(Graphics2D g) {
		// One field unit is 25 pixels, so a bumper at (3,4) draws at pixel (75,100) with size
		// 25x25.
		int leftxPixels = (int)(nwCorner().x() * 25);
		int topyPixels = (int)(nwCorner().y() * 25);
		int bumperWidth = 25;
		int bumperHeight = 25;

		List<Image> images = Theme.getInstance().getImageArray("squareBumper");
		// With no theme images for this gizmo, a plain red square fills the same cell instead.
		if (images != null) {
			g.drawImage(images.get(0), leftxPixels, topyPixels,
						bumperWidth, bumperHeight, null);
		}
		else {
			g.setColor(Color.RED);
			g.fillRect(leftxPixels, topyPixels, bumperWidth, bumperHeight);
		}
	}

	public Element toXML(boolean compatible) {
		// Position is written as whole numbers, matching the int x and y the constructor takes.
		return XMLHelper.element("squareBumper", "name", getName(), "x", (int)getX(), "y", (int)getY());
	}
	
	/**
	 * Returns the total score the square bumper has accumulated.
	 * @return the number of points the gizmo has scored.
	 */
	@Override
	public int pollScore() {
		return score;
	}

	/**
	 * Returns the total points the square bumper has accumulated and then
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
