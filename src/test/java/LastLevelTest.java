/*
 * Tests the end of the sixth and last level. Each test continues a saved game at level 6 with a
 * given score and plays until state 5 ends. It then checks the results screen (state 6), the
 * difficulty rise, the saved options and the name-entry screen 7.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LastLevelTest extends GameHost {
	// шестой уровень пройден, после результатов - любая клавиша
	static void finishLastLevel(int score) throws Exception {
		continueGame(6, score);
		// Level 6 has six dogs, so play() presses keys 49 to 54.
		assertEquals(6, num(canvas, "dogCount"));
		play(150, () -> state() != 5);
		assertEquals(6, state());
		key(-5);
		waitFor(() -> state() == 0);
	}

	@Test
	public void difficultyRisesAndNameEntryFollows() throws Exception {
		assertEquals(1, num(cls("MarsGameCanvas"), "complexity"));
		finishLastLevel(0);
		// Finishing level 6 raises complexity from 1 to 2, and the third byte of the options
		// record follows it.
		assertEquals(2, num(cls("MarsGameCanvas"), "complexity"));
		assertArrayEquals(new byte[] { 1, 1, 2 }, record("options"));
		assertEquals(7, screen());
	}

	@Test
	public void nameEntryPutsNameInTableAndShowsRating() throws Exception {
		// 2500 plus the level bonus lands between 4500 and 3000, so the new row takes index 2 and
		// pushes ИГРОК 2000 down to index 4.
		finishLastLevel(2500);
		int score = num(canvas, "score");
		Class<?> table = cls("HighScoreTable");
		key(-4);
		key(-5);
		key(-3);
		key(-3);
		key(-5);
		assertEquals("БЯ", get(table, "message"));
		key(-2);
		assertEquals(7, num(table, "selectedIndex"));
		key(-1);
		assertEquals(31, num(table, "selectedIndex"));
		key(-5);
		key(-6);
		assertEquals("БЯ", get(table, "message"));
		for (int i = 0; i < 5; i++)
			key(-5);
		assertEquals("БЯЯЯЯЯ", get(table, "message"));
		key(-7);
		waitFor(() -> state() == 0);
		assertEquals(2, screen());
		String[][] records = (String[][]) get(table, "records");
		assertArrayEquals(new String[] { "БЯЯЯЯЯ", String.valueOf(score) }, records[2]);
		assertArrayEquals(new String[] { "ИГРОК", "2000" }, records[4]);
		// After the last level the saved game resets to level 1 with score 0.
		assertArrayEquals(new byte[] { 1, 0, 0 }, record("game"));
		restart();
		openScreen(2);
		// The table read after a restart matches, so name entry wrote it to RMS.
		assertArrayEquals(records, (String[][]) get(cls("HighScoreTable"), "records"));
	}
}
