/*
 * Plays level one with its two dogs through the emulator. The tests check falling aliens, the
 * missed and satisfied counts, the girl's level, the level bonus, and the saved game that unlocks
 * Continue.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelTest extends GameHost {
	static Object[] aliens() {
		return (Object[]) get(canvas, "aliens");
	}

	@Test
	public void aliensFallAreLostToWalkingDogsAndRaiseTheGirl() throws Exception {
		newGame();
		// Both dogs are only sent walking, and the first alien is expected to be missed.
		key(49);
		key(50);
		Object[] falling = new Object[1];
		waitFor(() -> {
			// Any alien with state 1 or more counts as falling; the last one found is followed.
			for (Object a : aliens())
				if (num(a, "state") >= 1)
					falling[0] = a;
			return falling[0] != null;
		});
		int y = num(falling[0], "posY");
		waitFor(() -> num(falling[0], "posY") > y + 10);
		waitFor(60, () -> num(canvas, "missedCount") == 1);
		assertEquals(0, num(canvas, "satisfiedCount"));
		// play() now makes walking dogs run until one alien is satisfied.
		play(60, () -> num(canvas, "satisfiedCount") == 1);
		assertEquals(1, num(get(canvas, "girl"), "level"));
	}

	@Test
	public void levelCompleteGivesBonusThenNextLevelIsSaved() throws Exception {
		newGame();
		key(49);
		key(50);
		waitFor(60, () -> num(canvas, "missedCount") == 1);
		play(120, () -> state() != 5);
		assertEquals(6, state());
		Thread.sleep(500); // бонус считается следом за сменой экрана
		assertEquals(3, num(canvas, "satisfiedCount"));
		// Example: complexity 1, timeLeft 100000, one miss gives 100000 / 80 - 5 = 1245; a
		// negative result becomes 0.
		int bonus = Math.max(0, num(canvas, "timeLeft") / (100 - 20 * num(cls("MarsGameCanvas"), "complexity"))
				- 5 * num(canvas, "missedCount"));
		assertEquals(bonus, num(canvas, "levelBonus"));
		// Score equals the bonus because level one started at 0.
		assertEquals(bonus, num(canvas, "score"));
		assertTrue(bonus > 0);
		key(-5);
		waitFor(() -> state() == 4);
		assertEquals(2, num(canvas, "level"));
		assertEquals(3, num(canvas, "dogCount"));
		// The score is stored as two bytes, score / 128 and score % 128, so 1245 is saved as 9,
		// 93.
		assertArrayEquals(new byte[] { 2, (byte) (bonus / 128), (byte) (bonus % 128) }, record("game"));
	}

	@Test
	public void savedGameEnablesContinueAfterRestart() throws Exception {
		// A save at level 1 with score 0 does not enable Continue, while level 3 does.
		saveRecord("game", (byte) 1, (byte) 0, (byte) 0);
		restart();
		assertFalse(((boolean[]) get(menu(), "enabled"))[7]);

		saveRecord("game", (byte) 3, (byte) 10, (byte) 20);
		restart();
		assertTrue(((boolean[]) get(menu(), "enabled"))[7]);
		assertEquals(7, focus());
		choose(7);
		startLevel();
		assertEquals(3, num(canvas, "level"));
		assertEquals(3, num(canvas, "dogCount"));
		// The score is rebuilt from the two bytes: 10 * 128 + 20 = 1300.
		assertEquals(10 * 128 + 20, num(canvas, "score"));
	}
}
