package talrador.test.unit;

import talrador.base.Gizmo;
import talrador.gizmos.BasicGizmo;
import talrador.gizmos.CircleBumper;

import java.util.LinkedList;

import junit.framework.TestCase;

/**
 * Tests the public methods on {@link BasicGizmo}.
 *
 * Only publicly visible functionality for the class is tested, and
 * not all abstract methods are tested.
 *
 * Also, how exactly targets get triggered is not tested.
 */
public class BasicGizmoTest extends TestCase {

	/**
	 * Not an exhaustive test of the constructor, but I test that
	 * the name is set correctly and that it rejects null names.
	 */
	public void testCtor() {
		String name = "circle";
		BasicGizmo g = new CircleBumper(name, 2, 3);

		assertEquals("Name not equal to constructor parameter",
			name,
			g.getName());

		// A gizmo at (2,3) covers sector (2,3) only; the next sector over must not count.
		assertTrue("Not over correct sector",
			g.overSector(2, 3));
		assertFalse("Over incorrect sector",
			g.overSector(3, 3));

		// test rejection of null name
		boolean caught = false;
		// Only IllegalArgumentException is caught, so any other exception type makes the test
		// error out instead of passing.
		try {
			g = new CircleBumper(null, 0, 0);
		}
		catch (IllegalArgumentException e) {
			caught = true;
		}
		assertTrue("No exception thrown for null name", caught);
	}

	/**
	 * Targets start empty, and removeTarget() reports whether anything was actually removed.
	 */
	public void testTargets() {

		// test parameters
		Gizmo a = new CircleBumper("a", 0, 0);
		Gizmo b = new CircleBumper("b", 1, 1);
		Gizmo c = new CircleBumper("c", 2, 2);

		// initial
		assertFalse("New Gizmo has target", a.getTargets().iterator().hasNext());

		// add a target
		a.addTarget(b);
		assertTrue("Target not added", a.getTargets().iterator().hasNext());
		// Only one target was added, so the first one returned must be b.
		assertTrue("Incorrect target added", b.equals(a.getTargets().iterator().next()));

		// doing something that should trigger the gizmo
		a.receiveTrigger();
		// TODO need some way to test if b actually got triggered

		// removing nonexistant and existing targets
		assertFalse("Incorrect return value when removing nonexistant target",
			a.removeTarget(c));
		assertTrue("Incorrect return value when removing existing target",
			a.removeTarget(b));
		assertFalse("Target not correctly removed",
			a.getTargets().iterator().hasNext());
	}

	public void testKeys() {

		// test parameters
		Integer press1 = new Integer(13);
		// The expected lists are filled in the same order as the add calls below.
		Integer press2 = new Integer(42);
		Integer release1 = new Integer(77);
		Integer release2 = new Integer(237);
		LinkedList<Integer> press = new LinkedList<Integer>();
		LinkedList<Integer> release = new LinkedList<Integer>();
		press.add(press1);
		press.add(press2);
		release.add(release1);
		release.add(release2);

		Gizmo g = new CircleBumper("g", 0, 0);

		// initial
		assertTrue("New gizmo attached to key press",
			g.getPressCodes().size() == 0);
		assertTrue("New gizmo attached to key release",
			g.getReleaseCodes().size() == 0);

		// add keys
		g.addPressCode(13);
		g.addPressCode(42);
		g.addReleaseCode(77);
		g.addReleaseCode(237);
		assertTrue("Press codes added incorrectly",
			g.getPressCodes().equals(press));
		assertTrue("Release codes added incorrectly",
			g.getReleaseCodes().equals(release));

		// remove nonexistant keys
		assertFalse("Incorrect value removing nonexistant press code",
			g.removePressCode(237));
		assertFalse("Incorrect value removing nonexistant release code",
			g.removeReleaseCode(13));

		// remove real keys
		assertTrue("Incorrect value removing press code",
			g.removePressCode(13));
		assertTrue("Incorrect value removing release code",
			g.removeReleaseCode(237));
		// Make the same removals in the expected lists so they match what the gizmo should still
		// hold.
		press.remove(press1);
		release.remove(release2);
		assertTrue("Press codes removed incorrectly",
			g.getPressCodes().equals(press));
		assertTrue("Release codes removed incorrectly",
			g.getReleaseCodes().equals(release));
	}

}
