/*
 * Each test builds its own Level, either with the seven-argument constructor (name, number, three
 * physics values, ball list, gizmo list) or with the name-only constructor, and then drives its
 * accessors. The tests check add and remove results for gizmos and balls, lookups by name, sector
 * and point, and whether a gizmo fits. No Level is shared between tests.
 */
package talrador.test.unit;

import talrador.base.Ball;
import talrador.base.Environment;
import talrador.base.Gizmo;
import talrador.base.Level;
import talrador.gizmos.CircleBumper;
import talrador.gizmos.Extender;
import talrador.gizmos.OuterWalls;
import talrador.gizmos.SquareBumper;

import java.util.ArrayList;

import junit.framework.TestCase;

/**
 * Tests the Level class. Since most methods are self-explanatory, these tests are mostly simple.
 */
public class LevelTest extends TestCase {
	/** Tests level constructor and basic properties. */
	public void testLevelBasicProperties(){
		// The three doubles come back through getGY, getMu1 and getMu2 respectively, which fixes
		// their order as gravity, first friction and second friction. They are read at point (1,
		// 1).
		Level lvl = new Level("My Level", 3, 12.3, 43.5, 34.6, new ArrayList<Ball>(), new ArrayList<Gizmo>()); 
		assertEquals("Created Level has the wrong name!", "My Level", lvl.getName());
		assertEquals("Created Level has the wrong number!", 3, lvl.getNumber());
		Environment env = lvl.getEnvironment();
		assertEquals("Created Level's Environment has the wrong Y gravitational acceleration", Double.valueOf(12.3), 
				Double.valueOf(env.getGY(1, 1)));
		assertEquals("Created Level's Environment has the wrong first coefficient of friction", Double.valueOf(43.5), 
				Double.valueOf(env.getMu1(1, 1)));
		assertEquals("Created Level's Environment has the wrong second coefficient of friction", Double.valueOf(34.6), 
				Double.valueOf(env.getMu2(1, 1)));
		lvl.setName("New Name");
		lvl.setNumber(4);
		assertEquals("Level has the wrong name!", "New Name", lvl.getName());
		assertEquals("Level has the wrong number!", 4, lvl.getNumber());
	}
	
	/** Tests all gizmo methods in the Level class. */
	public void testLevelGizmos(){
		Level lvl = new Level("My Level", 3, 12.3, 43.5, 34.6, new ArrayList<Ball>(), new ArrayList<Gizmo>()); 
		Gizmo g1 = new SquareBumper("g1", 2, 2);
		Gizmo g2 = new SquareBumper("g2", 3, 3);
		assertFalse("Empty Level should not contain any gizmos!", lvl.hasGizmoByName("g1"));
		// addGizmo returns true for a new gizmo and false when the same one is added again, so a
		// second add leaves a single copy.
		assertTrue("Empty Level should be able to add gizmos!", lvl.addGizmo(g1));
		assertFalse("Level is not supposed to add duplicate gizmos!", lvl.addGizmo(g1));
		assertTrue("Level is supposed to contain this gizmo!", lvl.hasGizmoByName("g1"));
		assertFalse("Level is not supposed to contain this gizmo!", lvl.hasGizmoByName("g2"));
		// The lookup by name is expected to return the added gizmo itself, not merely a gizmo with
		// the same name.
		assertTrue("Level is supposed to return a gizmo it contains!", lvl.getGizmoByName("g1").equals(g1));
		// removeGizmo returns true only once per added gizmo; a second removal, or removal of a
		// gizmo that was never added, returns false.
		assertTrue("Level should be able to remove a gizmo it has!", lvl.removeGizmo(g1));
		assertFalse("Level should not be able to remove a gizmo that was removed!", lvl.removeGizmo(g1));
		assertFalse("Level should not be able to remove a gizmo it does not have!", lvl.removeGizmo(g2));
		// After the remove checks the level is empty again, so re-adding both gizmos leaves
		// exactly 2 that are not OuterWalls.
		lvl.addGizmo(g1);
		lvl.addGizmo(g2);
		int count = 0;
		for (Gizmo g : lvl.getGizmos())
			if (!(g instanceof OuterWalls)) { //We must ignore the OuterWalls when counting
				count++;
				assertTrue("Level returned a gizmo that wasn't added to it!", g.equals(g1) || g.equals(g2));
			}
		// The per-gizmo equals check above, together with this count of 2, means no gizmo was lost
		// or duplicated on the round trip.
		assertEquals("Wrong number of gizmos returned!", 2, count);
	}
	
	/** Tests all ball methods in the Level class. */
	public void testLevelBalls(){
		Level lvl = new Level("My Level", 3, 12.3, 43.5, 34.6, new ArrayList<Ball>(), new ArrayList<Gizmo>()); 
		Ball b1 = new Ball("b1", 2, 2, 0, 0, false);
		Ball b2 = new Ball("b2", 3, 3, 0, 0, true);
		assertFalse("Empty Level should not contain any Balls!", lvl.hasBallByName("b1"));
		// Balls follow the same rules as gizmos: add returns false for a duplicate, remove returns
		// false once the ball is gone or was never added.
		assertTrue("Empty Level should be able to add Balls!", lvl.addBall(b1));
		assertFalse("Level is not supposed to add duplicate Balls!", lvl.addBall(b1));
		assertTrue("Level is supposed to contain this Ball!", lvl.hasBallByName("b1"));
		assertFalse("Level is not supposed to contain this Ball!", lvl.hasBallByName("b2"));
		assertTrue("Level should be able to remove a Ball it has!", lvl.removeBall(b1));
		assertFalse("Level should not be able to remove a Ball that was removed!", lvl.removeBall(b1));
		assertFalse("Level should not be able to remove a Ball it does not have!", lvl.removeBall(b2));
		lvl.addBall(b1);
		lvl.addBall(b2);
		int count = 0;
		for (Ball b : lvl.getBalls()){
			count++;
			// No OuterWalls filter is needed here, because every returned item is counted as a
			// ball.
			assertTrue("Level returned a Ball that wasn't added to it!", b.equals(b1) || b.equals(b2));
		}
		assertEquals("Wrong number of Balls returned!", 2, count);
	}
	
	/** Test miscellaneous methods that do not fall into other categories. */
	public void testLevelMiscellaneous(){
		// The name-only constructor is given an empty name; the remaining checks assume it yields
		// a level with no gizmos at sectors (1, 3) or (4, 3).
		Level myLevel = new Level("");
		myLevel.addGizmo(new CircleBumper("43", 4, 3));
		assertTrue("There should be a Gizmo in this sector!", myLevel.getGizmoInSector(4, 3) != null);
		assertFalse("There should not be a Gizmo in this sector!", myLevel.getGizmoInSector(1, 3) != null);
		myLevel.addBall(new Ball("", 1, 11, 0, 0, false));
		// instanceof is false for null, so this also proves that a ball was found at its own start
		// point (1, 11).
		assertTrue("There should be a Ball at this point!", myLevel.getBallAtPoint(1, 11) instanceof Ball);
		assertFalse("There should not be a Ball at this point!", myLevel.getBallAtPoint(30, 30) != null);
		// By the sectors asserted in OtherGizmoTest.testExtender, an Extender at (3, 3) with spans
		// 2 and 2 covers row 3 from x 1 to 5, so it shares sector (4, 3) with the bumper added
		// above.
		assertFalse("This huge gizmo cannot fit in the middle of the level!", myLevel.gizmoFits(new Extender("", 3, 3, 2, 2)));
		// Sector (1, 3) is clear of the bumper at (4, 3) and of the ball at (1, 11).
		assertTrue("This small gizmo should fit in the middle of the level!", myLevel.gizmoFits(new CircleBumper("", 1, 3)));
	}
}
