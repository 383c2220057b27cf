/*
 * Plays every puzzle in turn by tapping its dot list, checking it is not solved before its last
 * dot; the solved screen's left soft key opens the next puzzle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PuzzleRulesTest {

    @Test
    public void everyPuzzleIsSolvedByItsOwnListAndOnlyWhenAllLinesAreDrawn() throws Exception {
        Phone.startAtMainMenu();
        Phone.openFirstPuzzle();
        for (int p = 0; p < LevelData.levels.length; p++) {
            assertEquals(p, Phone.get(GlowCanvas.class, "puzzleLevel"));
            int[][] dots = LevelData.levels[p];
            assertTrue("puzzle " + (p + 1) + " fits the canvas's 48 path entries", dots.length <= 47);
            for (int i = 0; i < dots.length; i++) {
                assertFalse("puzzle " + (p + 1) + " solved before its last line", Phone.flag("puzzleSolved"));
                Phone.tapDot(dots[i]);
            }
            Phone.waitForScreen(8);
            Phone.tap(30, 620);
        }
        // After puzzle 50, index 49, the level index goes one past it and the game shows level
        // select.
        assertEquals("all puzzles solved", 50, Phone.get(GlowCanvas.class, "puzzleLevel"));
        Phone.waitForScreen(3);
    }
}
