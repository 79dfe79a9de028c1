package talrador.test.unit;

import talrador.base.Ball;
import talrador.base.Gizmo;
import talrador.gizmos.CircleBumper;

import junit.framework.TestCase;

/**
 * This test suite verifies that collisions, both ball/gizmo and ball/ball, occur correctly.
 * We only check that collisions do or don't occur. Actual collision calculations aren't checked.
 */
public class PhysicsTest extends TestCase {
	/** Test collisions between two balls. */
	public void testBallBallCollisions(){
		// The balls start 0.75 apart on one row and close at 16 + 16 = 32. Contact is reported
		// within .008 but not within .007, and that boundary pins the contact time.
		Ball b1 = new Ball("a", 1, 3, 16, 0, false);
		Ball b2 = new Ball("b", 1.75, 3, -16, 0, false);
		assertFalse("balls should not collide", b1.collide(b2, .007));
		// Balls are rebuilt before each check so that nothing a previous collide call changed
		// carries over.
		b1 = new Ball("a", 1, 3, 16, 0, false);
		b2 = new Ball("b", 1.75, 3, -16, 0, false);
		assertTrue("balls should collide", b1.collide(b2, .008));
		b1 = new Ball("a", 1, 3, 16, 0, false);
		b2 = new Ball("b", 1.75, 2.75, 0, 0, false);
		assertFalse("balls should not collide", b1.collide(b2, .019));
		b1 = new Ball("a", 1, 3, 16, 0, false);
		b2 = new Ball("b", 1.75, 2.75, 0, 0, false);
		assertTrue("balls should collide", b1.collide(b2, .020));
		b1 = new Ball("a", 1, 3, 16, 0, false);
		b2 = new Ball("b", 1.75, 2.75, 0, -20, false);
		// b2 moves away along y at 20, so even a window of 10 gives no contact.
		assertFalse("balls should not collide ever", b1.collide(b2, 10));
	}
	
	/** Tests collisions between a ball and a gizmo. */
	public void testBallGizmoCollisions(){
		Ball b = new Ball("a", 1, 3, 100, 0, false);
		Gizmo g = new CircleBumper("b", 2, 3);
		assertFalse("ball should not collide with bumper", g.collide(b, .002));
		b = new Ball("a", 1, 3, 100, 0, false);
		g = new CircleBumper("b", 2, 3);
		// The ball at x 1 moving at 100 toward the bumper at (2, 3) makes contact between .002 and
		// .033.
		assertTrue("ball should collide with bumper", g.collide(b, .033));
	}
	
}
