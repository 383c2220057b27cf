/*
 * Drives the game through simulated taps and soft keys to check the time challenge: solving puzzle
 * one within 20 s carries the saved seconds into puzzle two's time, a backdated timer forces a
 * timeout, and a wrong line ends play without timing out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeChallengeTest {

    @Test
    public void timeSavedCarriesOnUntilTheClockRunsOutOrALineIsWrong() throws Exception {
        Phone.startAtMainMenu();
        Phone.tap(180, 211);
        Phone.tap(180, 364);
        Phone.waitForScreen(6);
        assertEquals("20 s on a touch phone", 20, Phone.intField("totalTime"));
        int[][] puzzleOne = LevelData.levels[0];
        for (int i = 0; i < puzzleOne.length; i++) {
            Phone.tapDot(puzzleOne[i]);
        }
        Phone.waitForScreen(8);
        int saved = Phone.intField("savedSeconds");
        // The 19 to 20 range allows up to one second to pass while the dots are tapped.
        assertTrue("You Saved", saved >= 19 && saved <= 20);
        Phone.tap(30, 620);
        Phone.waitForScreen(6);
        assertEquals("puzzle 2", 1, Phone.get(GlowCanvas.class, "puzzleLevel"));
        assertEquals(20 + saved, Phone.intField("totalTime"));

        Phone.tap(30, 620);
        Phone.waitForScreen(2);
        assertEquals("RESUME, HINT, HOME", 3, Phone.get(Phone.canvas, "menuMode"));
        Phone.tap(180, 276);
        Phone.waitForScreen(6);
        // Backdates startTime by 60000 ms, which exceeds the at most 40 s (20 + saved) asserted
        // above.
        Phone.set(Phone.get(Phone.canvas, "timer"), "startTime", Long.valueOf(System.currentTimeMillis() - 60000));
        Phone.waitForScreen(7);
        assertTrue("TIME OUT", Phone.flag("timedOut"));
        assertEquals("You Have Solved 1 Puzzle", 1, Phone.get(GlowCanvas.class, "puzzleLevel"));

        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScreen(6);
        assertEquals("back to puzzle 1", 0, Phone.get(GlowCanvas.class, "puzzleLevel"));
        Phone.tapDot(puzzleOne[0]);
        // Skips puzzleOne[1], so the expected screen has timedOut false.
        Phone.tapDot(puzzleOne[2]);
        Phone.waitForScreen(7);
        assertFalse("GAME OVER", Phone.flag("timedOut"));
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForScreen(2);
        assertEquals(0, Phone.get(Phone.canvas, "menuMode"));
    }
}
