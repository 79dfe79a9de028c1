package talrador.test.unit;

import talrador.base.Ball;
import talrador.base.GizmoGame;
import talrador.base.Level;
import talrador.filesystem.FilesystemManager;
import talrador.filesystem.GizmoXMLException;

import java.io.ByteArrayInputStream;

import junit.framework.TestCase;

/**
 * Plays small boards, loaded as the program loads them and run by {@link GizmoGame}. Gravity and
 * friction are off, so each ball moves in a straight line until it hits something.
 */
public class GizmoRulesTest extends TestCase {

	private static GizmoGame game(String balls, String gizmos, String connections) throws GizmoXMLException {
		String xml = "<board gravity=\"0\" friction1=\"0\" friction2=\"0\">" + balls
				+ "<gizmos>" + gizmos + "</gizmos><connections>" + connections + "</connections></board>";
		return new GizmoGame(FilesystemManager.levelFromXMLDoc(
				FilesystemManager.XMLDocFromInputStream(new ByteArrayInputStream(xml.getBytes()), "test.gzb")));
	}

	private static String ball(String name, double x, double y, double vx, double vy, boolean ghost) {
		return "<ball name=\"" + name + "\" x=\"" + x + "\" y=\"" + y + "\" xVelocity=\"" + vx
				+ "\" yVelocity=\"" + vy + "\" ghost=\"" + ghost + "\"/>";
	}

	private static void run(GizmoGame game, double secs) {
		for (int i = 0; i < Math.round(secs * 50); i++) {
			game.update(20);
		}
	}

	private static Ball ball(GizmoGame game, String name) {
		for (Ball b : game.getLevel().getBalls())
			if (b.getName().equals(name))
				return b;
		return null;
	}

	/** One ball falls on each kind of bumper once; each kind adds its own score. */
	public void testBumpersScore() throws GizmoXMLException {
		GizmoGame g = game(ball("a", 1.5, 1.5, 0, 10, false) + ball("b", 4.5, 1.5, 0, 10, false)
				+ ball("c", 7.5, 1.5, 0, 10, false) + ball("d", 10.5, 1.5, 0, 10, false)
				+ ball("e", 13.5, 1.5, 0, 10, false),
				"<squareBumper name=\"s\" x=\"1\" y=\"4\"/><circleBumper name=\"c\" x=\"4\" y=\"4\"/>"
				+ "<triangleBumper name=\"t\" x=\"7\" y=\"4\" orientation=\"0\"/>"
				+ "<breakawaySquareBumper name=\"b\" x=\"10\" y=\"4\" numhits=\"3\"/>"
				+ "<extender name=\"x\" x=\"13\" y=\"4\" xspan=\"1\" yspan=\"1\"/>", "");
		run(g, 0.5);
		// square 400, circle 300, triangle 600, breakaway 100 x 3 hits left, extender 100
		assertEquals(1700, g.getScore());
		for (Ball b : g.getLevel().getBalls())
			assertTrue("ball " + b.getName() + " did not bounce back", b.getVY() < 0);
	}

	/** The absorber holds the ball it catches and shoots it up on its key or when a hit gizmo triggers it. */
	public void testAbsorberHoldsAndShootsOnKeyAndTrigger() throws GizmoXMLException {
		GizmoGame g = game(ball("held", 2.5, 18, 0, 10, false) + ball("hitter", 15.5, 1.5, 0, 5, false),
				"<absorber name=\"abs\" x=\"0\" y=\"19\" width=\"10\" height=\"1\"/><squareBumper name=\"sq\" x=\"15\" y=\"10\"/>",
				"<keyConnect key=\"32\" keyDirection=\"down\" targetGizmo=\"abs\"/>"
				+ "<connect sourceGizmo=\"sq\" targetGizmo=\"abs\"/>");
		Ball held = ball(g, "held");
		run(g, 0.5);
		assertFalse("the absorber did not catch the ball", held.isInPlay());
		g.fireSignal("KeyReleased", 32);
		run(g, 0.1);
		assertFalse("a key bound to the press fired on the release", held.isInPlay());
		g.fireSignal("KeyPressed", 32);
		run(g, 0.1);
		assertTrue("the key did not shoot the ball", held.isInPlay() && held.getVY() < 0);
		// back in the absorber after the ceiling; the hitter reaches the square at 1.65 s
		run(g, 0.8);
		assertFalse(held.isInPlay());
		run(g, 0.3);
		assertTrue("the hit square did not trigger the absorber", held.isInPlay() && held.getVY() < 0);
	}

	/** A breakaway bumper lets balls through after its hits; reset brings it, the balls and the score back. */
	public void testBreakawayAndReset() throws GizmoXMLException {
		GizmoGame g = game(ball("b", 4.5, 1.5, 0, 10, false),
				"<breakawaySquareBumper name=\"brk\" x=\"4\" y=\"6\" numhits=\"2\"/>", "");
		Ball b = ball(g, "b");
		run(g, 3);
		assertTrue("the ball did not pass the broken bumper", b.getY() > 7 && b.getVY() > 0);
		assertEquals(200 + 100, g.getScore());
		g.reset();
		assertEquals(0, g.getScore());
		assertEquals(1.5, b.getY(), 0);
		assertEquals(10, b.getVY(), 0);
		run(g, 0.5);
		assertTrue("the bumper did not come back", b.getY() < 6 && b.getVY() < 0);
	}

	/** A triggered shocker's shockwave, growing or shrinking, pushes a resting ball away from it. */
	public void testShockwavePushesBall() throws GizmoXMLException {
		for (String speed : new String[] { "5.0", "-5.0" }) {
			GizmoGame g = game(ball("b", 12.5, 10.5, 0, 0, false),
					"<shocker name=\"shk\" x=\"10\" y=\"10\" width=\"1.0\" speed=\"" + speed + "\" amplitude=\"64.0\"/>",
					"<keyConnect key=\"65\" keyDirection=\"down\" targetGizmo=\"shk\"/>");
			g.fireSignal("KeyPressed", 65);
			// a shrinking ring starts at the board's edge and reaches the ball after about 3.6 s
			run(g, speed.startsWith("-") ? 4 : 1);
			Ball b = ball(g, "b");
			assertTrue("speed " + speed + ": the ball was not pushed: " + b.getVX(), b.getVX() > 5);
			assertEquals(0, b.getVY(), 1e-9);
		}
	}

	/** A triggered extender pauses, then grows its arm. */
	public void testExtenderGrows() throws GizmoXMLException {
		GizmoGame g = game(ball("b", 12.6, 10.5, 0, 0, false),
				"<extender name=\"ext\" x=\"10\" y=\"10\" xspan=\"2\" yspan=\"0\"/>",
				"<keyConnect key=\"69\" keyDirection=\"down\" targetGizmo=\"ext\"/>");
		Level l = g.getLevel();
		Ball b = ball(g, "b");
		run(g, 2.5);
		assertFalse("the extender grew untriggered", l.getGizmoByName("ext").overlapsWith(b));
		g.fireSignal("KeyPressed", 69);
		run(g, 2.5);
		assertTrue("the extender did not grow", l.getGizmoByName("ext").overlapsWith(b));
		// a second trigger holds the arm out; after a reset a ball passes where it was
		g.fireSignal("KeyPressed", 69);
		run(g, 0.1);
		g.reset();
		Ball passing = new Ball("p", 12.2, 8, 0, 5, false);
		assertEquals(Double.POSITIVE_INFINITY, l.getGizmoByName("ext").collisionTime(passing));
	}

	/** A swinging flipper sends a ball off faster than a resting one bounces it. */
	public void testSwingingFlipperHitsHarder() throws GizmoXMLException {
		double[] speeds = new double[2];
		for (int swing = 0; swing < 2; swing++) {
			GizmoGame g = game(ball("b", 8.5, 17.2, -5, 0, false),
					"<leftFlipper name=\"lf\" x=\"7\" y=\"16\" orientation=\"0\"/>",
					"<keyConnect key=\"90\" keyDirection=\"down\" targetGizmo=\"lf\"/>");
			if (swing == 1)
				g.fireSignal("KeyPressed", 90);
			run(g, 0.3);
			Ball b = ball(g, "b");
			speeds[swing] = Math.hypot(b.getVX(), b.getVY());
		}
		assertEquals("a resting flipper should bounce the ball as it came", 5, speeds[0], 1e-6);
		assertTrue("the swinging flipper did not speed the ball up: " + speeds[1], speeds[1] > 15);
	}

	/** Balls bounce off each other, but a ghost ball passes through. */
	public void testBallsCollideUnlessGhost() throws GizmoXMLException {
		GizmoGame g = game(ball("a", 5.5, 10.5, 5, 0, false) + ball("ghost", 8.5, 10.5, -5, 0, true)
				+ ball("b", 5.5, 14.5, 5, 0, false) + ball("c", 8.5, 14.5, -5, 0, false), "", "");
		run(g, 0.5);
		assertEquals(5, ball(g, "a").getVX(), 1e-9);
		assertEquals(-5, ball(g, "ghost").getVX(), 1e-9);
		assertEquals(-5, ball(g, "b").getVX(), 1e-9);
		assertEquals(5, ball(g, "c").getVX(), 1e-9);
	}
}
