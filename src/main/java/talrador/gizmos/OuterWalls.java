/*
 * Models the board boundary as a gizmo: four wall segments along the edges of the rectangle from
 * (0,0) to (BOARD_WIDTH, BOARD_HEIGHT), plus zero-radius circles at its corners. Both shape lists
 * are built lazily from the Level constants and cached until setPosition clears them.
 * collisionTime and collide run the same search for the earliest hit among walls and corners.
 * collide also reflects the ball's velocity and fires triggerTargets when that hit falls within
 * the given time. The gizmo covers no sectors and draws nothing.
 */
package talrador.gizmos;

import talrador.base.Ball;
import talrador.base.BoardSector;
import talrador.base.Gizmo;
import talrador.base.Level;
import talrador.geometry.GizmoGeometry;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;

import physics.Circle;
import physics.Geometry;
import physics.LineSegment;
import physics.Vect;

/**
 * An Outer Walls object, which is present by default on the board.
 * It aims to take away the special-casing nature of the outer walls,
 * by encapsulating them in a Gizmo.
 *
 */
public class OuterWalls extends Gizmo {
	/**
	 * Both caches start null and are filled on first use by getBorderSegments and
	 * getBorderCircles.
	 */
	private Iterable<LineSegment> cachedBoundaryLineSegments = null;
	private Iterable<Circle> cachedBoundaryCircles = null;

	@Override
	public double getX(){
		return -1;
	}

	@Override
	public double getY(){
		return -1;
	}
	/**
	 * The coordinates are ignored. Only the caches are cleared, and they rebuild from the board
	 * size alone.
	 */
	@Override
	public void setPosition(int x, int y)
	{
		invalidateCaches();
	}
	/**
	 * Create the Outer Walls object. Due to its pseudo-gizmo
	 *  nature (gizmos cannot exist on the outer walls), has no
	 *  name, location, etc.
	 */
	public OuterWalls(){
		super("OuterWalls");
	}

	@Override
	public boolean overSector(int sectorX, int sectorY) {
		return false;
	}
	
	@Override
	public boolean overlapsWith(Ball ball) {
		// A ball counts as overlapping when circleInRect does not place it inside the board
		// rectangle.
		return !GizmoGeometry.circleInRect(ball.getCircle(), 0, 0, Level.BOARD_WIDTH, Level.BOARD_HEIGHT);
	}

	@Override
	public void draw(Graphics2D g) {
		//Draws nothing.
	}

	@Override
	public void drawBB(Graphics2D g, Color c) {
		//Draws nothing.
	}

	@Override
	protected void doAction() {
		//Does nothing
	}

	@Override
	public Iterable<BoardSector> getSectors(){
		return new LinkedList<BoardSector>();
	}
	private void invalidateCaches(){
		cachedBoundaryLineSegments = null;
		cachedBoundaryCircles = null;
	}
	/**
	 * The four segments chain corner to corner: (0,0) to (0,H) to (W,H) to (W,0) and back to
	 * (0,0).
	 */
	private Iterable<LineSegment> getBorderSegments(){
		if(cachedBoundaryLineSegments == null){
			List<LineSegment> l = new ArrayList<LineSegment>(4);
		    l.add(new LineSegment(0,0,0,Level.BOARD_HEIGHT));
		    l.add(new LineSegment(0,Level.BOARD_HEIGHT,Level.BOARD_WIDTH,Level.BOARD_HEIGHT));
		    l.add(new LineSegment(Level.BOARD_WIDTH,Level.BOARD_HEIGHT,Level.BOARD_WIDTH,0));
		    l.add(new LineSegment(Level.BOARD_WIDTH,0,0,0));
		    cachedBoundaryLineSegments = l;
		}
	    return cachedBoundaryLineSegments;
	}
	/**
	 * The corners use radius-0 circles, so a ball striking a corner point gets a time and
	 * reflection from that point.
	 */
	private Iterable<Circle> getBorderCircles(){
		if(cachedBoundaryCircles == null){
			List<Circle> l = new LinkedList<Circle>();
		    l.add(new Circle(0,0,0));
		    l.add(new Circle(Level.BOARD_WIDTH,0,0));
		    l.add(new Circle(0,Level.BOARD_HEIGHT,0));
		    l.add(new Circle(Level.BOARD_WIDTH,Level.BOARD_HEIGHT,0));
			cachedBoundaryCircles = l;
		}
	    return cachedBoundaryCircles;
	}
	@Override
	public double collisionTime(Ball ball) {
		if(ball==null){
			throw new IllegalArgumentException("Null ball passed to collision");
		}
		Circle ballCircle = ball.getCircle();
		Vect ballVelocity = ball.getVelocity();

		// A ball that can reach no shape leaves this at POSITIVE_INFINITY, which is what gets
		// returned.
		double minTimeUntil = Double.POSITIVE_INFINITY;
		Object minCollideItem = null;
		
		for ( LineSegment l : getBorderSegments() ) {
			double timeUntil  = Geometry.timeUntilWallCollision(l, ballCircle, ballVelocity); 
		    // The strict comparison keeps the earlier shape on a tie, so walls win over corners.
		    if (timeUntil<minTimeUntil) {
		    	minTimeUntil = timeUntil;
		    	minCollideItem = l;
		    }
		}
		for(Circle c : getBorderCircles()) {
			double timeUntil = Geometry.timeUntilCircleCollision(c, ballCircle, ballVelocity);
		    if (timeUntil<minTimeUntil) {
		    	minTimeUntil = timeUntil;
		    	minCollideItem = c;
		    }
		}
		return minTimeUntil;
	}
	@Override
	public boolean collide(Ball b, double secs) {
		if(b==null){
			throw new IllegalArgumentException("Null ball passed to collide");
		}
		Circle ballCircle = b.getCircle();
		Vect ballVelocity = b.getVelocity();

		double minTimeUntil = Double.POSITIVE_INFINITY;
		Object minCollideItem = null;
		
		for ( LineSegment l : getBorderSegments() ) {
			double timeUntil  = Geometry.timeUntilWallCollision(l, ballCircle, ballVelocity); 
		    if (timeUntil<minTimeUntil) {
		    	minTimeUntil = timeUntil;
		    	minCollideItem = l;
		    }
		}
		for(Circle c : getBorderCircles()) {
			double timeUntil = Geometry.timeUntilCircleCollision(c, ballCircle, ballVelocity);
		    if (timeUntil<minTimeUntil) {
		    	minTimeUntil = timeUntil;
		    	minCollideItem = c;
		    }
		}
		// Only velocity changes here, not position. With the nearest hit at 0.3 s, secs = 0.2
		// returns false; secs = 0.5 reflects the ball.
		if (minTimeUntil>secs) {
			return false;
		}
		else {
			if(minCollideItem instanceof LineSegment){
				b.setVelocity(Geometry.reflectWall( (LineSegment) minCollideItem, ballVelocity ));
			} else {
				// Corner reflection uses the corner's center and the ball's current center.
				b.setVelocity(Geometry.reflectCircle(((Circle)minCollideItem).getCenter(), b.getCircle().getCenter(), ballVelocity));
			}
			// Targets are triggered once for each reflection performed.
			triggerTargets();
			return true;
		}
	}

	@Override
	public Element toXML(boolean compatible) {
		return null;
	}
}
