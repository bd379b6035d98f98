/*
 * Runs each demo's main method, then flushes the Swing event queue, finds a showing frame by its
 * exact title and asserts that it holds components before disposing it, so the second demo is
 * checked separately.
 */
package de.callalor.uitools.demo;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Both demo programs open their window with the uitools panels (needs a display: Xvfb). */
public class DemoTest {

	private static Frame showing(String title) {
		for (Frame f : Frame.getFrames()) {
			if (title.equals(f.getTitle()) && f.isShowing()) {
				return f;
			}
		}
		return null;
	}

	private static void check(String title) throws Exception {
		// Waiting on an empty task lets events queued earlier, such as the demo building its
		// window, run before the lookup.
		SwingUtilities.invokeAndWait(() -> { });
		Frame frame = showing(title);
		assertTrue(title + " is shown", frame != null && frame.getComponentCount() > 0);
		// Reached only when the assertion passed, so frame is non-null here.
		frame.dispose();
	}

	@Test
	public void bothDemosShowTheirFrames() throws Exception {
		de.callalor.uitools.demo.Test.main(new String[0]);
		check("Forms Tutorial :: Quick Start");
		ManagementConsole.main(new String[0]);
		check("Management Console");
	}
}
