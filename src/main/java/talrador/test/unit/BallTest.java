package talrador.test.unit;

import talrador.base.Ball;
import talrador.base.Environment;

import junit.framework.TestCase;

/**
 * Tests the class {@link Ball}.
 *
 * Note that most test methods use the convention of:
 * <ol>
 * <li> creating the setup for the test
 * <li> performing the action being tested
 * <li> checking the result against the expected result using {@code assertTrue(String,boolean)}
 * </ol>
 *
 * {@code Ball}'s constructor is necessary for setting up almost any test,
 * so it is tested first, together with the sensors. Then reset, then mutator
 * methods, then finally update methods are tested.
 *
 */
public class BallTest extends TestCase {

	/**
	 * Tests {@link Ball}'s constructor, as well as its sensor methods.
	 */
	public void testCtor() {
		Ball b = new Ball("ballName", 1.5, 2.5, 3.0, 4.0, false);

		assertTrue("New ball has incorrect name", b.getName().equals("ballName"));
		assertTrue("New ball has incorrect x", b.getX() == 1.5);
		assertTrue("New ball has incorrect y", b.getY() == 2.5);
		assertTrue("New ball has incorrect vx", b.getVX() == 3.0);
		assertTrue("New ball has incorrect vy", b.getVY() == 4.0);
		assertTrue("New ball not in play", b.isInPlay());
	}

	/**
	 * Tests {@link Ball#reset()}. Also assures that {@link Ball#reset()}
	 * utilizes the correct variables to reset the Ball.
	 */
	public void testReset() {

		// the parameters we'll use
		double gy = 10.0;
		double mu1 = 0.1, mu2 = 0.3;
		double x = 1.0, y = 2.0;
		double vx = 10.0, vy = 5.0;
		Environment env = new Environment(0.0, gy, mu1, mu2);
		// These constructor values are what reset() must bring back after the long update below
		// changes the ball.
		Ball b = new Ball("ball", x, y, vx, vy, false);

		// change the ball a lot
		b.update(100.0, env);

		// now reset ball
		b.reset();

		// check
		assertTrue("X position not reset", b.getX() == x);
		assertTrue("Y position not reset", b.getY() == y);
		assertTrue("X velocity not reset", b.getVX() == vx);
		assertTrue("Y velocity not reset", b.getVY() == vy);

	}

	/**
	 * Tests {@link Ball#setPosition(double, double)}
	 * and {@link Ball#setVelocity(double, double)}.
	 */
	public void testMutate() {

		// test parameters
		double x = 1.0, y = 2.0;
		double vx = 10.0, vy = 5.0;

		Ball b = new Ball("ball", 0.0, 0.0, 0.0, 0.0, false);

		// mutate
		b.setPosition(x, y);
		b.setVelocity(vx, vy);

		// check
		assertTrue("X position not set", b.getX() == x);
		assertTrue("Y position not set", b.getY() == y);
		assertTrue("X velocity not set", b.getVX() == vx);
		assertTrue("Y velocity not set", b.getVY() == vy);

	}

	/**
	 * Tests the update methods on {@code Ball}:
	 * {@link Ball#update(double, Environment)} and
	 * {@link Ball#updatePosition(double)}.
	 */
	public void testUpdate() {

		// test parameters
		double gy = 10.0;
		double gx = 6.0;
		double mu1 = 0.1, mu2 = 0.3;
		double x = 1.0, y = 2.0;
		double vx = 10.0, vy = 5.0;
		Environment env1 = new Environment(gx, gy, 0.0, 0.0);
		Environment env2 = new Environment(0.0, 0.0, mu1, mu2);
		Ball b = new Ball("ball", x, y, vx, vy, false);

		// test parameters, cont.
		double secs = 0.2;

		// update with updatePosition, gravity only
		b.updatePosition(secs);
		// The asserts expect position to move only by the starting velocity times secs, and
		// velocity to change only through update(). For example, x = 1 + 10 * 0.2 = 3.0 and vx =
		// 10 + 6 * 0.2 = 11.2.
		b.update(secs, env1);

		// test position and velocity
		assertTrue("X updated incorrectly", b.getX() == x + vx * secs);
		assertTrue("Y updated incorrectly", b.getY() == y + vy * secs);
		assertTrue("VX updated gravity incorrectly", b.getVX() == vx + gx * secs);
		assertTrue("VY updated gravity incorrectly", b.getVY() == vy + gy * secs);

		// reset ball
		b = new Ball("ball", x, y, vx, vy, false);

		// update with updatePosition, friction only
		b.updatePosition(secs);
		b.update(secs, env2);

		// test velocity
		double absV = Math.sqrt(vx * vx + vy * vy);
		// Both parts of the velocity are scaled by the same factor. With speed sqrt(125), about
		// 11.18, the factor is 1 - 0.02 - 0.671, about 0.309, so vx is about 3.09 and vy about
		// 1.55.
		assertTrue("VX updated friction incorrectly", b.getVX() == vx * (1 - mu1 * secs - mu2 * absV * secs));
		assertTrue("VY updated friction incorrectly", b.getVY() == vy * (1 - mu1 * secs - mu2 * absV * secs));

		// finally test update on a ball not in play (should not change at all)
		b = new Ball("ball", x, y, vx, vy, false);
		// The update of 100 seconds would move a ball in play far away, so any change here shows
		// the not-in-play state was ignored.
		b.setInPlay(false);
		// big enough to change position if in play
		b.update(100.0, env1);

		assertTrue("X position changed while not in play",
			b.getX() == x);
		assertTrue("Y position changed while not in play",
			b.getY() == y);
		assertTrue("X velocity changed while not in play",
			b.getVX() == vx);
		assertTrue("Y velocity changed while not in play",
			b.getVY() == vy);

	}
}
