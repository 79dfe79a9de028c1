/*
 * Each test loads the bundled board "testLevel" with FilesystemManager.XMLDocFromInternalBoard,
 * turns the resulting DOM Document into a Level with levelFromXMLDoc, and then checks one part of
 * the result: environment coefficients with name and number, the gizmo set, the balls, key
 * bindings, and gizmo-to-gizmo triggers. Every test repeats both loading calls itself, so the
 * tests share no state and can run in any order. The last test writes the loaded level to
 * xml/levelWriteTest.gzb on disk and passes as long as no exception is thrown.
 */
package talrador.test.unit;

import talrador.base.Ball;
import talrador.base.Environment;
import talrador.base.Gizmo;
import talrador.base.Level;
import talrador.filesystem.GizmoXMLException;
import talrador.gizmos.OuterWalls;

import java.io.IOException;
import java.util.LinkedList;

import junit.framework.TestCase;

import org.w3c.dom.Document;

public class FilesystemManagerTest extends TestCase {
	public void testLoadingSimpleLevelProperties() throws GizmoXMLException {
		// Both loading steps can throw GizmoXMLException, which is declared on the method so that
		// a malformed board fails the test rather than being swallowed.
		Document doc = talrador.filesystem.FilesystemManager.XMLDocFromInternalBoard("testLevel");
		Level testLevel = talrador.filesystem.FilesystemManager.levelFromXMLDoc(doc);
		Environment env = testLevel.getEnvironment();
		// assertEquals on two Double objects compares them with equals, which is an exact match,
		// so the loaded gravity must parse to the very same double as "16.0". The environment is
		// queried at point (0, 0), so only the value at that point is checked.
		assertEquals("Loaded level has wrong gravity coefficient!", 
					Double.valueOf(Double.parseDouble("16.0")), Double.valueOf(env.getGY(0, 0)));
		assertEquals("Loaded level has wrong friction1 coefficient!", 
				Double.valueOf(Double.parseDouble(".024")), Double.valueOf(env.getMu1(0, 0)));
		assertEquals("Loaded level has wrong friction2 coefficient!", 
				Double.valueOf(Double.parseDouble("0.025")), Double.valueOf(env.getMu2(0, 0)));
		assertTrue("Loaded level has wrong name!", ("A Square Dilemma").equals(testLevel.getName()));
		assertEquals("Loaded level has wrong number!", 1, testLevel.getNumber());
	}

	/**
	 * The level is expected to hold exactly the 14 named gizmos listed below, plus its OuterWalls.
	 */
	public void testLoadingGizmos() throws GizmoXMLException {
		Document doc = talrador.filesystem.FilesystemManager.XMLDocFromInternalBoard("testLevel");
		Level testLevel = talrador.filesystem.FilesystemManager.levelFromXMLDoc(doc);
		Iterable<Gizmo> gizmos = testLevel.getGizmos();
		int count = 0;
		for (Gizmo g : gizmos)
			if (!(g instanceof OuterWalls)) //We must ignore the OuterWalls when counting
				count++;
		// 14 is the count of names checked below (2 squares, 2 circles, Bounce, 5 triangles, Abs,
		// Ext and 2 flippers), so together the count and the name checks rule out both missing and
		// extra gizmos.
		assertEquals("Wrong number of gizmos loaded!", 14, count);
		assertTrue("Square bumper #1 was not loaded!", testLevel.hasGizmoByName("Square1"));
		assertTrue("Square bumper #2 was not loaded!", testLevel.hasGizmoByName("Square2"));
		assertTrue("Circle bumper #1 was not loaded!", testLevel.hasGizmoByName("Circle1"));
		assertTrue("Circle bumper #2 was not loaded!", testLevel.hasGizmoByName("Circle2"));
		assertTrue("Bounce bumper was not loaded!", testLevel.hasGizmoByName("Bounce"));
		assertTrue("Triangle bumper #1 was not loaded!", testLevel.hasGizmoByName("Tri1"));
		assertTrue("Triangle bumper #2 was not loaded!", testLevel.hasGizmoByName("Tri2"));
		assertTrue("Triangle bumper #3 was not loaded!", testLevel.hasGizmoByName("Tri3"));
		assertTrue("Triangle bumper #4 was not loaded!", testLevel.hasGizmoByName("Tri4"));
		assertTrue("Triangle bumper #5 was not loaded!", testLevel.hasGizmoByName("Tri5"));
		assertTrue("Absorber was not loaded!", testLevel.hasGizmoByName("Abs"));
		assertTrue("Extender was not loaded!", testLevel.hasGizmoByName("Ext"));
		assertTrue("Left flipper was not loaded!", testLevel.hasGizmoByName("FlipL"));
		assertTrue("Right flipper was not loaded!", testLevel.hasGizmoByName("FlipR"));
		assertFalse("This gizmo should not exist!", testLevel.hasGizmoByName("PhantomGizmo"));
	}

	public void testLoadingBalls() throws GizmoXMLException {
		Document doc = talrador.filesystem.FilesystemManager.XMLDocFromInternalBoard("testLevel");
		Level testLevel = talrador.filesystem.FilesystemManager.levelFromXMLDoc(doc);
		Iterable<Ball> balls = testLevel.getBalls();
		int count = 0;
		// Iterable has no size method, so the balls are counted by walking them; the loop variable
		// is never read, hence the warning suppression.
		for (@SuppressWarnings("unused") Ball b : balls)
				count++;
		assertEquals("Wrong number of balls!", 2, count);
		assertTrue("Ball 1 was not loaded!", testLevel.hasBallByName("Ball1"));
		assertTrue("Ball 2 was not loaded!", testLevel.hasBallByName("Ball2"));
		assertFalse("This ball should not exist!", testLevel.hasBallByName("PhantomBall"));
	}

	public void testLoadingKeyConnects() throws GizmoXMLException {
		Document doc = talrador.filesystem.FilesystemManager.XMLDocFromInternalBoard("testLevel");
		Level testLevel = talrador.filesystem.FilesystemManager.levelFromXMLDoc(doc);
		Iterable<Gizmo> gizmos = testLevel.getGizmos();
		// Each binding is flattened to a "name:down:code" or "name:up:code" string so that
		// contains can match gizmo, direction and key in one lookup.
		LinkedList<String> keyConnects = new LinkedList<String>();
		for (Gizmo g : gizmos) {
			for (int i : g.getPressCodes())
				keyConnects.add( g.getName() + ":down:" + i );
			for (int i : g.getReleaseCodes())
				keyConnects.add( g.getName() + ":up:" + i );
		}
		assertTrue("(key 90, down, FlipL) keyConnect not loaded!", keyConnects.contains("FlipL:down:90") );
		assertTrue("(key 47, down, FlipR) keyConnect not loaded!", keyConnects.contains("FlipR:down:47") );
		assertTrue("(key 90, up, FlipL) keyConnect not loaded!", keyConnects.contains("FlipL:up:90") );
		assertTrue("(key 47, up, FlipR) keyConnect not loaded!", keyConnects.contains("FlipR:up:47") );
		assertTrue("(key 32, up, Abs) keyConnect not loaded!", keyConnects.contains("Abs:up:32") );
		// A LinkedList keeps duplicates, so this total of 5 also fails if any binding is loaded
		// twice or if any other gizmo, OuterWalls included, carries a binding.
		assertEquals("Different number of keyConnects loaded than expected!", 5, keyConnects.size() );
	}
	
	public void testLoadingGizmoConnects() throws GizmoXMLException {
		Document doc = talrador.filesystem.FilesystemManager.XMLDocFromInternalBoard("testLevel");
		Level testLevel = talrador.filesystem.FilesystemManager.levelFromXMLDoc(doc);
		Iterable<Gizmo> gizmos = testLevel.getGizmos();
		LinkedList<String> connects = new LinkedList<String>();
		for (Gizmo g : gizmos) {
			// Each trigger is recorded as "source:target"; a gizmo may target itself, as in the
			// expected "Abs:Abs".
			for (Gizmo tg : g.getTargets())
				connects.add( g.getName() + ":" + tg.getName() );
		}
		assertTrue("(Square1 -> FlipL) keyConnect not loaded!", connects.contains("Square1:FlipL") );
		assertTrue("(Abs -> Abs) keyConnect not loaded!", connects.contains("Abs:Abs") );
		assertTrue("(Tri1 -> Bounce) keyConnect not loaded!", connects.contains("Tri1:Bounce") );
		// A total of exactly 3 fails on any duplicated or extra trigger connection.
		assertEquals("Different number of keyConnects loaded than expected!", 3, connects.size() );
	}
	
	/**
	 * JUnit 3 builds one TestCase instance per test method and passes that method's name through
	 * this constructor.
	 */
	public FilesystemManagerTest(String name) {
		super(name);
	}
	
	/**
	 * Only the absence of exceptions is checked; the written file is never read back or compared
	 * with the source board.
	 */
	public void testSimpleLevelWriting() throws GizmoXMLException, IOException {
		Document doc = talrador.filesystem.FilesystemManager.XMLDocFromInternalBoard("testLevel");
		Level testLevel = talrador.filesystem.FilesystemManager.levelFromXMLDoc(doc);
		//Try to write the level back to the filesystem
		talrador.filesystem.FilesystemManager.writeLevelToFile(testLevel, "xml/levelWriteTest.gzb", false);
	}
}
