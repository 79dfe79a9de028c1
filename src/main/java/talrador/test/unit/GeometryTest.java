package talrador.test.unit;

import physics.Circle;
import physics.Geometry;
import physics.LineSegment;
import physics.Vect;

import junit.framework.TestCase;

/**
 * The collision rules that every gizmo rests on.
 */
public class GeometryTest extends TestCase {
	private static final double INF = Double.POSITIVE_INFINITY;
	private static final LineSegment FLOOR = new LineSegment(0, 10, 10, 10);

	public void testWallCollisions() {
		Vect down = new Vect(0, 5);
		assertEquals(0.5, Geometry.timeUntilWallCollision(FLOOR, new Circle(5, 7.25, 0.25), down), 1e-9);
		// touching or slightly into the wall, and moving toward it: at once, so the ball cannot escape
		assertEquals(0.0, Geometry.timeUntilWallCollision(FLOOR, new Circle(5, 9.8, 0.25), down));
		assertEquals(INF, Geometry.timeUntilWallCollision(FLOOR, new Circle(5, 9.8, 0.25), new Vect(0, -5)));
		assertEquals(INF, Geometry.timeUntilWallCollision(FLOOR, new Circle(12, 7, 0.25), down));
		// a retracted extender side has no length
		assertEquals(INF, Geometry.timeUntilWallCollision(new LineSegment(3, 3, 3, 3), new Circle(3, 2, 0.25), new Vect(0, 5)));
		assertEquals(new Vect(1, -4), Geometry.reflectWall(FLOOR, new Vect(1, 4)));
		assertEquals(new Vect(1, 4), Geometry.reflectWall(new LineSegment(3, 3, 3, 3), new Vect(1, 4)));
	}

	public void testCircleCollisions() {
		Circle corner = new Circle(5, 5, 0);
		assertEquals(0.5, Geometry.timeUntilCircleCollision(corner, new Circle(5, 2.25, 0.25), new Vect(0, 5)), 1e-9);
		assertEquals(0.0, Geometry.timeUntilCircleCollision(corner, new Circle(5, 4.9, 0.25), new Vect(0, 5)));
		assertEquals(INF, Geometry.timeUntilCircleCollision(corner, new Circle(6, 2, 0.25), new Vect(0, 5)));
		assertEquals(new Vect(0, -5), Geometry.reflectCircle(corner.getCenter(), new Vect(5, 4.75), new Vect(0, 5)));
	}

	/** A turning shape: at rest it is the fixed shape; turning, it meets the ball sooner and sends it off faster. */
	public void testRotatingCollisions() {
		LineSegment arm = new LineSegment(0, 10, 2, 10);
		Vect pivot = new Vect(0, 10);
		Circle ball = new Circle(1.5, 9.5, 0.25);
		Vect slow = new Vect(0, 1);
		assertEquals(Geometry.timeUntilWallCollision(arm, ball, slow),
				Geometry.timeUntilRotatingWallCollision(arm, pivot, 0, ball, slow));
		// turning up toward the ball at 10 rad/s
		double t = Geometry.timeUntilRotatingWallCollision(arm, pivot, -10, ball, slow);
		assertTrue("" + t, t > 0 && t < 0.03);
		Vect after = Geometry.reflectRotatingWall(arm, pivot, -10, new Circle(1.5, 9.75, 0.25), slow);
		assertTrue("" + after, after.y() < -20);
		assertEquals(INF, Geometry.timeUntilRotatingWallCollision(arm, pivot, 10, ball, new Vect(0, 0)));
	}
}
