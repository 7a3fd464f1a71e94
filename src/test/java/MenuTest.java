/*
 * Checks the main menu in a headless emulator: the canvas shown at start, moving the focus with
 * wrap-around, the help and about screens, the site-URL request and the exit confirmation. Each
 * test gets a fresh emulator from startHost().
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MenuTest extends GameHost {
	@Test
	public void hostStartsGameOnLogoAndMenu() throws Exception {
		assertSame(canvas, ((Display) get(midlet.getClass(), "display")).getCurrent());
		assertNotNull(get(canvas, "logoImage"));
		assertEquals(0, screen());
		assertEquals(0, focus());
		assertEquals("http://localhost/", get(cls("MarsGameCanvas"), "siteUrl"));
		assertTrue(((boolean[]) get(menu(), "enabled"))[5]);
	}

	@Test
	public void arrowsWrapRoundAndSkipDisabledContinue() throws Exception {
		// With no saved game item 7 is disabled, so the right arrow goes from 6 back to 0, and key
		// -3 from 0 goes to 6.
		assertFalse(((boolean[]) get(menu(), "enabled"))[7]);
		for (int item = 1; item <= 6; item++) {
			key(-4);
			assertEquals(item, focus());
		}
		key(-4);
		assertEquals(0, focus());
		key(-3);
		assertEquals(6, focus());
		key(-3);
		assertEquals(5, focus());
	}

	@Test
	public void helpAndAboutOpenAndGoBack() throws Exception {
		openScreen(3);
		back(-7);
		openScreen(4);
		back(-5);
		assertEquals(0, state());
	}

	@Test
	public void moreGamesAsksHostToOpenSiteUrl() throws Exception {
		List<String> messages = new ArrayList<String>();
		// The emulator reports the URL request as a message, which the listener collects.
		Message.addListener((level, title, text, error) -> messages.add(text));
		openScreen(5);
		key(-6);
		waitFor(() -> messages.contains("MIDlet requests that the device handle the following URL: http://localhost/"));
		assertEquals(5, screen());
		back(-7);
	}

	@Test
	public void exitAsksAndEndsMidletOnYes() throws Exception {
		openScreen(6);
		back(-7);
		// Leaving the exit screen with key -7 keeps the same MIDlet running.
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		openScreen(6);
		key(-6);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertFalse((Boolean) get(canvas, "running"));
		// The MIDlet has already ended, so canvas is cleared to keep the next startHost() from
		// stopping it again.
		canvas = null;
	}
}
