/*
 * guard() only sends standing dogs walking, so level 6 runs until the timer reaches 0. A score of
 * 0 ends in game over (state 10) and a reset save, while 3000 opens name entry on screen 7.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TimeOutTest extends GameHost {
	@Test
	public void lowScoreGivesGameOverThenMenuWithGameReset() throws Exception {
		continueGame(6, 0);
		guard(170, () -> state() != 5);
		assertEquals(10, state());
		assertEquals(0, num(canvas, "timeLeft"));
		key(-5);
		waitFor(() -> state() == 0);
		assertEquals(0, screen());
		assertFalse(((boolean[]) get(menu(), "enabled"))[7]);
		assertArrayEquals(new byte[] { 1, 0, 0 }, record("game"));
	}

	@Test
	public void tableScoreOpensNameEntry() throws Exception {
		continueGame(6, 3000);
		guard(170, () -> state() != 5);
		waitFor(() -> state() == 0);
		assertEquals(7, screen());
		assertEquals(3000, num(canvas, "score"));
	}
}
