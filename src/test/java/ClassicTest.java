/*
 * Drives classic mode in the headless phone from Phone: level select, drawing a puzzle's lines by
 * taps and by cursor keys, game over, pausing by hiding the game, and the hint. All tests share
 * one game, started once, and its RMS store, so each one leaves the game at the main menu. The
 * fixed name order runs the level-select test third; the two tests before it never solve a puzzle,
 * which its "puzzle 2 is locked" check needs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Classic mode, each test from the main menu back to it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClassicTest {

    /**
     * Puzzle 1's solution as {x, y} grid dots in the order tapDot takes them; tapping them all in
     * turn solves the puzzle.
     */
    private static final int[][] PUZZLE_ONE = LevelData.levels[0];

    // Every paint draws over the last, as on the phone's screen.
    private static Image screen;

    /**
     * Runs once, so every test uses the same game and the same screen image.
     */
    @BeforeClass
    public static void startAtMainMenu() throws Exception {
        Phone.startAtMainMenu();
        // Matches the 360x640 device, so any point the game draws can be read back.
        screen = Image.createImage(360, 640);
    }

    /**
     * Paints the canvas's current state first, so the pixel is never stale; Phone.pixel drops the
     * alpha byte.
     */
    private static int pixel(int x, int y) {
        Phone.canvas.paint(screen.getGraphics());
        return Phone.pixel(screen, x, y);
    }

    /**
     * Turns a game action into the key code this device gives it, so the test does not depend on
     * one keypad layout.
     */
    private static void key(int gameAction) throws Exception {
        Phone.key(Phone.canvas.getKeyCode(gameAction));
    }

    @Test
    public void levelSelectOpensUnlockedPuzzlesAndASolveUnlocksTheNext() throws Exception {
        // PLAY, then CLASSIC; 123, 215 is puzzle 2's tile, next to puzzle 1's at 66, 215, and a
        // locked tile leaves level select (screen 3) showing.
        Phone.tap(180, 211);
        Phone.tap(180, 298);
        Phone.waitForScreen(3);
        Phone.tap(123, 215);
        assertEquals("puzzle 2 is locked", 3, Phone.screen());
        // The top-right and top-left taps move between the two groups; the field is static, so it
        // is read from the class.
        Phone.tap(290, 65);
        assertEquals("Puzzle 26-50", 1, Phone.get(GlowCanvas.class, "puzzleGroup"));
        Phone.tap(70, 65);
        assertEquals(0, Phone.get(GlowCanvas.class, "puzzleGroup"));
        // FIRE opens the tile under the cursor, puzzle 1 at this point.
        key(Canvas.FIRE);
        Phone.waitForScreen(6);

        Phone.tapDot(PUZZLE_ONE[0]);
        Phone.tapDot(PUZZLE_ONE[1]);
        assertEquals("the line drawn glows", 0x1A7E98, pixel(90, 357));
        Phone.tapDot(PUZZLE_ONE[2]);
        // GameTimer counts whole seconds (1100 / 1000 = 1), so the wait makes the solve time at
        // least 1.
        Thread.sleep(1100);
        Phone.tapDot(PUZZLE_ONE[3]);
        Phone.waitForScreen(8);
        // Rebuilds the static records from RMS, so the checks below see what was written to the
        // store and not only what is held in memory.
        new ProgressStore();
        int yourTime = Phone.intField("elapsedSeconds");
        assertTrue("your time", yourTime >= 1);
        // Nothing was stored for puzzle 1 before, and saveTime keeps any time when the stored best
        // is 0.
        assertEquals("best time", yourTime, ProgressStore.bestTime(0));
        assertTrue("puzzle 2 unlocked", ProgressStore.isUnlocked(1));

        // The bottom-left soft key on the solved screen (8) opens the next puzzle's board (6).
        Phone.tap(30, 620);
        Phone.waitForScreen(6);
        assertEquals("next puzzle", 1, Phone.get(GlowCanvas.class, "puzzleLevel"));
        assertEquals("puzzle 1's line is painted over", 0xFFFFFF, pixel(90, 357));
        // On the board the same soft key opens the pause menu (2); the 180, 364 tap from there
        // leads back to level select.
        Phone.tap(30, 620);
        Phone.waitForScreen(2);
        Phone.tap(180, 364);
        Phone.waitForScreen(3);
        // Level select opens on the highest unlocked puzzle, index 1 now that puzzle 2 is
        // unlocked.
        assertEquals("cursor on the last unlocked puzzle", 1, Phone.get(Phone.canvas, "puzzleCursor"));
        key(Canvas.LEFT);
        assertEquals(0, Phone.get(Phone.canvas, "puzzleCursor"));
        key(Canvas.RIGHT);
        key(Canvas.FIRE);
        Phone.waitForScreen(6);
        assertEquals(1, Phone.get(GlowCanvas.class, "puzzleLevel"));
        Phone.pauseAndGoHome();
    }

    @Test
    public void aWrongLineOrALineDrawnTwiceIsGameOver() throws Exception {
        Phone.openFirstPuzzle();
        // A line between two dots that are not next in the solution ends the game (screen 7).
        Phone.tapDot(new int[] {0, 3});
        Phone.tapDot(new int[] {2, 3});
        Phone.waitForScreen(7);
        // The right soft key on game over restarts the same board.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScreen(6);
        Phone.tapDot(PUZZLE_ONE[0]);
        Phone.tapDot(PUZZLE_ONE[1]);
        Phone.tapDot(PUZZLE_ONE[0]);
        Phone.waitForScreen(7);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForScreen(3);
        // Two taps on the bottom-right soft key back out of level select to the main menu,
        // menuMode 0.
        Phone.tap(330, 620);
        Phone.tap(330, 620);
        assertEquals(0, Phone.get(Phone.canvas, "menuMode"));
    }

    @Test
    public void theCursorAndFireDrawTheLinesOnKeypads() throws Exception {
        Phone.openFirstPuzzle();
        for (int i = 0; i < PUZZLE_ONE.length; i++) {
            // One key press moves the cursor one dot, so it is stepped along the column, then the
            // row, until it sits on the dot; FIRE then picks the dot as a tap would.
            while (Phone.intField("cursorX") != PUZZLE_ONE[i][0]) {
                key(Phone.intField("cursorX") < PUZZLE_ONE[i][0] ? Canvas.RIGHT : Canvas.LEFT);
            }
            while (Phone.intField("cursorY") != PUZZLE_ONE[i][1]) {
                key(Phone.intField("cursorY") < PUZZLE_ONE[i][1] ? Canvas.DOWN : Canvas.UP);
            }
            key(Canvas.FIRE);
        }
        Phone.waitForScreen(8);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForScreen(6);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForScreen(2);
        // The left soft key on the board opens the pause menu, menuMode 2; UP then FIRE from there
        // is expected to land on the main menu.
        assertEquals("pause menu", 2, Phone.get(Phone.canvas, "menuMode"));
        key(Canvas.UP);
        key(Canvas.FIRE);
        assertEquals(0, Phone.get(Phone.canvas, "menuMode"));
    }

    @Test
    public void theGameHiddenPausesAndResumeKeepsTheTime() throws Exception {
        Phone.openFirstPuzzle();
        Thread.sleep(1100);
        // Called directly, as the phone does when the game loses the screen; the game goes to the
        // pause menu on its own.
        Phone.canvas.hideNotify();
        Phone.waitForScreen(2);
        assertEquals("pause menu", 2, Phone.get(Phone.canvas, "menuMode"));
        // 180, 232 resumes the board (screen 6).
        Phone.tap(180, 232);
        Phone.waitForScreen(6);
        for (int i = 0; i < PUZZLE_ONE.length; i++) {
            Phone.tapDot(PUZZLE_ONE[i]);
        }
        // The dots are tapped with no wait after resuming, so only the 1.1 s before hiding can
        // make this at least 1.
        assertTrue("time before the pause counts", Phone.intField("elapsedSeconds") >= 1);
        Phone.waitForScreen(8);
        Phone.tap(30, 620);
        Phone.waitForScreen(6);
        Phone.pauseAndGoHome();
    }

    @Test
    public void hintDrawsTheSolutionThenPlayGoesOn() throws Exception {
        Phone.openFirstPuzzle();
        // Opens the pause menu; 180, 298 there starts the hint (screen 12), which draws the
        // solution step by step and then returns to the board by itself.
        Phone.tap(30, 620);
        Phone.waitForScreen(2);
        Phone.tap(180, 298);
        Phone.waitForScreen(12);
        Thread.sleep(1500);
        assertTrue("the solution is drawn line by line", Phone.intField("hintStep") > 1);
        Phone.waitForScreen(6);
        Phone.pauseAndGoHome();
    }
}
