/*
 * Runs a board in a terminal. It loads the built-in "example" board into a GizmoGame. It then
 * loops forever, clearing the screen with ANSI escapes, drawing the level as a character grid,
 * pausing about 20 ms and advancing the game by 20.
 */
package talrador.ui;

import talrador.base.Ball;
import talrador.base.BoardSector;
import talrador.base.Gizmo;
import talrador.base.GizmoGame;
import talrador.base.Level;
import talrador.filesystem.FilesystemManager;
import talrador.filesystem.GizmoXMLException;

import org.w3c.dom.Document;

public class TextMode {

	public static void main(String[] args) throws InterruptedException {
		GizmoGame game = loadGame("example");
		// wait needs the caller to own game's monitor, and it releases that lock during the pause
		// so other threads can lock game.
		synchronized (game) {
			while (true) {
				// Clear the terminal and move the cursor home
				System.out.print("\033[H\033[J");
				printLevel(game.getLevel());
				// A notify can end the pause early, but update still receives 20.
				game.wait(20);
				game.update(20);
			}
		}
	}

	private static void printLevel(Level level) {
		char[][] grid = new char[Level.BOARD_HEIGHT][Level.BOARD_WIDTH];
		for (Gizmo gizmo : level.getGizmos()) {
			// Each gizmo is drawn as the first letter of its class name, and a cell covered by
			// several gizmos keeps the last one drawn.
			char gizmoChar = gizmo.getClass().getSimpleName().charAt(0);
			for (BoardSector sector : gizmo.getSectors()) {
				int x = sector.getX();
				int y = sector.getY();
				grid[y][x] = gizmoChar;
			}
		}
		// Balls are drawn after gizmos, so '*' overwrites a gizmo letter, and the int casts
		// truncate, for example 3.7 to 3.
		for (Ball ball : level.getBalls()) {
			int x = (int) ball.getX();
			int y = (int) ball.getY();
			grid[y][x] = '*';
		}
		System.out.println("+--------------------+");
		for (int y = 0; y < grid.length; y++) {
			System.out.print("|");
			for (int x = 0; x < grid[y].length; x++) {
				char c = grid[y][x];
				// Cells never written still hold char 0 and print as a space.
				System.out.print(c == 0 ? ' ' : c);
			}
			System.out.println("|");
		}
		System.out.println("+--------------------+");
	}

	private static GizmoGame loadGame(String filename) {
		try {
			Document doc = FilesystemManager.XMLDocFromInternalBoard(filename);
			Level level = FilesystemManager.levelFromXMLDoc(doc);
			return new GizmoGame(level);
		} catch (GizmoXMLException e) {
			throw new RuntimeException("GizmoXMLException: " + e);
		}
	}

}
