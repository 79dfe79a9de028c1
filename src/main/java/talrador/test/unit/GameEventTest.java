package talrador.test.unit;

import talrador.base.GameEvent;

import junit.framework.TestCase;

/**
 * Tests the GameEvent class. Because its methods are mostly self-explanatory, these tests are mostly simple
 * and straight-forward.
 */
public class GameEventTest extends TestCase {
	/** Tests the getType and getParameters methods. */
	public void testGameEventPublicMethods(){
		// Both constructor arguments must come back unchanged from their getters.
		GameEvent ge = new GameEvent(GameEvent.SHOCKWAVE, "param");
		assertEquals("Created GameEvent does not have the correct type!", GameEvent.SHOCKWAVE, ge.getType());
		assertEquals("Created GameEvent does not have the correct parameter string!", "param", ge.getParameters());
		// This repeats the type check under the message naming it a Shockwave event.
		assertEquals("Created GameEvent is supposed to be a Shockwave event!", GameEvent.SHOCKWAVE, ge.getType());
	}
}
