/*
 * Checks that an Environment reports, at the point (0.0, 0.0), the gravity and mu values given to
 * its constructor and then those replaced through its mutators.
 */
package talrador.test.unit;

import talrador.base.Environment;

import junit.framework.TestCase;

/**
 * Tests the class {@link Environment}.
 */
public class EnvironmentTest extends TestCase {

	/**
	 * Tests {@link Environment}'s constructor, as well as its sensor methods.
	 */
	public void testCtor() {
		Environment env = new Environment(1.2, -2.3, 3.4, 4.5);

		// Exact == comparison works only because the test expects each getter to hand back the
		// same double it was given.
		assertTrue("New Environment has incorrect gx",
			env.getGX(0.0, 0.0) == 1.2);
		assertTrue("New Environment has incorrect gy",
			env.getGY(0.0, 0.0) == -2.3);
		assertTrue("New Environment has incorrect mu1",
			env.getMu1(0.0, 0.0) == 3.4);
		assertTrue("New Environment has incorrect mu2",
			env.getMu2(0.0, 0.0) == 4.5);
	}

	/**
	 * Tests the mutator methods.
	 */
	public void testMutate() {

		Environment env = new Environment(1.2, -2.3, 3.4, 4.5);
		// Every new value differs from its constructor value, so a setter that leaves the old
		// value fails its assertion.
		env.setGravity(2.1, -3.2);
		env.setMu1(4.3);
		env.setMu2(5.4);

		// A delta of 0.0 makes assertEquals require exact equality.
		assertEquals("Mutated Environment has incorrect gx",
			2.1,
			env.getGX(0.0, 0.0),
			0.0);
		assertEquals("Mutated Environment has incorrect gy",
			-3.2,
			env.getGY(0.0, 0.0),
			0.0);
		assertEquals("Mutated Environment has incorrect mu1",
			4.3,
			env.getMu1(0.0, 0.0),
			0.0);
		assertEquals("Mutated Environment has incorrect mu2",
			5.4,
			env.getMu2(0.0, 0.0),
			0.0);

	}

}
