/*
 * Checks the game's five sound players in the emulator. The menu sound plays through to its end,
 * nothing starts when the options record turns sound off, and a level load leaves the level-end
 * tune stopped.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest extends GameHost {
	/**
	 * A static list shared by the tests; player 0 reports its events into it.
	 */
	static List<String> events = new ArrayList<String>();

	static Player[] players() throws Exception {
		Object sound = get(canvas, "feedback");
		// The players array fills in later, so this waits until the fifth player exists.
		waitFor(() -> get(sound, "players") != null && ((Player[]) get(sound, "players"))[4] != null);
		Player[] players = (Player[]) get(sound, "players");
		players[0].addPlayerListener((player, event, data) -> events.add(event));
		return players;
	}

	@Test
	public void fiveSoundsLoadAndMenuSoundPlays() throws Exception {
		for (Player p : players())
			assertNotNull(p);
		assertSame(canvas, ((Display) get(midlet.getClass(), "display")).getCurrent());
		// The right arrow plays player 0, and afterwards currentSound reads 0.
		key(-4);
		waitFor(() -> events.contains("endOfMedia"));
		assertEquals(0, num(get(canvas, "feedback"), "currentSound"));
	}

	@Test
	public void noSoundStartsWhenSoundIsOff() throws Exception {
		saveRecord("options", (byte) 0, (byte) 1, (byte) 1);
		restart();
		players();
		events.clear();
		key(-4);
		Thread.sleep(1000);
		// With sound off, no player event arrives within a second, and currentSound stays -5.
		assertTrue(events.isEmpty());
		assertEquals(-5, num(get(canvas, "feedback"), "currentSound"));
	}

	// загрузка уровня глушит мелодию конца уровня, а не запускает ее
	@Test
	public void levelLoadStopsTheLevelEndTune() throws Exception {
		Player tune = players()[4];
		List<String> tuneEvents = new ArrayList<String>();
		tune.addPlayerListener((player, event, data) -> tuneEvents.add(event));
		choose(0);
		waitFor(() -> state() == 4);
		Thread.sleep(500);
		assertFalse(tuneEvents.contains("started"));
		// The tune stays PREFETCHED: it is loaded but has not been started.
		assertEquals(Player.PREFETCHED, tune.getState());
	}
}
