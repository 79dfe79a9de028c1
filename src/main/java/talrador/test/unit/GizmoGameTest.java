package talrador.test.unit;

import talrador.base.Ball;
import talrador.base.GizmoGame;
import talrador.base.Level;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * Runs the game and fails if a ball escapes the confines of the board.
 */
public class GizmoGameTest extends TestCase {
	/** Check for ball escape from the example board. Expected result: no escape. */
	public void testBallsDontEscape() throws Exception {
		Document f = talrador.filesystem.FilesystemManager.XMLDocFromInternalBoard("example");
		Level l = talrador.filesystem.FilesystemManager.levelFromXMLDoc(f);
		GizmoGame g = new GizmoGame(l);
		// The game runs for 75,000 updates of 20 each, 1,500,000 in total. Every ball is checked
		// after each step, so a failure names the step.
		for (int i = 0; i < 75000; i++) {
			g.update(20);
			for (Ball b : g.getLevel().getBalls()) {
				// The lower edge allows 0.1 below zero, while the upper edge is exactly 20 with no
				// margin.
				if (b.getX() < -.1 || b.getY() < -.1 || b.getX() > 20 || b.getY() > 20) {
					fail("In stage " + i + " ball " + b.getName() + " left the arena! " + b.getX() + "," + b.getY());
				}
			}
		}	
	}

}
