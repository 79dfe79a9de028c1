/*
 * Each test works in a fresh temporary folder that setUp creates and tearDown empties and removes.
 * Board tests take the built-in example board, write it to saved.gzb in that folder, and read it
 * back through the same XML loading the program uses. Loaded boards are compared as sorted text
 * lines, so the order in which gizmos and balls are listed does not matter. Theme tests write tiny
 * images and song files into the folder, load a theme file, and inspect the result through
 * Theme.getInstance().
 */
package talrador.test.unit;

import talrador.base.Ball;
import talrador.base.Gizmo;
import talrador.base.Level;
import talrador.filesystem.FilesystemManager;
import talrador.filesystem.GizmoFileFilter;
import talrador.filesystem.GizmoXMLException;
import talrador.gizmos.BreakawaySquareBumper;
import talrador.gizmos.LeftFlipper;
import talrador.gizmos.Shocker;
import talrador.ui.MidiSong;
import talrador.ui.SampledSong;
import talrador.ui.Theme;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

/**
 * Saving and loading boards, loading themes, and the file dialogs' filters.
 */
public class BoardFilesTest extends TestCase {
	private File dir;

	protected void setUp() throws IOException {
		dir = Files.createTempDirectory("talrador").toFile();
	}

	protected void tearDown() {
		// Only plain files are ever written here, so deleting them one level deep empties the
		// folder and lets the folder itself be deleted.
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}

	private static Level example() throws GizmoXMLException {
		return FilesystemManager.levelFromXMLDoc(FilesystemManager.XMLDocFromInternalBoard("example"));
	}

	private Level saveAndLoad(Level l, boolean compatible) throws IOException, GizmoXMLException {
		String path = new File(dir, "saved.gzb").getPath();
		// The file name is fixed so that testCompatibleFormat can read the same file again as raw
		// text.
		FilesystemManager.writeLevelToFile(l, path, compatible);
		return FilesystemManager.levelFromXMLDoc(FilesystemManager.XMLDocFromPath(path));
	}

	/** Every gizmo with its place, keys and targets, in a fixed order. */
	private static List<String> describe(Level l) {
		List<String> items = new ArrayList<String>();
		for (Gizmo g : l.getGizmos()) {
			String targets = "";
			// Targets are recorded by name, so the comparison does not depend on object identity
			// across a load.
			for (Gizmo t : g.getTargets())
				targets += t.getName() + " ";
			items.add(g.getClass().getSimpleName() + " " + g.getName() + " " + g.getX() + "," + g.getY() + " "
					+ g.getOrientation() + " " + g.getPropertyValues() + g.getPressCodes() + g.getReleaseCodes() + targets);
		}
		for (Ball b : l.getBalls())
			items.add("ball " + b.getName() + " " + b.getX() + "," + b.getY() + " " + b.getVX() + " " + b.isGhostball());
		// Sorting makes two boards compare equal whatever order their gizmos and balls were listed
		// in.
		Collections.sort(items);
		return items;
	}

	public void testSavedBoardLoadsTheSame() throws Exception {
		Level saved = example();
		// Turning one gizmo first checks that an orientation other than the default survives the
		// round trip.
		saved.getGizmoByName("Triangle").rotateCW();
		Level loaded = saveAndLoad(saved, false);
		assertEquals(describe(saved), describe(loaded));
		assertEquals(saved.getName(), loaded.getName());
		assertEquals(saved.getNumber(), loaded.getNumber());
	}

	/** The compatible format leaves out the level element, shockers and breakaway bumpers. */
	public void testCompatibleFormat() throws Exception {
		Level loaded = saveAndLoad(example(), true);
		assertFalse(new String(Files.readAllBytes(new File(dir, "saved.gzb").toPath())).contains("<level"));
		// With no level element written, the loaded level's name is the empty string.
		assertEquals("", loaded.getName());
		for (Gizmo g : loaded.getGizmos())
			assertFalse(g.getName(), g instanceof Shocker || g instanceof BreakawaySquareBumper);
		assertTrue(loaded.hasGizmoByName("LeftFlipper"));
	}

	/** A file that breaks the schema, or has neither extension, does not load. */
	public void testBadFilesRefused() throws IOException {
		File broken = new File(dir, "broken.gzb");
		// x="a" is not a number, so the schema rejects this board.
		Files.write(broken.toPath(), "<board><gizmos><squareBumper name=\"s\" x=\"a\" y=\"1\"/></gizmos><connections/></board>".getBytes());
		File plain = new File(dir, "board.txt");
		// The content is a valid board; only the .txt extension should cause the refusal.
		Files.copy(getClass().getResourceAsStream("/xml/example.gzb"), plain.toPath());
		for (File f : new File[] { broken, plain }) {
			try {
				FilesystemManager.XMLDocFromPath(f.getPath());
				fail(f.getName() + " loaded");
			} catch (GizmoXMLException expected) {
			}
		}
	}

	/** A theme gives its images and a song of the kind its file is. */
	public void testThemeLoads() throws IOException {
		// missing.png is never created, so an image count of 1 shows that a missing image is
		// skipped rather than failing the load.
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "ball.png"));
		String[] songs = { "song.mid", "song.wav" };
		Class<?>[] kinds = { MidiSong.class, SampledSong.class };
		for (int i = 0; i < 2; i++) {
			// Empty song files are enough because the test checks only the song's class, which
			// should follow the file's extension.
			new File(dir, songs[i]).createNewFile();
			File theme = new File(dir, "theme" + i + ".gzt");
			Files.write(theme.toPath(), ("<theme><song location=\"" + songs[i] + "\"/><ball><image location=\"ball.png\"/>"
					+ "<image location=\"missing.png\"/></ball></theme>").getBytes());
			Theme.createFromFile(theme.getPath());
			assertEquals(1, Theme.getInstance().getImageArray("ball").size());
			// A gizmo the theme does not mention gives null rather than an empty list.
			assertNull(Theme.getInstance().getImageArray("squareBumper"));
			assertEquals(kinds[i], Theme.getInstance().getMainSong().getClass());
		}
	}

	/** A theme that gives a flipper one image draws it at every angle of the swing. */
	public void testFlipperWithOneImageDraws() throws IOException {
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "flipper.png"));
		File theme = new File(dir, "flipper.gzt");
		Files.write(theme.toPath(), "<theme><leftFlipper0><image location=\"flipper.png\"/></leftFlipper0></theme>".getBytes());
		Theme.createFromFile(theme.getPath());
		LeftFlipper flipper = new LeftFlipper("lf", 2, 2, 0);
		Graphics2D g = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics();
		flipper.draw(g);
		// The press and a 0.04 s update move the flipper off its resting angle, so the second draw
		// needs an angle with no image of its own; the test passes if neither draw throws.
		flipper.doAction();
		flipper.update(0.04, null);
		flipper.draw(g);
	}

	public void testFileFilters() {
		GizmoFileFilter boards = new GizmoFileFilter();
		boards.setFilterBoard();
		GizmoFileFilter themes = new GizmoFileFilter();
		themes.setFilterTheme();
		assertTrue(boards.accept(dir) && themes.accept(dir));
		// An upper-case extension is accepted because accept compares the name in lower case.
		assertTrue(boards.accept(new File("a.gzb")) && boards.accept(new File("B.GZB")));
		assertFalse(boards.accept(new File("a.gzt")) || boards.accept(new File("a.txt")));
		assertTrue(themes.accept(new File("a.GZT")));
		assertFalse(themes.accept(new File("a.gzb")));
	}
}
