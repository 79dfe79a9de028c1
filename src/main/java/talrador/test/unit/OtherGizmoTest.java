/*
 * Each test constructs a single gizmo with fixed arguments, checks that the name is kept, probes
 * overSector at sectors just inside and just outside the expected footprint, and reads back the
 * getters specific to that type. No state is shared between tests.
 */
package talrador.test.unit;

import talrador.gizmos.Absorber;
import talrador.gizmos.BreakawaySquareBumper;
import talrador.gizmos.Extender;
import talrador.gizmos.LeftFlipper;

import junit.framework.TestCase;

/**
 * Tests the capabilities of the remaining gizmos: extenders, flippers, absorbers, and breakaway bumpers.
 * Much of what these tests test is self-explanatory.
 */
public class OtherGizmoTest extends TestCase {
	/** Tests an Extender Gizmo. */
	public void testExtender(){
		// The asserted sectors form a cross centred on (5, 5): row 5 from x 3 to 7 (5 ± 2, the x
		// span) and column 5 from y 2 to 8 (5 ± 3, the y span). (4, 4) lies off both arms, and (2,
		// 5) is one step past the left arm.
		Extender e = new Extender("e", 5, 5, 2, 3);
		assertEquals("Name not equal to constructor parameter", "e", e.getName());
		assertTrue("Not over correct sector", e.overSector(3, 5));
		assertTrue("Not over correct sector", e.overSector(4, 5));
		assertTrue("Not over correct sector", e.overSector(5, 5));
		assertTrue("Not over correct sector", e.overSector(6, 5));
		assertTrue("Not over correct sector", e.overSector(7, 5));
		assertTrue("Not over correct sector", e.overSector(5, 2));
		assertTrue("Not over correct sector", e.overSector(5, 3));
		assertTrue("Not over correct sector", e.overSector(5, 4));
		assertTrue("Not over correct sector", e.overSector(5, 6));
		assertTrue("Not over correct sector", e.overSector(5, 7));
		assertTrue("Not over correct sector", e.overSector(5, 8));
		assertFalse("Over correct sector", e.overSector(4, 4));
		assertFalse("Over correct sector", e.overSector(2, 5));
		assertEquals("Wrong xSpan returned!", Double.valueOf(2), Double.valueOf(e.getXSpan()));
		assertEquals("Wrong ySpan returned!", Double.valueOf(3), Double.valueOf(e.getYSpan()));
		assertEquals("Wrong x coordinates returned!", Double.valueOf(5), Double.valueOf(e.getX()));
		assertEquals("Wrong y coordinates returned!", Double.valueOf(5), Double.valueOf(e.getY()));
		// Only getX and getY are checked after the move; overSector is not probed again at the new
		// position.
		e.setPosition(4, 4);
		assertEquals("Wrong x coordinates returned!", Double.valueOf(4), Double.valueOf(e.getX()));
		assertEquals("Wrong y coordinates returned!", Double.valueOf(4), Double.valueOf(e.getY()));
	}
	
	/** Tests a Flipper Gizmo. */
	public void testFlippers(){
		// With orientation 0 and anchor (2, 2), the flipper covers (2, 2) and the diagonal (3, 3)
		// but not (2, 4), two rows down.
		LeftFlipper lf = new LeftFlipper("lf", 2, 2, 0);
		assertEquals("Name not equal to constructor parameter", "lf", lf.getName());
		assertTrue("Not over correct sector", lf.overSector(2, 2));
		assertTrue("Not over correct sector", lf.overSector(3, 3));
		assertFalse("Over incorrect sector", lf.overSector(2, 4));
		assertEquals("Anchor point over wrong quadrant!", 0, lf.getDx());
		assertEquals("Anchor point over wrong quadrant!", 0, lf.getDy());
		assertEquals("Flipper in wrong orientation!", 0, lf.getOrientation());
		// Turning to 90 moves the offset reported by getDx from 0 to 1 while getDy stays 0.
		lf.setOrientation(90);
		assertEquals("Anchor point over wrong quadrant!", 1, lf.getDx());
		assertEquals("Anchor point over wrong quadrant!", 0, lf.getDy());
	}
	
	/** Tests an Absorber Gizmo. */
	public void testAbsorber(){
		// The last two arguments come back as width 3 and height 1, so the footprint runs along x
		// from 4: (4, 4) and (5, 4) are covered, (3, 3) is not.
		Absorber a = new Absorber("a", 4, 4, 3, 1);
		assertEquals("Name not equal to constructor parameter", "a", a.getName());
		assertTrue("Not over correct sector", a.overSector(4, 4));
		assertTrue("Not over correct sector", a.overSector(5, 4));
		assertFalse("Over incorrect sector", a.overSector(3, 3));
		assertEquals("Absorber has incorrect height!", Double.valueOf(1), Double.valueOf(a.getHeight()));
		assertEquals("Absorber has incorrect width!", Double.valueOf(3), Double.valueOf(a.getWidth()));
	}
	
	/** Tests a Breakaway Bumper gizmo. This doesn't test what happens once it has been hit enough times to break. */
	public void testBreakaway(){
		// The final constructor argument is not read by any assertion; only sector coverage is
		// checked, with (1, 1) covered and (3, 3) not.
		BreakawaySquareBumper bs = new BreakawaySquareBumper("bs", 1, 1, 4);
		assertEquals("Name not equal to constructor parameter", "bs", bs.getName());
		assertTrue("Not over correct sector", bs.overSector(1, 1));
		assertFalse("Over incorrect sector", bs.overSector(3, 3));
	}
}
