package talrador.test.unit;

import talrador.base.BoardSector;

import junit.framework.TestCase;

/**
 * Tests the public methods on {@link BoardSector}.
 *
 * Since only the publicly visable functionality for the class will be tested,
 * these tests are minimalistic at best.
 */
public class BoardSectorTest extends TestCase {

	/**
	 * Make sure that public mehtods that don't affect a BoardSector's state,
	 * don't function in an unexpected way.
	 */
	public void testBoardSectorPublicMethods() {
		BoardSector bs = new BoardSector(3, 4);
		assertEquals("Created BoardSector has the wrong x value!", 3, bs.getX());
		assertEquals("Created BoardSector has the wrong y value!", 4, bs.getY());
		// The expected text has no space after the comma.
		assertEquals("Created BoardSector does not return the expected string!", "(3,4)", bs.toString());

		bs = new BoardSector(45, 65);
		assertEquals("Created BoardSector has the wrong x value!", 45, bs.getX());
		assertEquals("Created BoardSector has the wrong y value!", 65, bs.getY());
		assertEquals("Created BoardSector does not return the expected string!", "(45,65)", bs.toString());
	}

	/**
	 * Make sure that {@code BoardSector.equals(Object)} and
	 * {@code BoardSector.hashCode()} return expected values for various conditions.
	 */
	public void testBoardSectorEquality() {
		BoardSector bs1 = new BoardSector(1, 2);
		BoardSector bs2 = new BoardSector(7, 8);
		BoardSector bs3 = new BoardSector(1, 2);
		String bs4 = "Not a BoardSector";

		// equals tests
		assertTrue("These two BoardSector should be equal!", bs1.equals(bs3));
		assertFalse("These two BoardSector should not be equal!", bs1.equals(bs2));
		// equals() must return false for another type or for null instead of throwing.
		assertFalse("A BoardSector and a non BoardSector should not be equal!", bs1.equals(bs4));
		assertFalse("A BoardSector and null should not be equal!", bs1.equals(null));

		// order tests, for symmetry
		assertTrue("Equality should be reflexive!", bs3.equals(bs1));
		assertFalse("Equality should be reflexive!", bs2.equals(bs1));
		assertFalse("Equality should be reflexive!", bs4.equals(bs1));

		// hashCode tests
		assertTrue("These two BoardSector should have equal hashCodes!", bs1.hashCode() == bs3.hashCode());
		// The hashCode contract does not require unequal sectors to have different hashes; this
		// assert relies on (1,2) and (7,8) not colliding.
		assertFalse("These two BoardSector should not have equal hashCodes!", bs1.hashCode() == bs2.hashCode());
		assertFalse("A BoardSector and a non BoardSector should not have equal hashCodes!", bs1.hashCode() == bs4.hashCode());
	}
}
