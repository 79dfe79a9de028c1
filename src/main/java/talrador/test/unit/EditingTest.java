package talrador.test.unit;

import talrador.base.Ball;
import talrador.base.Gizmo;
import talrador.base.GizmoPropertyException;
import talrador.base.Level;
import talrador.gizmos.Absorber;
import talrador.gizmos.Extender;
import talrador.gizmos.LeftFlipper;
import talrador.gizmos.SquareBumper;
import talrador.gizmos.TriangleBumper;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The rules behind the building mode's Rotate button, item editor and placing.
 */
public class EditingTest extends TestCase {

	/** Triangles and flippers turn by 90 degrees and wrap from 270 to 0; a square refuses. */
	public void testRotate() {
		Gizmo[] rotatable = { new TriangleBumper("t", 1, 1, TriangleBumper.ORIENTATION_0), new LeftFlipper("f", 3, 3, 0) };
		for (Gizmo g : rotatable) {
			for (int degrees : new int[] { 90, 180, 270, 0 }) {
				g.rotateCW();
				assertEquals(g.getName() + " turned wrong", degrees, g.getOrientation());
			}
		}
		try {
			new SquareBumper("s", 5, 5).rotateCW();
			fail("a square bumper rotated");
		} catch (IllegalArgumentException expected) {
		}
	}

	/** Sizes that are not whole numbers, and a wrong count of values, are refused. */
	public void testBadPropertiesRefused() throws GizmoPropertyException {
		Absorber a = new Absorber("a", 0, 19, 20, 1);
		Extender e = new Extender("e", 10, 10, 1, 1);
		String[][] bad = { { "a", "2.5", "1" }, { "e", "1", "x" } };
		Gizmo[] gizmos = { a, e };
		for (int i = 0; i < 2; i++) {
			try {
				gizmos[i].setPropertyValues(Arrays.asList(bad[i]));
				fail("accepted " + Arrays.toString(bad[i]));
			} catch (GizmoPropertyException expected) {
			}
		}
		try {
			a.setPropertyValues(Arrays.asList("a", "2"));
			fail("accepted too few values");
		} catch (IllegalArgumentException expected) {
		}
		a.setPropertyValues(Arrays.asList("b", "3", "2"));
		assertEquals(Arrays.asList("b", "3", "2"), a.getPropertyValues());
	}

	/** A gizmo may not leave the board or cover a ball. */
	public void testGizmoFits() {
		Level l = new Level("l");
		l.addBall(new Ball("b", 5.5, 5.5, 0, 0, false));
		assertFalse("a flipper off the right edge fits", l.gizmoFits(new LeftFlipper("f", 19, 5, 0)));
		assertFalse("a square over a ball fits", l.gizmoFits(new SquareBumper("s", 5, 5)));
		assertTrue(l.gizmoFits(new SquareBumper("s", 7, 5)));
	}
}
