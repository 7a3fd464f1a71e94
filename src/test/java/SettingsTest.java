/*
 * Changes options and reads the rating table, then restarts the same emulator. The in-memory RMS
 * survives the restart, so the tests check what the next start reads back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest extends GameHost {
	@Test
	public void optionsChangeAreSavedAndReadAtNextStart() throws Exception {
		openScreen(1);
		// The options record holds sound, vibrate and complexity in that order; the first option
		// turns sound off.
		key(-5);
		assertFalse((Boolean) get(cls("SoundPlayer"), "soundEnabled"));
		assertArrayEquals(new byte[] { 0, 1, 1 }, record("options"));
		key(-2);
		key(-5);
		key(-2);
		key(-5);
		// Key -2 moves down an option, and each select steps complexity 1, 2, then wraps to 0.
		assertEquals(2, num(cls("MarsGameCanvas"), "complexity"));
		key(-5);
		assertEquals(0, num(cls("MarsGameCanvas"), "complexity"));
		key(-1);
		key(-1);
		key(-1);
		assertEquals(2, num(menu(), "optionIndex"));
		key(-5);
		// Two selects take complexity from 0 to 2 again, giving the saved record 0, 0, 2.
		key(-5);
		assertArrayEquals(new byte[] { 0, 0, 2 }, record("options"));
		back(-7);

		restart();
		assertFalse((Boolean) get(cls("SoundPlayer"), "soundEnabled"));
		assertFalse((Boolean) get(cls("SoundPlayer"), "vibrateEnabled"));
		assertEquals(2, num(cls("MarsGameCanvas"), "complexity"));
	}

	static String[][] table() {
		return (String[][]) get(cls("HighScoreTable"), "records");
	}

	static final String[][] DEFAULT = { { "МАСТЕР", "6000" }, { "УМЕЛЫЙ", "4500" }, { "ПРОДВИНУТЫЙ", "3000" },
			{ "ИГРОК", "2000" }, { "НОВИЧЕК", "1000" } };

	@Test
	public void ratingShowsTableReadFromRmsOrDefault() throws Exception {
		openScreen(2);
		assertArrayEquals(DEFAULT, table());
		// insertRecord alone is enough to persist the row, as the table after the restart shows.
		invoke(cls("HighScoreTable"), "insertRecord", "ТЕСТ", 5000);
		back(-5);

		restart();
		openScreen(2);
		assertArrayEquals(new String[][] { { "МАСТЕР", "6000" }, { "ТЕСТ", "5000" }, { "УМЕЛЫЙ", "4500" },
				{ "ПРОДВИНУТЫЙ", "3000" }, { "ИГРОК", "2000" } }, table());
		back(-7);

		saveRecord("table", (byte) 1, (byte) 0, (byte) 0, (byte) 5, (byte) 3); // вторая запись оборвана
		restart();
		openScreen(2);
		// The first row of the broken record is dropped too, and the whole table falls back to
		// DEFAULT.
		assertArrayEquals(DEFAULT, table());
	}
}
