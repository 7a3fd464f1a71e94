/*
 * Checks two rules that the game rests on: when two rectangles count as overlapping, and where a
 * score ranks in the high-score table and how inserting it shifts the rows.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// правила, на которых стоит игра; классы вызываются напрямую, без эмулятора
public class RulesTest {
	@Test
	public void collisionNeedsOverlapOnBothAxes() {
		assertTrue(CollisionChecker.overlaps(0, 0, 10, 10, 9, 9, 10, 10));
		assertTrue(CollisionChecker.overlaps(0, 0, 40, 40, 10, 10, 4, 4));
		// The last three cases overlap on at most one axis, so none counts as a collision.
		assertFalse(CollisionChecker.overlaps(0, 0, 10, 10, 10, 0, 10, 10));
		assertFalse(CollisionChecker.overlaps(0, 0, 10, 10, 0, -10, 10, 10));
		assertFalse(CollisionChecker.overlaps(0, 0, 10, 10, 5, 30, 10, 10));
	}

	@Test
	public void tablePositionAndInsertion() {
		assertEquals(0, HighScoreTable.findPosition(7000));
		// A score equal to a row's score ranks at that row; 999 ranks below 1000 and gives -1.
		assertEquals(0, HighScoreTable.findPosition(6000));
		assertEquals(1, HighScoreTable.findPosition(5999));
		assertEquals(4, HighScoreTable.findPosition(1000));
		assertEquals(-1, HighScoreTable.findPosition(999));

		// The equal 4500 goes ahead of УМЕЛЫЙ, 10 is not kept, and НОВИЧЕК drops off the end.
		HighScoreTable.insertRecord("НОВЫЙ", 4500);
		HighScoreTable.insertRecord("СЛАБЫЙ", 10);
		assertArrayEquals(new String[][] { { "МАСТЕР", "6000" }, { "НОВЫЙ", "4500" }, { "УМЕЛЫЙ", "4500" },
				{ "ПРОДВИНУТЫЙ", "3000" }, { "ИГРОК", "2000" } }, HighScoreTable.records);
	}
}
