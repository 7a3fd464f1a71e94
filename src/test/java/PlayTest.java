/*
 * Drives a running level through the emulator. The tests cover the state order from menu to start
 * prompt, the countdown timer, the dog keys, and pausing by key, through the menu, or by hiding
 * the canvas.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PlayTest extends GameHost {
	@Test
	public void newGameShowsLevelLoadingStartThenTimer() throws Exception {
		List<Integer> seen = new ArrayList<Integer>();
		// A watcher thread records each change of state until it sees 4.
		Thread watch = new Thread(() -> {
			while (seen.isEmpty() || seen.get(seen.size() - 1) != 4) {
				if (seen.isEmpty() || seen.get(seen.size() - 1) != state())
					seen.add(state());
				Thread.yield();
			}
		});
		watch.start();
		choose(0);
		watch.join(20000);
		// Only states that differ from the last recorded one are added. 11 must come after the
		// first recorded state and before 4.
		assertTrue(seen.toString(), seen.indexOf(11) > 0 && seen.indexOf(11) < seen.indexOf(4));
		assertEquals(1, num(canvas, "level"));
		assertEquals(2, num(canvas, "dogCount"));
		// Choosing a new game writes level 1 with score 0 at once.
		assertArrayEquals(new byte[] { 1, 0, 0 }, record("game"));
		Thread.sleep(500);
		assertEquals(4, state());
		key(-5);
		waitFor(() -> state() == 5 && num(canvas, "timeLeft") > 0);
		long first = num(canvas, "timeLeft");
		// The timer starts just below 150000 and must then fall by more than 1000.
		assertTrue(first <= 150000 && first > 148000);
		waitFor(() -> num(canvas, "timeLeft") < first - 1000);
		assertEquals(0, num(canvas, "score"));
	}

	@Test
	public void dogKeysWalkThenRunAndMissingDogIgnored() throws Exception {
		newGame();
		Object[] dogs = (Object[]) get(canvas, "dogs");
		// Key 50 belongs to the second dog, and pressing it twice moves the dog from state 0 to 1
		// and then on.
		assertEquals(0, num(dogs[1], "state"));
		key(50);
		assertEquals(1, num(dogs[1], "state"));
		key(50);
		assertTrue(num(dogs[1], "state") == 3 || num(dogs[1], "state") == 4); // бежит, у края - нападает
		// Level one has two dogs, so slot 2 is empty and key 51 must leave the game in state 5.
		assertNull(dogs[2]);
		key(51);
		assertEquals(5, state());
	}

	@Test
	public void pauseStopsTimerMenuContinuesAndHidingPauses() throws Exception {
		newGame();
		key(-6);
		waitFor(() -> state() == 7);
		long paused = num(canvas, "timeLeft");
		Thread.sleep(2000);
		key(-6);
		waitFor(() -> state() == 5);
		Thread.sleep(100);
		// While paused (state 7) for 2 seconds, timeLeft must not drop by 1000 or more.
		assertTrue(num(canvas, "timeLeft") > paused - 1000);

		Object dogs = get(canvas, "dogs");
		key(-6);
		key(-7);
		waitFor(() -> state() == 0 && screen() == 0);
		assertEquals(7, focus());
		choose(7);
		waitFor(() -> state() == 5);
		// Continue from the menu resumes the same dogs array, so the level is not reloaded.
		assertSame(dogs, get(canvas, "dogs"));
		assertEquals(1, num(canvas, "level"));

		Display display = (Display) get(midlet.getClass(), "display");
		// Showing another Displayable, as a call would, puts the game into pause.
		display.setCurrent(new Form("звонок"));
		waitFor(() -> state() == 7);
		display.setCurrent((Displayable) canvas);
		key(-6);
		waitFor(() -> state() == 5);
	}
}
