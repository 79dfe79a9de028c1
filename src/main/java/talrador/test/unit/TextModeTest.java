package talrador.test.unit;

import talrador.ui.TextMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

/**
 * The terminal view prints the example board as text, again and again until stopped.
 */
public class TextModeTest extends TestCase {
	public void testPrintsExampleBoard() throws InterruptedException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		Thread view = new Thread(() -> {
			try {
				TextMode.main(new String[0]);
			} catch (InterruptedException stopped) {
			}
		});
		System.setOut(new PrintStream(out, true));
		try {
			view.start();
			Thread.sleep(500);
			view.interrupt();
			view.join(5000);
		} finally {
			System.setOut(console);
		}
		String text = out.toString();
		assertFalse("the view did not stop", view.isAlive());
		assertTrue("the board was not redrawn", text.split("\\+-{20}\\+").length > 4);
		// the absorber fills the bottom row
		assertTrue(text.contains("|AAAAAAAAAAAAAAAAAAAA|"));
		assertTrue(text.contains("*"));
	}
}
