/*
 * Runs a dot-connecting puzzle game on one full-screen MIDP Canvas, with the integer field screen
 * choosing between the logo, splash, menus, puzzle select, board, result, theme, help and hint
 * views. run() is an endless loop of about 60 ms that advances timed transitions (splash, hint
 * steps, the pause after a solve or a wrong move) and calls repaint. paint draws the current
 * screen from shared fields, while keyPressed, pointerPressed and pointerReleased change those
 * fields and the screen number. A move appends a grid dot to pathTiles and must follow an unused
 * segment of the level's point sequence in LevelData, tracked in LevelData.edgeDone; once the used
 * segments add up to the level's segment count the puzzle is solved. Unlocks, theme and best times
 * go through ProgressStore's static methods, and play time through GameTimer plus carriedTime,
 * which keeps the seconds played before a pause.
 */
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Runnable so a thread can drive run(); paint and the three input handlers share no parameters and
 * talk only through the instance fields below and three static puzzle fields, so a change to one
 * handler's state must be matched in the others.
 */
public final class GlowCanvas extends Canvas implements Runnable {

    private MIDlet midlet;
    /**
     * Replaced by a new GameTimer when a puzzle starts, restarts, is reset or is paused; drawBoard
     * ticks it on each board frame unless pausedRedraw is set, and its mins and secs then hold the
     * play time since the last replacement.
     */
    private GameTimer timer;
    private ProgressStore progress;
    /**
     * The state read by paint, the input handlers and run: 0 logo, 1 splash, 2 menu, 3 puzzle
     * select, 4 agent panels, 6 board, 7 game over, 8 solved, 9 theme select, 10 instructions or
     * about, 11 a pressed menu item, 12 hint playback.
     */
    private int screen = 0;
    /**
     * Screen positions of the select-page tiles indexed by puzzle number 1 to 50, written by
     * drawPuzzleSelect and read by the pointer handlers, so taps are tested against the layout of
     * the page that was drawn last.
     */
    private int[] tileX = new int[51], tileY = new int[51];
    /**
     * Key-driven menus keep menuScroll at three times menuCursor because each item takes three
     * 22-pixel rows; pausedTime and carriedTime hold seconds played before a pause; baseTime plus
     * savedSeconds gives totalTime, the timed-mode limit; puzzleCursor and puzzleScroll are the
     * key cursor's position on the select spiral and move in step.
     */
    private int elapsedSeconds, creditsOffset = 0, instructionsOffset = 0, menuIndex,
            selectedRow, menuMode = 0, savedSeconds = 0, baseTime, totalTime,
            pausedTime = 0, carriedTime = 0, hintStep = 1, menuHeight = 0,
            menuRows = 1, selectedIndex = 0, theme, hintX = 0, hintY = 0,
            highlightX = 0, highlightY = 0, flashFrame = 0, pointerX, pointerY,
            action = 0, menuScroll = 0, menuCursor = 0, puzzleCursor = 0,
            puzzleScrollOffset = 0, maxPuzzle = 0, puzzleScroll = 0, cursorX = 0,
            cursorY = 0, minY = 0, tmpA = 0, tmpB = 0, maxX = 0, minX = 0, maxY = 0,
            pathX = 0, pathY = 0, nextX = 0, nextY = 0, puzzleNum = 0,
            themeCursor = 0, selectedPuzzle = 0;
    /**
     * Each array holds one spriteSheet frame number per theme slot 0 to 2; drawing code loops over
     * the three slots and uses the entry whose themeSelected flag is set.
     */
    private static int[] themeIcons = {26, 27, 28}, titleIcons = {78, 79, 80},
            backIcons = {17, 49, 65}, pauseIcons = {30, 70, 66}, homeIcons = {12, 44, 60},
            resumeIcons = {11, 43, 59}, hintIcons = {10, 42, 58}, tileIcons = {18, 67, 69},
            solvedTileIcons = {75, 76, 77}, nextIcons = {16, 48, 64},
            leftArrowIcons = {21, 31, 32}, rightArrowIcons = {15, 31, 32},
            leftCornerIcons = {7, 25, 24}, rightCornerIcons = {14, 25, 24},
            leftRowIcons = {6, 22, 23}, rightRowIcons = {13, 22, 23},
            titleLeftIcons = {8, 33, 35}, titleRightIcons = {9, 34, 36},
            currentDotIcons = {33, 57, 56}, litDotIcons = {20, 19, 21},
            nextPageIcons = {14, 46, 62}, previousPageIcons = {15, 47, 63},
            softKeyBackground = {74, 72, 71}, selectIcons = {13, 45, 61};
    /**
     * Sizes the per-level path, visited and marked arrays, so they cover exactly the levels in
     * LevelData.
     */
    private int levelCount = LevelData.levels.length;
    /**
     * puzzleIndex is the level whose board and path arrays are in use; puzzleLevel is the level to
     * play, moved one past puzzleIndex after a solve; puzzleGroup is the select page, 0 for
     * puzzles 1-25 and 1 for 26-50. Being static, all three are shared by every GlowCanvas
     * instance.
     */
    private static int puzzleIndex, puzzleGroup = 0, puzzleLevel;
    /**
     * Indexed by puzzle number; drawPuzzleSelect stores ProgressStore.isUnlocked for each tile
     * here and uses it to pick the tile frame and the connector colour.
     */
    private boolean[] solvedTiles = new boolean[51];
    /**
     * pathChanged stops drawBoard from re-placing the key cursor once the player moves it;
     * puzzleSolved and puzzleFailed block further moves and start run's countdowns to screens 8
     * and 7; softKeyPressed marks a touch in progress so soft keys and tiles show their pressed
     * frame; pausedRedraw freezes the board clock while a finished board is drawn.
     */
    private boolean redrawNeeded = true, timedMode = false, classicMode = false,
            showInstructions, showAbout, resetTimer = false, hitTile = false,
            timedOut = false, puzzleSolved = false, puzzleFailed = false,
            menuTouched = true, hintEnd = false, hintBlink = false,
            softKeyPressed = false, pausedRedraw = false;
    /**
     * The theme handlers set one flag and clear the other two; drawing loops read these flags
     * instead of theme when choosing icon frames.
     */
    private boolean[] themeSelected = {false, false, false};
    /**
     * hasPointer hides the key cursor and the key-driven menu frame; resetCursor asks
     * drawPuzzleSelect to move the key cursor onto the highest unlocked tile at its next draw.
     */
    private boolean pathChanged = false, hasPointer = false, itemEnabled = true,
            resetCursor = false;
    /**
     * Rows are menu modes: 0 main, 1 mode choice, 2 classic pause, 3 timed pause. menuMode picks
     * the row, and each row's length drives the layout in paint and the hit tests in the pointer
     * handlers.
     */
    private String[][] menuLabels = {
        {"PLAY", "CHANGE THEME", "PRO VERSION", "INSTRUCTIONS", "ABOUT", "MORE"},
        {"CLASSIC", "TIME CHALLENGE"},
        {"RESUME", "HINT", "SELECT PUZZLE", "HOME"},
        {"RESUME", "HINT", "HOME"}
    };
    /**
     * boardX and boardY are the pixel origin of the board grid; screenWidth and screenHeight are
     * read once in the constructor.
     */
    private int boardX, boardY, screenWidth, screenHeight;
    /**
     * Per level, the grid cells the player has chosen, in order, with pathLength giving how many
     * entries are in use; each two neighbouring entries form one drawn segment.
     */
    private int[][][] pathTiles = new int[levelCount][48][2];
    private int[] pathLength = new int[levelCount];
    /**
     * visited lights a dot once it is part of the path; marked flags the dot that gets the
     * current-dot frame. Both are indexed by grid column 0-5 and row 0-7.
     */
    private boolean[][][] visited = new boolean[levelCount][6][8];
    private boolean[][][] marked = new boolean[levelCount][6][8];
    private SpriteFont spriteSheet, fontSmall, fontDigits, fontClock;
    /**
     * Loaded once in the constructor; 0 makes run open the theme selector after the splash and
     * makes screen 9 show its prompt.
     */
    private int themeChosen;
    private com.twist.promotion.PromotionScreen promotion;
    private String storeName = "ovi";
    /**
     * cellWidth comes from tileH and cellHeight from tileW; tileXs steps by cellHeight and tileYs
     * by cellWidth. originX and originY shift the spiral from the middle of the LevelData area.
     */
    private int frameCounter = 0, animFrame = 0,
            cellWidth = LevelData.tileH / 2 * 3,
            cellHeight = LevelData.tileW / 2 * 3,
            originX = LevelData.areaW / 2 - LevelData.tileW / 2 * 8,
            originY = LevelData.areaH / 2 - LevelData.tileH / 2 * 7;
    // Screen positions of the 25 puzzle tiles on the level select path.
    private int[] tileXs = {originX, originX + cellHeight, originX + 2 * cellHeight, originX + 3 * cellHeight,
            originX + 4 * cellHeight, originX + 4 * cellHeight, originX + 4 * cellHeight, originX + 4 * cellHeight,
            originX + 4 * cellHeight, originX + 3 * cellHeight, originX + 2 * cellHeight, originX + cellHeight,
            originX, originX, originX, originX, originX + cellHeight, originX + 2 * cellHeight,
            originX + 3 * cellHeight, originX + 3 * cellHeight, originX + 3 * cellHeight,
            originX + 2 * cellHeight, originX + cellHeight, originX + cellHeight, originX + 2 * cellHeight};
    /**
     * With tileXs these form a clockwise inward spiral on a 5 by 5 grid: top row left to right
     * (0-4), down the right column (5-8), back along the bottom (9-12), up the left (13-15), then
     * the inner ring 16-23 to the centre at 24. The direction checks in keyPressed follow these
     * turns.
     */
    private int[] tileYs = {originY, originY, originY, originY, originY, originY + cellWidth,
            originY + 2 * cellWidth, originY + 3 * cellWidth, originY + 4 * cellWidth, originY + 4 * cellWidth,
            originY + 4 * cellWidth, originY + 4 * cellWidth, originY + 4 * cellWidth, originY + 3 * cellWidth,
            originY + 2 * cellWidth, originY + cellWidth, originY + cellWidth, originY + cellWidth,
            originY + cellWidth, originY + 2 * cellWidth, originY + 3 * cellWidth, originY + 3 * cellWidth,
            originY + 3 * cellWidth, originY + 2 * cellWidth, originY + 2 * cellWidth};

    /**
     * Corners of the last player segment drawn by drawPathSegments, reused to repaint that segment
     * in the flash colour after a wrong move.
     */
    private int vertX1, vertX2, vertX3, vertY1, vertY2, vertY3, vertX4, vertY4;
    /**
     * Configuration table handed to the agent classes; a new one is built before each agent is
     * created.
     */
    static Hashtable vservConfigHashTable;

    /**
     * Reads the stored theme state, creates the four sprite fonts, loads images and sprite data,
     * and probes for pointer support to choose the input style and the timed-mode base time.
     */
    GlowCanvas(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);

        // The field has no initializer, so a ProgressStore is created here; the rest of the class
        // reaches stored data through ProgressStore's static methods.
        if (progress == null) {
            progress = new ProgressStore();
        }
        this.theme = ProgressStore.loadTheme(0);
        this.themeChosen = ProgressStore.loadThemeChosen(0);

        this.spriteSheet = new SpriteFont();
        this.fontSmall = new SpriteFont();
        this.fontDigits = new SpriteFont();
        this.fontClock = new SpriteFont();

        // GameKeys is initialised before its storeName is copied and before the key handlers ask
        // it for soft-key codes.
        GameKeys.init(this);
        this.storeName = GameKeys.storeName;
        this.promotion = new com.twist.promotion.PromotionScreen(this.midlet);

        // Puzzle 0 is unlocked on each launch, so the first select page has at least one tile that
        // can be played.
        ProgressStore.setUnlocked(0, true);

        // One try block covers both images and all four sprite files, so a failure prints its
        // trace and skips every load after it while construction goes on.
        try {
            LevelData.logoImage = Image.createImage("/twistlogo.png");
            LevelData.splashImage = Image.createImage("/splash.png");

            this.spriteSheet.load(SpriteFont.readResource("/newgtgt.GT"), true);
            String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz![],.-\'|/=%#$~+<>?:;(){}@^1234567890*&";
            this.fontSmall.loadFont(SpriteFont.readResource("/fontstrip.GT"), characters, true);
            this.fontClock.loadFont(SpriteFont.readResource("/newdigi.GT"), "0123546789:", true);
            this.fontDigits.loadFont(SpriteFont.readResource("/font1-9.GT"), "0123456789", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Marks the stored theme's slot; a stored value outside 0-2 leaves no slot set.
        for (int s = 0; s < 3; s++) {
            if (theme == s) {
                themeSelected[s] = true;
            }
        }

        screenWidth = getWidth();
        screenHeight = getHeight();
        // Centres a 240 by 450 pixel area: on a 360 by 640 screen boardX is 60 and boardY is 95,
        // and grid point (x, y) is drawn at boardX + 60x, boardY + 75y.
        boardX = (screenWidth - 240) / 2;
        boardY = (screenHeight - 450) / 2;
        // A separate CapabilityProbe canvas is asked for pointer and repeat support; hasPointer
        // ends up true exactly when pointer events are reported, repeat events alone do not set
        // it.
        Canvas canvas = new CapabilityProbe(this);
        boolean hasPointerEvents = canvas.hasPointerEvents();
        boolean hasRepeatEvents = canvas.hasRepeatEvents();
        if (hasPointerEvents) {
            hasPointer = true;
        }
        if (hasRepeatEvents && hasPointerEvents) {
            hasPointer = true;
        }
        if (!hasPointer) {
            menuCursor = 0;
        }
        // Timed mode starts from 50 seconds on key-only devices and 20 with a pointer; totalTime
        // starts equal, and drawBoard later adds savedSeconds to baseTime.
        if (!hasPointer) {
            baseTime = 50;
            totalTime = baseTime;
        } else {
            baseTime = 20;
            totalTime = baseTime;
        }
    }

    /**
     * Draws the screen selected by screen. Some draws also change state: the select page counts
     * animFrame and resets the board, the board screen ticks the timer and can switch to screen 7,
     * the about view scrolls, and screen 4 creates agents, so these advance at the repaint rate
     * run drives.
     */
    protected final void paint(Graphics gfx) {
        switch (screen) {
            case 0: { // Logo
                gfx.setColor(255, 255, 255);
                gfx.fillRect(0, 0, screenWidth, screenHeight);
                // Logo centred on a white background using both centre anchors.
                gfx.drawImage(LevelData.logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                return;
            }
            case 1: { // Splash
                // The logo reference is dropped once the splash is shown; screen is never set back
                // to 0, so it is not drawn again.
                LevelData.logoImage = null;
                gfx.drawImage(LevelData.splashImage, 0, 0, 0);
                return;
            }
            case 2: { // Main Menu
                // Pause menus (modes 2 and 3) add the central frame set and bottom corner pieces
                // behind the list; the main and mode menus get the two title frames instead.
                drawCornerTiles(gfx, theme);
                if (menuMode != 0 && menuMode != 1) {
                    drawHintPathTiles(gfx, theme);
                    drawBottomCornerTiles(gfx, theme);
                } else {
                    drawCornerTiles(gfx, theme);
                }
                if (menuMode == 0 || menuMode == 1) {
                    for (int slot = 0; slot < 3; slot++) {
                        if (themeSelected[slot]) {
                            spriteSheet.drawCornerFrame(gfx, titleLeftIcons[slot],
                                    screenWidth / 2 - 145, 10, 0);
                            spriteSheet.drawCornerFrame(gfx, titleRightIcons[slot],
                                    screenWidth / 2 + 145 - 123, 31, 0);
                        }
                    }
                }

                // On the main menu the right soft key carries the next icon; frame 73 replaces the
                // themed background while a touch that started on the key is still inside its 65
                // by 44 corner.
                if (menuMode == 0) {
                    for (int slot = 0; slot < 3; slot++) {
                        if (themeSelected[slot]) {
                            if (softKeyPressed && pointerX > getWidth() - 65 && pointerX < getWidth() && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                                spriteSheet.drawFrameAt(gfx, 73, getWidth() - 65, getHeight() - 44, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], getWidth() - 65, getHeight() - 44, 0);
                            }
                            spriteSheet.drawFrameAt(gfx, nextIcons[slot], getWidth() - 19 - 32, getHeight() - 18 - 22, 0);
                        }
                    }
                }

                // The mode menu's right soft key uses drawRightSoftKey, whose release returns to
                // the main menu.
                if (menuMode == 1) {
                    drawRightSoftKey(gfx);
                }

                // menuRows counts 22-pixel rows above the list's bottom anchor; the loop adds 1,
                // 1, 2, 1, 2 for items two to six, so 2 labels give 2 rows, 3 give 3, 4 give 5 and
                // 6 give 8.
                int row = 0;
                int lastItem = 0;
                menuHeight = 0;
                menuRows = 1;
                // The main menu reserves 91 px above the list for the title, which pushes the list
                // down by about half that.
                if (menuMode == 0) {
                    menuHeight = 91;
                } else {
                    menuHeight = 0;
                }

                for (int item = 2; item <= menuLabels[menuMode].length; item++) {
                    if (lastItem == 2) {
                        menuRows += 2;
                        lastItem = 1;
                    } else {
                        menuRows++;
                        lastItem++;
                    }
                }

                // Items sit three rows (66 px) apart from a top of (H - menuHeight) / 2 +
                // menuHeight - menuRows * 22; on a 640 px screen in mode 0 that is 274 + 91 - 176
                // = 189, so item 0 is at 189 and item 5 at 519, each plus half a text line.
                for (int item = 0; item < menuLabels[menuMode].length; item++) {
                    int textWidth = fontSmall.textWidth(menuLabels[menuMode][item]);
                    int textHeight = fontSmall.lineHeight();
                    int textYOffset = textHeight / 2;

                    for (int slot = 0; slot < 3; slot++) {
                        int extraX = 0, borderX = 0, flipFlag = 0;
                        if (themeSelected[slot]) {
                            // Slot 0 draws its right-hand piece at the centre without mirroring;
                            // slots 1 and 2 draw it mirrored (flag 1) at +130, and +145 for the
                            // cursor frame.
                            if (slot != 0) {
                                extraX = 130;
                                borderX = 145;
                                flipFlag = 1;
                            }

                            spriteSheet.drawCornerFrame(gfx, leftRowIcons[slot],
                                    getWidth() / 2 - 130,
                                    (getHeight() - menuHeight) / 2 + menuHeight - menuRows * 22 + row * 22, 0);
                            spriteSheet.drawCornerFrame(gfx, rightRowIcons[slot],
                                    getWidth() / 2 + extraX,
                                    (getHeight() - menuHeight) / 2 + menuHeight - menuRows * 22 + row * 22, flipFlag);

                            // Key-only devices show the cursor frame at menuScroll instead of this
                            // item's row; because menuScroll is three times menuCursor it lands on
                            // the same row, 12 px higher. Pause menus use the arrow frames, the
                            // others the corner frames.
                            if (item == menuCursor && !hasPointer) {
                                if (menuMode != 2 && menuMode != 3) {
                                    spriteSheet.drawCornerFrame(gfx, leftCornerIcons[slot],
                                            getWidth() / 2 - 145,
                                            (getHeight() - menuHeight) / 2 + menuHeight - menuRows * 22 + menuScroll * 22 - 12, 0);
                                    spriteSheet.drawCornerFrame(gfx, rightCornerIcons[slot],
                                            getWidth() / 2 + borderX,
                                            (getHeight() - menuHeight) / 2 + menuHeight - menuRows * 22 + menuScroll * 22 - 12, flipFlag);
                                } else {
                                    spriteSheet.drawCornerFrame(gfx, leftArrowIcons[slot],
                                            getWidth() / 2 - 145,
                                            (getHeight() - menuHeight) / 2 + menuHeight - menuRows * 22 + menuScroll * 22 - 12, 0);
                                    spriteSheet.drawCornerFrame(gfx, rightArrowIcons[slot],
                                            getWidth() / 2 + borderX,
                                            (getHeight() - menuHeight) / 2 + menuHeight - menuRows * 22 + menuScroll * 22 - 12, flipFlag);
                                }
                            }
                        }
                    }

                    fontSmall.drawText(gfx, menuLabels[menuMode][item],
                            getWidth() / 2 - textWidth / 2,
                            (getHeight() - menuHeight) / 2 + menuHeight - menuRows * 22 + row * 22 + textYOffset, 0);

                    // Three rows per item, matching the menuIndex step in the pointer hit tests
                    // and the menuScroll step in keyPressed.
                    row += 3;
                }
                return;
            }
            case 3: { // Level Select
                drawCornerTiles(gfx, theme);
                drawPuzzleSelect(gfx);
                // Counts paints of this screen; each arrow shifts by 1% of the width every three
                // paints, the next arrow in phases 0-2 and the previous arrow in phases 3-5, so
                // the two move in turn. Each arrow is drawn only when there is a page in its
                // direction.
                animFrame++;
                for (int slot = 0; slot < 3; slot++) {
                    if (themeSelected[slot]) {
                        if (puzzleGroup != 1) {
                            if (animFrame % 6 == 0 || animFrame % 6 == 1 || animFrame % 6 == 2) {
                                spriteSheet.drawFrameAt(gfx, nextPageIcons[slot], 85 * screenWidth / 100 - 20, 55, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, nextPageIcons[slot], 84 * screenWidth / 100 - 20, 55, 0);
                            }
                        }
                        if (puzzleGroup != 0) {
                            if (animFrame % 6 == 3 || animFrame % 6 == 4 || animFrame % 6 == 5) {
                                spriteSheet.drawFrameAt(gfx, previousPageIcons[slot], 15 * screenWidth / 100, 55, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, previousPageIcons[slot], 16 * screenWidth / 100, 55, 0);
                            }
                        }
                    }
                }
                drawRightSoftKey(gfx);
                // Key-only devices also get a left soft key labelled SELECT, centred on x = 32
                // within the 65 px key.
                if (!hasPointer) {
                    for (int slot = 0; slot < 3; slot++) {
                        if (themeSelected[slot]) {
                            if (softKeyPressed && pointerX > 0 && pointerX < 65 && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                                spriteSheet.drawFrameAt(gfx, 73, 0, getHeight() - 44, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], 0, getHeight() - 44, 0);
                            }
                            fontSmall.drawText(gfx, "S E L E C T", 32
                                    - fontSmall.textWidth("S E L E C T")
                                    / 2, getHeight()
                                    - fontSmall.lineHeight()
                                    / 2 - 22 + 1, 0);
                        }
                    }
                    return;
                }
                break;
            }
            case 4: { // Vserv Panels
                // Builds two configuration tables and hands each to an agent whose showAtEnd is
                // called; this runs on each repaint while screen stays 4, and nothing in this case
                // changes screen.
                vservConfigHashTable = new Hashtable();
                vservConfigHashTable.put("analyticsName", "IconBrowser2_others");
                vservConfigHashTable.put("propId", "YOUR_PROP_ID");
                VservAgent bagent = new VservAgent(midlet, vservConfigHashTable);
                bagent.showAtEnd();

                vservConfigHashTable = new Hashtable();
                vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
                vservConfigHashTable.put("showAt", "both");
                vservConfigHashTable.put("cancelLabel", "Continue");
                vservConfigHashTable.put("viewMandatory_end", "true");
                VSERV_BCI_CLASS_000 uagent = new VSERV_BCI_CLASS_000(midlet,
                        vservConfigHashTable);
                uagent.showAtEnd();
                return;
            }
            case 6: { // Draw Board
                // The board screen draws through drawPathSegments, which also runs the clock and
                // the timeout check.
                drawPathSegments(gfx, puzzleLevel);
                drawLeftSoftKeys(gfx);
                return;
            }
            case 7: { // Game Over
                drawCornerTiles(gfx, theme);
                // Clearing pathChanged makes the next board draw re-place the key cursor on the
                // level's leftmost point.
                pathChanged = false;
                drawBottomCornerTiles(gfx, theme);
                drawHintPathTiles(gfx, theme);
                // In timed mode puzzleLevel starts at 0 for the run and grows by one per solve, so
                // it is printed as the number solved; the singular word is chosen when puzzleIndex
                // is 1 or less.
                if (timedMode) {
                    if (timedOut) {
                        fontSmall.drawText(gfx, "TIME OUT", screenWidth
                                / 2 - fontSmall.textWidth("TIME OUT")
                                / 2, 186 + fontSmall.lineHeight(), 0);
                    } else {
                        String str = "GAME OVER";
                        fontSmall.drawText(gfx, str, getWidth() / 2
                                - fontSmall.textWidth(str) / 2, 186
                                + fontSmall.lineHeight(), 0);
                    }
                    String str = "You Have Solved";
                    String str2;
                    if (puzzleIndex <= 1) {
                        str2 = "" + puzzleLevel
                                + " Puzzle.";
                    } else {
                        str2 = "" + puzzleLevel
                                + " Puzzles.";
                    }
                    fontSmall.drawText(gfx, str, getWidth() / 2
                            - fontSmall.textWidth(str) / 2, 50
                            * screenHeight / 100
                            - fontSmall.lineHeight(), 0);
                    fontSmall.drawText(gfx, str2, getWidth() / 2
                            - fontSmall.textWidth(str2) / 2, 50
                            * screenHeight / 100
                            + fontSmall.lineHeight(), 0);
                    // Right key shows home and left key the back icon; the key handler retries on
                    // the left key and goes home on the right one.
                    for (int slot = 0; slot < 3; slot++) {
                        if (themeSelected[slot]) {
                            if (softKeyPressed && pointerX > getWidth() - 65 && pointerX < getWidth() && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                                spriteSheet.drawFrameAt(gfx, 73,
                                        getWidth() - 65, getHeight() - 44, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], getWidth() - 65, getHeight() - 44, 0);
                            }
                            spriteSheet.drawFrameAt(gfx, homeIcons[slot],
                                    getWidth() - 19 - 32, getHeight()
                                    - 18 - 22, 0);
                        }
                    }
                    for (int slot = 0; slot < 3; slot++) {
                        if (themeSelected[slot]) {
                            if (softKeyPressed && pointerX > 0 && pointerX < 65 && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                                spriteSheet.drawFrameAt(gfx, 73, 0, getHeight() - 44, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], 0, getHeight() - 44, 0);
                            }
                            spriteSheet.drawFrameAt(gfx, backIcons[slot], 18, getHeight()
                                    - 22 - 12, 0);
                        }
                    }
                }
                if (classicMode) {
                    fontSmall.drawText(gfx, "Game Over",
                            screenWidth / 2 - fontSmall.textWidth("Game Over")
                            / 2, 186 + fontSmall.lineHeight(), 0);

                    String str1;

                    // Shows timer plus pausedTime as mm:ss, each part zero-padded below 10; timer
                    // 1:05 and pausedTime 70 give minutes 1 + 1 = 2 and seconds 5 + 10 = 15,
                    // printed 02:15. The four branches cover the padding combinations.
                    if (timer.secs + pausedTime % 60 < 10 && timer.mins + pausedTime / 60 < 10) {
                        str1 = "Your Time 0"
                                + (timer.mins + pausedTime / 60)
                                + ":0" + (timer.secs + pausedTime % 60) + " min";
                        fontSmall.drawText(gfx, str1,
                                screenWidth / 2 - fontSmall.textWidth(str1) / 2, 50
                                * screenHeight / 100 - fontSmall.lineHeight(), 0);
                    } else if (timer.mins + pausedTime / 60 < 10 && timer.secs + pausedTime % 60 >= 10) {
                        str1 = "Your Time 0"
                                + (timer.mins + pausedTime / 60) + ":"
                                + (timer.secs + pausedTime % 60) + " min";
                        fontSmall.drawText(gfx, str1,
                                screenWidth / 2 - fontSmall.textWidth(str1) / 2, 50
                                * screenHeight / 100 - fontSmall.lineHeight(), 0);
                    } else if (timer.mins + pausedTime / 60 >= 10 && timer.secs + pausedTime % 60 >= 10) {
                        str1 = "Your Time " + (timer.mins + pausedTime / 60) + ":"
                                + (timer.secs + pausedTime % 60) + " min";
                        fontSmall.drawText(gfx, str1,
                                screenWidth / 2 - fontSmall.textWidth(str1) / 2, 50
                                * screenHeight / 100 - fontSmall.lineHeight(), 0);
                    } else {
                        str1 = "Your Time " + (timer.mins + pausedTime / 60) + ":0"
                                + (timer.secs + pausedTime % 60) + " min";
                        fontSmall.drawText(gfx, str1,
                                screenWidth / 2 - fontSmall.textWidth(str1) / 2, 50
                                * screenHeight / 100 - fontSmall.lineHeight(), 0);
                    }

                    // Classic game-over keys: home icon on the right, resume icon on the left; a
                    // release on the right retries the board and on the left opens the puzzle
                    // select.
                    for (int slot = 0; slot < 3; slot++) {
                        if (themeSelected[slot]) {
                            if (softKeyPressed && pointerX > getWidth() - 65 && pointerX < getWidth() && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                                spriteSheet.drawFrameAt(gfx, 73, getWidth() - 65, getHeight() - 44, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], getWidth() - 65, getHeight() - 44, 0);
                            }
                            spriteSheet.drawFrameAt(gfx, homeIcons[slot], getWidth() - 19 - 32, getHeight() - 18 - 22, 0);
                        }
                    }
                    for (int slot = 0; slot < 3; slot++) {
                        if (themeSelected[slot]) {
                            if (softKeyPressed && pointerX > 0 && pointerX < 65 && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                                spriteSheet.drawFrameAt(gfx, 73, 0, getHeight() - 44, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], 0, getHeight() - 44, 0);
                            }
                            spriteSheet.drawFrameAt(gfx, resumeIcons[slot], 16, getHeight() - 22 - 18, 0);
                        }
                    }
                    return;
                }
                break;
            }
            case 8: { // Puzzle Solved
                drawCornerTiles(gfx, theme);
                pathChanged = false;
                drawHintPathTiles(gfx, theme);
                drawBottomCornerTiles(gfx, theme);
                if (classicMode) {
                    // puzzleLevel already points at the next puzzle, so the solved one is
                    // puzzleLevel - 1; below 50 this is a normal solve, while 50 means puzzle 50
                    // has just been solved and the closing message is shown.
                    if (puzzleLevel < 50) {
                        fontSmall.drawText(gfx, "Puzzle Solved", screenWidth
                                / 2 - fontSmall.textWidth("Puzzle Solved")
                                / 2, 186 + fontSmall.lineHeight(), 0);
                        String str2;
                        // Same four-way zero padding, from elapsedSeconds: 125 seconds gives 125 /
                        // 60 = 2 and 125 % 60 = 5, shown as 02:05.
                        if (elapsedSeconds % 60 < 10 && elapsedSeconds / 60 < 10) {
                            str2 = "Your Time 0"
                                    + (elapsedSeconds / 60) + ":0"
                                    + (elapsedSeconds % 60) + " min";
                            fontSmall.drawText(gfx, str2,
                                    screenWidth / 2 - fontSmall.textWidth(str2) / 2, 50
                                    * screenHeight / 100
                                    - fontSmall.lineHeight(), 0);
                        } else if (elapsedSeconds / 60 < 10 && elapsedSeconds % 60 >= 10) {
                            str2 = "Your Time 0"
                                    + (elapsedSeconds / 60) + ":"
                                    + (elapsedSeconds % 60) + " min";
                            fontSmall.drawText(gfx, str2,
                                    screenWidth / 2 - fontSmall.textWidth(str2) / 2, 50
                                    * screenHeight / 100
                                    - fontSmall.lineHeight(), 0);
                        } else if (elapsedSeconds / 60 >= 10 && elapsedSeconds % 60 >= 10) {
                            str2 = "Your Time "
                                    + (elapsedSeconds / 60) + ":"
                                    + (elapsedSeconds % 60) + " min";
                            fontSmall.drawText(gfx, str2,
                                    screenWidth / 2 - fontSmall.textWidth(str2) / 2, 50
                                    * screenHeight / 100
                                    - fontSmall.lineHeight(), 0);
                        } else {
                            str2 = "Your Time "
                                    + (elapsedSeconds / 60) + ":0"
                                    + (elapsedSeconds % 60) + " min";
                            fontSmall.drawText(gfx, str2,
                                    screenWidth / 2 - fontSmall.textWidth(str2) / 2, 50
                                    * screenHeight / 100
                                    - fontSmall.lineHeight(), 0);
                        }
                        String str3;
                        // The best time is read back for the solved puzzle, puzzleLevel - 1, after
                        // the solve handler saved the new time under its own index; it is split
                        // into minutes and seconds the same way.
                        if (ProgressStore.bestTime(puzzleLevel - 1) % 60 < 10 && ProgressStore.bestTime(puzzleLevel - 1) / 60 < 10) {
                            str3 = "Best Time 0"
                                    + (ProgressStore.bestTime(puzzleLevel - 1) / 60)
                                    + ":0" + (ProgressStore.bestTime(puzzleLevel - 1) % 60)
                                    + " min";
                            fontSmall.drawText(gfx, str3,
                                    screenWidth / 2 - fontSmall.textWidth(str3)
                                    / 2, 50
                                    * screenHeight / 100
                                    + fontSmall.lineHeight(), 0);
                        } else if (ProgressStore.bestTime(puzzleLevel - 1) / 60 < 10 && ProgressStore.bestTime(puzzleLevel - 1) % 60 >= 10) {
                            str3 = "Best Time 0"
                                    + (ProgressStore.bestTime(puzzleLevel - 1) / 60)
                                    + ":" + (ProgressStore.bestTime(puzzleLevel - 1) % 60)
                                    + " min";
                            fontSmall.drawText(gfx, str3,
                                    screenWidth / 2 - fontSmall.textWidth(str3)
                                    / 2, 50
                                    * screenHeight / 100
                                    + fontSmall.lineHeight(), 0);
                        } else if (ProgressStore.bestTime(puzzleLevel - 1) / 60 >= 10 && ProgressStore.bestTime(puzzleLevel - 1) % 60 >= 10) {
                            str3 = "Best Time "
                                    + (ProgressStore.bestTime(puzzleLevel - 1) / 60)
                                    + ":" + (ProgressStore.bestTime(puzzleLevel - 1) % 60)
                                    + " min";
                            fontSmall.drawText(gfx, str3,
                                    screenWidth / 2 - fontSmall.textWidth(str3)
                                    / 2, 50
                                    * screenHeight / 100
                                    + fontSmall.lineHeight(), 0);
                        } else {
                            str3 = "Best Time "
                                    + (ProgressStore.bestTime(puzzleLevel - 1) / 60)
                                    + ":0" + (ProgressStore.bestTime(puzzleLevel - 1) % 60)
                                    + " min";
                            fontSmall.drawText(gfx, str3,
                                    screenWidth / 2 - fontSmall.textWidth(str3)
                                    / 2, 50
                                    * screenHeight / 100
                                    + fontSmall.lineHeight(), 0);
                        }
                    } else {
                        // Final-puzzle message, drawn wrapped across the whole screen 30 px above
                        // the top; the time lines below are shifted down a line to make room.
                        String str1 = "Congratulations!^^^You have solved all Puzzles^^^^^";
                        fontSmall.drawWrapped(gfx, str1, 0, -30,
                                screenWidth, screenHeight, 7);

                        String str2;

                        if (elapsedSeconds % 60 < 10 && elapsedSeconds / 60 < 10) {
                            str2 = "Your Time 0"
                                    + (elapsedSeconds / 60) + ":0"
                                    + (elapsedSeconds % 60) + " min";
                            fontSmall.drawText(gfx, str2,
                                    screenWidth / 2 - fontSmall.textWidth(str2) / 2, 50
                                    * screenHeight / 100
                                    + fontSmall.lineHeight(), 0);
                        } else if (elapsedSeconds / 60 < 10 && elapsedSeconds % 60 >= 10) {
                            str2 = "Your Time 0"
                                    + (elapsedSeconds / 60) + ":"
                                    + (elapsedSeconds % 60) + " min";
                            fontSmall.drawText(gfx, str2,
                                    screenWidth / 2 - fontSmall.textWidth(str2) / 2, 50
                                    * screenHeight / 100
                                    + fontSmall.lineHeight(), 0);
                        } else if (elapsedSeconds / 60 >= 10 && elapsedSeconds % 60 >= 10) {
                            str2 = "Your Time "
                                    + (elapsedSeconds / 60) + ":"
                                    + (elapsedSeconds % 60) + " min";
                            fontSmall.drawText(gfx, str2,
                                    screenWidth / 2 - fontSmall.textWidth(str2) / 2, 50
                                    * screenHeight / 100
                                    + fontSmall.lineHeight(), 0);
                        } else {
                            str2 = "Your Time "
                                    + (elapsedSeconds / 60) + ":0"
                                    + (elapsedSeconds % 60) + " min";
                            fontSmall.drawText(gfx, str2,
                                    screenWidth / 2 - fontSmall.textWidth(str2) / 2, 50
                                    * screenHeight / 100
                                    + fontSmall.lineHeight(), 0);
                        }
                        String str3;

                        if (ProgressStore.bestTime(puzzleLevel - 1) % 60 < 10 && ProgressStore.bestTime(puzzleLevel - 1) / 60 < 10) {
                            str3 = "Best Time 0"
                                    + (ProgressStore.bestTime(puzzleLevel - 1) / 60)
                                    + ":0" + (ProgressStore.bestTime(puzzleLevel - 1) % 60)
                                    + " min";
                            fontSmall.drawText(gfx, str3,
                                    screenWidth / 2 - fontSmall.textWidth(str3)
                                    / 2, 50
                                    * screenHeight / 100
                                    + 2 * fontSmall.lineHeight(), 0);
                        } else if (ProgressStore.bestTime(puzzleLevel - 1) / 60 < 10 && ProgressStore.bestTime(puzzleLevel - 1) % 60 >= 10) {
                            str3 = "Best Time 0"
                                    + (ProgressStore.bestTime(puzzleLevel - 1) / 60)
                                    + ":" + (ProgressStore.bestTime(puzzleLevel - 1) % 60)
                                    + " min";
                            fontSmall.drawText(gfx, str3,
                                    screenWidth / 2 - fontSmall.textWidth(str3)
                                    / 2, 50
                                    * screenHeight / 100
                                    + 2 * fontSmall.lineHeight(), 0);
                        } else if (ProgressStore.bestTime(puzzleLevel - 1) / 60 >= 10 && ProgressStore.bestTime(puzzleLevel - 1) % 60 >= 10) {
                            str3 = "Best Time "
                                    + (ProgressStore.bestTime(puzzleLevel - 1) / 60)
                                    + ":" + (ProgressStore.bestTime(puzzleLevel - 1) % 60)
                                    + " min";
                            fontSmall.drawText(gfx, str3,
                                    screenWidth / 2 - fontSmall.textWidth(str3)
                                    / 2, 50
                                    * screenHeight / 100
                                    + 2 * fontSmall.lineHeight(), 0);
                        } else {
                            str3 = "Best Time "
                                    + (ProgressStore.bestTime(puzzleLevel - 1) / 60)
                                    + ":0" + (ProgressStore.bestTime(puzzleLevel - 1) % 60)
                                    + " min";
                            fontSmall.drawText(gfx, str3,
                                    screenWidth / 2 - fontSmall.textWidth(str3)
                                    / 2, 50
                                    * screenHeight / 100
                                    + 2 * fontSmall.lineHeight(), 0);
                        }
                    }
                    // Solved keys in classic mode: home icon on the right, hint icon on the left.
                    // The left key replays the solved puzzle and the right one moves to the next,
                    // or to the first select page after puzzle 50.
                    for (int slot = 0; slot < 3; slot++) {
                        if (themeSelected[slot]) {
                            if (softKeyPressed && pointerX > getWidth() - 65 && pointerX < getWidth() && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                                spriteSheet.drawFrameAt(gfx, 73,
                                        getWidth() - 65, getHeight() - 44, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], getWidth() - 65, getHeight() - 44, 0);
                            }
                            spriteSheet.drawFrameAt(gfx, homeIcons[slot],
                                    getWidth() - 19 - 32, getHeight()
                                    - 18 - 22, 0);
                        }
                    }
                    for (int slot = 0; slot < 3; slot++) {
                        if (themeSelected[slot]) {
                            if (softKeyPressed && pointerX > 0 && pointerX < 65 && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                                spriteSheet.drawFrameAt(gfx, 73, 0, getHeight() - 44, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], 0, getHeight() - 44, 0);
                            }
                            spriteSheet.drawFrameAt(gfx, hintIcons[slot], 11, getHeight()
                                    - 22 - 15, 0);
                        }
                    }
                }
                if (timedMode) {
                    // Seconds left over at the solve, recomputed on each paint; drawBoard adds
                    // them to baseTime for the next puzzle. totalTime 20, elapsedSeconds 12 and
                    // pausedTime 0 give 8, so the next puzzle allows 28 seconds.
                    savedSeconds = totalTime - elapsedSeconds - pausedTime;
                    String str1;

                    // Formats savedSeconds with the same four padding cases used for the other
                    // times.
                    if (savedSeconds % 60 < 10 && savedSeconds / 60 < 10) {
                        str1 = "You Saved 0" + (savedSeconds / 60) + ":0"
                                + (savedSeconds % 60)
                                + " min";
                    } else if (savedSeconds / 60 < 10 && savedSeconds % 60 >= 10) {
                        str1 = "You Saved 0" + (savedSeconds / 60) + ":"
                                + (savedSeconds % 60)
                                + " min";
                    } else if (savedSeconds / 60 >= 10 && savedSeconds % 60 >= 10) {
                        str1 = "You Saved " + (savedSeconds / 60) + ":"
                                + (savedSeconds % 60)
                                + " min";
                    } else {
                        str1 = "You Saved " + (savedSeconds / 60) + ":0"
                                + (savedSeconds % 60)
                                + " min";
                    }
                    fontSmall.drawText(gfx, "Puzzle Solved",
                            screenWidth / 2 - fontSmall.textWidth("Puzzle Solved") / 2, 186
                            + fontSmall.lineHeight(), 0);
                    fontSmall.drawText(gfx, str1,
                            screenWidth / 2 - fontSmall.textWidth(str1) / 2, 50
                            * screenHeight / 100
                            - fontSmall.lineHeight() / 2, 0);
                    // Timed mode has only the left key here; its release or key press starts the
                    // next puzzle.
                    for (int slot = 0; slot < 3; slot++) {
                        if (themeSelected[slot]) {
                            if (softKeyPressed && pointerX > 0 && pointerX < 65 && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                                spriteSheet.drawFrameAt(gfx, 73, 0, getHeight() - 44, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], 0, getHeight() - 44, 0);
                            }
                            spriteSheet.drawFrameAt(gfx, hintIcons[slot], 11, getHeight()
                                    - 22 - 15, 0);
                        }
                    }
                    return;
                }
                break;
            }
            case 9: { // Theme Select
                drawCornerTiles(gfx, theme);
                for (int slot = 0; slot < 3; slot++) {
                    if (themeSelected[slot]) {
                        spriteSheet.drawCornerFrame(gfx, titleLeftIcons[slot], screenWidth / 2 - 145, 10, 0);
                        spriteSheet.drawCornerFrame(gfx, titleRightIcons[slot], screenWidth / 2 + 145 - 123, 31, 0);
                    }
                }
                drawHintPathTiles(gfx, theme);
                // themeChosen is loaded once and run updates only the stored value, so the prompt
                // stays for the whole first session.
                if (themeChosen == 0) {
                    fontSmall.drawText(gfx, "Select Your Theme",
                            screenWidth / 2 - fontSmall.textWidth("Select Your Theme")
                            / 2, screenHeight / 3
                            - fontSmall.lineHeight()
                            / 2, 0);
                }

                // Icons are laid out by drawThemeSelector, and pointerReleased repeats the same
                // layout to hit-test them.
                drawThemeSelector(gfx);

                // The left soft key with the select icon returns to the main menu, and the chosen
                // theme is already stored by then.
                for (int slot = 0; slot < 3; slot++) {
                    if (themeSelected[slot]) {
                        if (softKeyPressed && pointerX > 0 && pointerX < 65 && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                            spriteSheet.drawFrameAt(gfx, 73, 0, getHeight() - 44, 0);
                        } else {
                            spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], 0, getHeight() - 44, 0);
                        }
                        spriteSheet.drawFrameAt(gfx, selectIcons[slot], 14, getHeight() - 22 - 18, 0);
                    }
                }
                return;
            }
            case 10: { // Instructions / About
                drawCornerTiles(gfx, theme);
                if (showInstructions) {
                    instructionsOffset--;
                    fontSmall.drawWrapped(gfx,
                            "CLASSIC CHALLENGE:^^"
                            + "Connect the Dots to glow the entire structure. You cannot draw a line twice over the same line. Aim to cross the puzzle in less time.^^^"
                            + "TIME CHALLENGE:^^"
                            + "Connect the Dots to glow the entire structure. You cannot draw a line twice over the same line. Aim to cross the puzzle in the given time, and play maximum puzzle.",
                            10, 70, screenWidth - 10, screenHeight, 0);
                }
                if (showAbout) {
                    // The about text is drawn with a height argument of screenHeight +
                    // creditsOffset, which drops 2 px per paint; once it passes -2260, after 1131
                    // paints, it starts over at 0.
                    creditsOffset -= 2;
                    fontSmall.drawWrapped(gfx,
                            "Glow Puzzle^^^Info and Support:^"
                            + "Version 1.0.3^"
                            + "(c)2012 Example Games^"
                            + "WWW.EXAMPLEGAMES.EXAMPLE^^^"
                            + "support@examplegames.example.^^"
                            + "Developed and published by^Example Games, Inc.^^^Director:^^Alan Baker^^^Executive Producer:^^Carl Dunn^^^Producer:^^Erin Ford^^^"
                            + "Art:^^"
                            + "Gina Hale^^^Technical Head:^^Ivan Jones^^^Programmers:^^Kate Lowe^Mark Nash^^^QA:^^Olga Price^Quinn Reed^^^Special Thanks^Sara Tate^^^^",
                            0, screenHeight - screenHeight / 3, screenWidth,
                            screenHeight + creditsOffset, 7);
                    if (creditsOffset < -2260) {
                        creditsOffset = 0;
                    }
                }
                // Drawn after the text so the top corner frames cover it at the top edge.
                if (showAbout) {
                    for (int slot = 0; slot < 3; slot++) {
                        switch (theme) {
                            case 0:
                                spriteSheet.drawCornerFrame(gfx, 0, 0, 0, 0);
                                spriteSheet.drawCornerFrame(gfx, 0, screenWidth, 0, 1);
                                break;
                            case 1:
                                spriteSheet.drawCornerFrame(gfx, 4, 0, 0, 0);
                                spriteSheet.drawCornerFrame(gfx, 4, screenWidth, 0, 1);
                                break;
                            case 2:
                                spriteSheet.drawCornerFrame(gfx, 2, 0, 0, 0);
                                spriteSheet.drawCornerFrame(gfx, 2, screenWidth, 0, 1);
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (showAbout) {
                    fontSmall.drawText(gfx, "ABOUT", getWidth()
                            / 2 - fontSmall.textWidth("ABOUT") / 2, 10, 0);
                }
                if (showInstructions) {
                    fontSmall.drawText(gfx, "INSTRUCTIONS",
                            getWidth() / 2 - fontSmall.textWidth("INSTRUCTIONS")
                            / 2, 10, 0);
                }
                // The right soft key leaves instructions and about for the main menu.
                drawRightSoftKey(gfx);
                return;
            }
            case 11: { // Pressed menu item
                // Draws only the pressed item's frames and label; this state lasts from the press
                // on a menu item until pointerReleased acts on the release.
                drawMenuItem(gfx, selectedRow, menuMode, selectedIndex);
                return;
            }
            case 12: { // Show Hint
                // Hint playback draws its own board, so only the title and the right soft key,
                // which returns to the board, are added here.
                drawHintPath(gfx, puzzleLevel);
                fontSmall.drawText(gfx, "HINT", getWidth() / 2
                        - fontSmall.textWidth("HINT") / 2, 10, 0);
                drawRightSoftKey(gfx);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws the pressed look of one menu entry: the highlight frames at the given row (arrow
     * frames in pause menus, corner frames otherwise) and the label menuLabels[menuType][index].
     * The row, mode and item come from pointerPressed, and the y values use the same formula as
     * paint's list so the frame lines up with the drawn item.
     */
    private void drawMenuItem(Graphics gfx, int row, int menuType, int index) {
        if (menuMode != 0 && menuMode != 1) {
            for (int slot = 0; slot < 3; slot++) {
                int extraOffset = 0;
                int flipFlag = 0;
                if (themeSelected[slot]) {
                    if (slot != 0) {
                        extraOffset = 145;
                        flipFlag = 1;
                    }
                    spriteSheet.drawCornerFrame(gfx, leftArrowIcons[slot],
                            getWidth() / 2 - 145, (getHeight() - menuHeight) / 2
                            + menuHeight - menuRows * 22 + row * 22 - 12, 0);
                    spriteSheet.drawCornerFrame(gfx, rightArrowIcons[slot],
                            getWidth() / 2 + extraOffset, (getHeight() - menuHeight) / 2
                            + menuHeight - menuRows * 22 + row * 22 - 12, flipFlag);
                }
            }
        } else {
            for (int slot = 0; slot < 3; slot++) {
                int extraOffset = 0;
                int flipFlag = 0;
                if (themeSelected[slot]) {
                    if (slot != 0) {
                        extraOffset = 145;
                        flipFlag = 1;
                    }
                    spriteSheet.drawCornerFrame(gfx, leftCornerIcons[slot],
                            getWidth() / 2 - 145, (getHeight() - menuHeight) / 2
                            + menuHeight - menuRows * 22 + row * 22 - 12, 0);
                    spriteSheet.drawCornerFrame(gfx, rightCornerIcons[slot],
                            getWidth() / 2 + extraOffset, (getHeight() - menuHeight) / 2
                            + menuHeight - menuRows * 22 + row * 22 - 12, flipFlag);
                }
            }
        }
        int textWidth = fontSmall.textWidth(menuLabels[menuType][index]);
        int textHeight = fontSmall.lineHeight();
        int textOffset = textHeight / 2;
        fontSmall.drawText(gfx, menuLabels[menuType][index],
                getWidth() / 2 - textWidth / 2, (getHeight() - menuHeight)
                / 2 + menuHeight - menuRows * 22 + row * 22 + textOffset, 0);
    }

    private void drawThemeSelector(Graphics gfx) {
        // The icon strip is sized from spriteSheet frames 19 and 20. A 331 px span on a 360 px
        // screen gives extraSpace 40 and a centred start of 15, so icons start at 25, 132 and 239:
        // each step is 97 + extraSpace / 4.
        int totalWidth = 2 * spriteSheet.frameWidth(19) + spriteSheet.frameWidth(20);

        int extraSpace = totalWidth - 291;
        int sectionSpacing = getWidth() / 2 - totalWidth / 2;

        int startX = extraSpace / 4 + sectionSpacing;
        int firstX = startX;

        for (int slot = 0; slot < 3; slot++) {
            if (themeSelected[slot]) {
                // The selected theme gets a filled box 5 px larger than the 97 by 109 icon area on
                // each side.
                gfx.setColor(205, 181, 205);
                gfx.fillRect(startX - 5, getHeight() / 2 - 54 - 5, 107, 119);
            }
            spriteSheet.drawFrameAt(gfx, themeIcons[slot], startX, getHeight() / 2 - 54, 0);
            startX = startX - (getWidth() / 2 - totalWidth / 2) + (firstX + 97);
        }
    }

    /**
     * Right soft key with the resume icon; frame 73 is drawn while a touch that started on the key
     * stays inside its 65 by 44 corner.
     */
    private void drawRightSoftKey(Graphics gfx) {
        for (int slot = 0; slot < 3; slot++) {
            if (themeSelected[slot]) {
                if (softKeyPressed && pointerX > getWidth() - 65 && pointerX < getWidth() && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                    spriteSheet.drawFrameAt(gfx, 73, getWidth() - 65, getHeight() - 44, 0);
                } else {
                    spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], getWidth() - 65, getHeight() - 44, 0);
                }
                spriteSheet.drawFrameAt(gfx, resumeIcons[slot], getWidth() - 16 - 32, getHeight() - 18 - 22, 0);
            }
        }
    }

    /**
     * Draws the theme's two corner frames at the four corners, the second set 80 px in from the
     * top and bottom edge; the last argument is 0 top-left, 1 top-right, 2 bottom-left and 3
     * bottom-right, matching the anchor point passed.
     */
    private void drawCornerTiles(Graphics gfx, int themeIndex) {
        switch (themeIndex) {
            case 0: {
                spriteSheet.drawCornerFrame(gfx, 0, 0, 0, 0);
                spriteSheet.drawCornerFrame(gfx, 0, screenWidth, 0, 1);
                spriteSheet.drawCornerFrame(gfx, 0, 0, screenHeight, 2);
                spriteSheet.drawCornerFrame(gfx, 0, screenWidth, screenHeight, 3);
                spriteSheet.drawCornerFrame(gfx, 1, 0, 80, 0);
                spriteSheet.drawCornerFrame(gfx, 1, screenWidth, 80, 1);
                spriteSheet.drawCornerFrame(gfx, 1, 0, screenHeight - 80, 2);
                spriteSheet.drawCornerFrame(gfx, 1, screenWidth, screenHeight - 80, 3);
                break;
            }
            case 1: {
                spriteSheet.drawCornerFrame(gfx, 4, 0, 0, 0);
                spriteSheet.drawCornerFrame(gfx, 4, screenWidth, 0, 1);
                spriteSheet.drawCornerFrame(gfx, 4, 0, screenHeight, 2);
                spriteSheet.drawCornerFrame(gfx, 4, screenWidth, screenHeight, 3);
                spriteSheet.drawCornerFrame(gfx, 5, 0, 80, 0);
                spriteSheet.drawCornerFrame(gfx, 5, screenWidth, 80, 1);
                spriteSheet.drawCornerFrame(gfx, 5, 0, screenHeight - 80, 2);
                spriteSheet.drawCornerFrame(gfx, 5, screenWidth, screenHeight - 80, 3);
                break;
            }
            case 2: {
                spriteSheet.drawCornerFrame(gfx, 2, 0, 0, 0);
                spriteSheet.drawCornerFrame(gfx, 2, screenWidth, 0, 1);
                spriteSheet.drawCornerFrame(gfx, 2, 0, screenHeight, 2);
                spriteSheet.drawCornerFrame(gfx, 2, screenWidth, screenHeight, 3);
                spriteSheet.drawCornerFrame(gfx, 3, 0, 80, 0);
                spriteSheet.drawCornerFrame(gfx, 3, screenWidth, 80, 1);
                spriteSheet.drawCornerFrame(gfx, 3, 0, screenHeight - 80, 2);
                spriteSheet.drawCornerFrame(gfx, 3, screenWidth, screenHeight - 80, 3);
            }
        }
    }

    /**
     * Adds the theme's bottom corner pieces (frames 46, 47 or 48), used by the pause menu and
     * result screens.
     */
    private void drawBottomCornerTiles(Graphics gfx, int theme) {
        switch (theme) {
            case 0: {
                spriteSheet.drawCornerFrame(gfx, 46, 0, screenHeight, 2);
                spriteSheet.drawCornerFrame(gfx, 46, screenWidth, screenHeight, 3);
                break;
            }
            case 1: {
                spriteSheet.drawCornerFrame(gfx, 47, 0, screenHeight, 2);
                spriteSheet.drawCornerFrame(gfx, 47, screenWidth, screenHeight, 3);
                break;
            }
            case 2: {
                spriteSheet.drawCornerFrame(gfx, 48, 0, screenHeight, 2);
                spriteSheet.drawCornerFrame(gfx, 48, screenWidth, screenHeight, 3);
            }
        }
    }

    /**
     * Board soft keys: pause on the left, and on the right a hint icon when screen is 8 or a home
     * icon outside timed mode; in timed play nothing is drawn on the right.
     */
    private void drawLeftSoftKeys(Graphics gfx) {
        for (int slot = 0; slot < 3; slot++) {
            if (themeSelected[slot]) {
                if (softKeyPressed && pointerX > 0 && pointerX < 65 && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                    spriteSheet.drawFrameAt(gfx, 73, 0, getHeight() - 44, 0);
                } else {
                    spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], 0, getHeight() - 44, 0);
                }
                spriteSheet.drawFrameAt(gfx, pauseIcons[slot], 20, getHeight() - 16 - 22, 0);
            }
        }
        if (screen == 8) {
            for (int slot = 0; slot < 3; ++slot) {
                if (themeSelected[slot]) {
                    if (softKeyPressed && pointerX > getWidth() - 65 && pointerX < getWidth() && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                        spriteSheet.drawFrameAt(gfx, 73, getWidth() - 65, getHeight() - 44, 0);
                    } else {
                        spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], getWidth() - 65, getHeight() - 44, 0);
                    }
                    spriteSheet.drawFrameAt(gfx, hintIcons[slot], getWidth() - 21 - 32, getHeight() - 15 - 22, 0);
                }
            }
        } else if (!timedMode) {
            for (int slot = 0; slot < 3; ++slot) {
                if (themeSelected[slot]) {
                    if (softKeyPressed && pointerX > getWidth() - 65 && pointerX < getWidth() && pointerY > getHeight() - 44 && pointerY < getHeight()) {
                        spriteSheet.drawFrameAt(gfx, 73, getWidth() - 65, getHeight() - 44, 0);
                    } else {
                        spriteSheet.drawFrameAt(gfx, softKeyBackground[slot], getWidth() - 65, getHeight() - 44, 0);
                    }
                    spriteSheet.drawFrameAt(gfx, homeIcons[slot], getWidth() - 19 - 32, getHeight() - 18 - 22, 0);
                }
            }
        }
    }

    /**
     * Draws the top-right clock: time played in classic mode, time remaining in timed mode, laid
     * out right to left as seconds, colon, minutes. When resetTimer is set, after a resume or
     * showNotify, pausedTime first takes carriedTime, so the clock continues from the banked
     * seconds on top of the new timer.
     */
    private void drawTimers(Graphics gfx) {
        if (resetTimer) {
            pausedTime = carriedTime;
        }
        // The colon sits at a fixed offset from the right edge while the digit groups are placed
        // from their own measured widths.
        fontClock.drawText(gfx, ":", screenWidth - 13 - 13
                - fontClock.textWidth(":"), 10, 0);

        String timeText;

        if (classicMode) {
            int secondAdjust = 0;
            int minuteAdjust = 0;
            // Seconds over 59 carry into minutes: timer 0:50 with pausedTime 75 gives 50 + 15 =
            // 65, so 60 moves into a minute, giving 05 seconds and 0 + 1 + 1 = 2 minutes, shown
            // 02:05.
            if (timer.secs + pausedTime % 60 > 59) {
                secondAdjust = 60;
                minuteAdjust = 1;
            }
            if (timer.secs + pausedTime % 60 - secondAdjust < 10) {
                timeText = "0" + (timer.secs + pausedTime % 60 - secondAdjust);
                fontClock.drawText(gfx, timeText,
                        screenWidth
                        - fontClock.textWidth(timeText), 10, 0);

                if (minuteAdjust + timer.mins + pausedTime / 60 < 10) {
                    timeText = "0" + (minuteAdjust + (timer.mins + pausedTime / 60));
                    fontClock.drawText(gfx, timeText,
                            screenWidth - fontClock.textWidth("0" + (timer.secs + pausedTime % 60 - secondAdjust))
                            - fontClock.textWidth("0" + (minuteAdjust + (timer.mins + pausedTime / 60)))
                            - fontClock.textWidth(":"), 10, 0);
                } else {
                    timeText = "" + (minuteAdjust + (timer.mins + pausedTime / 60));
                    fontClock.drawText(gfx, timeText,
                            screenWidth - fontClock.textWidth("0" + (timer.secs + pausedTime % 60 - secondAdjust))
                            - fontClock.textWidth(":" + (minuteAdjust + timer.mins + pausedTime / 60)), 10, 0);
                }
            } else {
                timeText = "" + (timer.secs + pausedTime % 60 - secondAdjust);
                fontClock.drawText(gfx, timeText,
                        screenWidth - fontClock.textWidth("" + (timer.secs + pausedTime % 60 - secondAdjust)), 10, 0);

                if (minuteAdjust + (timer.mins + pausedTime / 60) < 10) {
                    timeText = "0" + (minuteAdjust + (timer.mins + pausedTime / 60));
                    fontClock.drawText(gfx, timeText,
                            screenWidth - fontClock.textWidth("" + (timer.secs + pausedTime % 60 - secondAdjust))
                            - fontClock.textWidth("0" + (minuteAdjust + (timer.mins + pausedTime / 60)))
                            - fontClock.textWidth(":"), 10, 0);
                } else {
                    timeText = "" + (minuteAdjust + (timer.mins + pausedTime / 60));
                    fontClock.drawText(gfx, timeText,
                            screenWidth - fontClock.textWidth("" + (timer.secs + pausedTime % 60 - secondAdjust))
                            - fontClock.textWidth(":" + (minuteAdjust + timer.mins + pausedTime / 60)), 10, 0);
                }
            }
        }

        if (timedMode) {
            int adjustedSeconds = 0;
            int adjustedMinutes = 0;
            int negativeSeconds = 0;
            int negativeMinutes = 0;

            // Remaining time is totalTime minus timer minus pausedTime, worked out per field with
            // borrows: totalTime 80 (1:20) and timer 0:30 borrow 60, giving 20 + 60 - 30 = 50
            // seconds and 1 - 0 - 1 = 0 minutes, shown 00:50.
            int totalSeconds = totalTime % 60;
            int totalMinutes = totalTime / 60;

            if (totalSeconds < timer.secs) {
                adjustedSeconds = 60;
                adjustedMinutes = 1;
            }
            // A second borrow of 60 seconds and one minute is taken when pausedTime % 60 still
            // makes the seconds negative after the first borrow.
            if (adjustedSeconds + (totalSeconds - timer.secs - pausedTime % 60) < 0) {
                negativeSeconds = 60;
                negativeMinutes = 1;
            }
            if (negativeSeconds + (adjustedSeconds + (totalSeconds - timer.secs - pausedTime % 60)) < 10) {
                timeText = "0" + (negativeSeconds + (adjustedSeconds + (totalSeconds - timer.secs - pausedTime % 60)));
                fontClock.drawText(gfx, timeText,
                        screenWidth - fontClock.textWidth(timeText), 10, 0);

                if (totalMinutes - timer.mins - pausedTime / 60 - adjustedMinutes - negativeMinutes < 10) {
                    timeText = "0" + (totalMinutes - timer.mins - pausedTime / 60 - adjustedMinutes - negativeMinutes);
                    fontClock.drawText(gfx, timeText,
                            screenWidth - fontClock.textWidth("0" + (negativeSeconds + (adjustedSeconds + (totalSeconds - timer.secs - pausedTime % 60))))
                            - fontClock.textWidth(timeText)
                            - fontClock.textWidth(":"), 10, 0);
                } else {
                    timeText = "" + (totalMinutes - timer.mins - pausedTime / 60 - adjustedMinutes - negativeMinutes);
                    fontClock.drawText(gfx, timeText,
                            screenWidth - fontClock.textWidth("0" + (negativeSeconds + (adjustedSeconds + (totalSeconds - timer.secs - pausedTime % 60))))
                            - fontClock.textWidth(":" + (totalMinutes - timer.mins - pausedTime / 60 - adjustedMinutes - negativeMinutes)), 10, 0);
                }
            } else {
                timeText = "" + (negativeSeconds + (adjustedSeconds + (totalSeconds - timer.secs - pausedTime % 60)));
                fontClock.drawText(gfx, timeText,
                        screenWidth - fontClock.textWidth("" + (negativeSeconds + (adjustedSeconds + (totalSeconds - timer.secs - pausedTime % 60)))), 10, 0);

                if (totalMinutes - timer.mins - pausedTime / 60 - adjustedMinutes - negativeMinutes < 10) {
                    timeText = "0" + (totalMinutes - timer.mins - pausedTime / 60 - adjustedMinutes - negativeMinutes);
                    fontClock.drawText(gfx, timeText,
                            screenWidth - fontClock.textWidth("" + (negativeSeconds + (adjustedSeconds + (totalSeconds - timer.secs - pausedTime % 60))))
                            - fontClock.textWidth(timeText)
                            - fontClock.textWidth(":"), 10, 0);
                } else {
                    timeText = "" + (totalMinutes - timer.mins - pausedTime / 60 - adjustedMinutes - negativeMinutes);
                    fontClock.drawText(gfx, timeText,
                            screenWidth - fontClock.textWidth("" + (negativeSeconds + (adjustedSeconds + (totalSeconds - timer.secs - pausedTime % 60))))
                            - fontClock.textWidth(":" + (totalMinutes - timer.mins - pausedTime / 60 - adjustedMinutes - negativeMinutes)), 10, 0);
                }
            }
        }

        // The flag lasts only until the first clock draw after it was set.
        resetTimer = false;
    }

    /**
     * Draws the centre frame set for the theme (20/19, 27/26 or 29/28) symmetrically about the
     * screen centre, positioned with the sizes of frames 19 and 20 for every theme; menuMode 2 and
     * 3 shift it down 11 or 22 px.
     */
    private void drawHintPathTiles(Graphics gfx, int themeIndex) {
        int adjustY = 0;
        if (menuMode == 2) {
            adjustY = 11;
        }
        if (menuMode == 3) {
            adjustY = 22;
        }
        switch (themeIndex) {
            case 0: {
                spriteSheet.drawCornerFrame(gfx, 20, screenWidth / 2
                        - spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        - spriteSheet.frameHeight(20) + adjustY, 0);
                spriteSheet.drawCornerFrame(gfx, 20, screenWidth / 2
                        - spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        + spriteSheet.frameHeight(20) + adjustY, 2);
                spriteSheet.drawCornerFrame(gfx, 19, screenWidth / 2
                        - spriteSheet.frameWidth(19)
                        - spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        - spriteSheet.frameHeight(19) + adjustY, 0);
                spriteSheet.drawCornerFrame(gfx, 19, screenWidth / 2
                        + spriteSheet.frameWidth(19)
                        + spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        - spriteSheet.frameHeight(19) + adjustY, 1);
                spriteSheet.drawCornerFrame(gfx, 19, screenWidth / 2
                        - spriteSheet.frameWidth(19)
                        - spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        + spriteSheet.frameHeight(19) + adjustY, 2);
                spriteSheet.drawCornerFrame(gfx, 19, screenWidth / 2
                        + spriteSheet.frameWidth(19)
                        + spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        + spriteSheet.frameHeight(19) + adjustY, 3);
                break;
            }
            case 1: {
                spriteSheet.drawCornerFrame(gfx, 27, screenWidth / 2
                        - spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        - spriteSheet.frameHeight(20) + adjustY, 0);
                spriteSheet.drawCornerFrame(gfx, 27, screenWidth / 2
                        - spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        + spriteSheet.frameHeight(20) + adjustY, 2);
                spriteSheet.drawCornerFrame(gfx, 26, screenWidth / 2
                        - spriteSheet.frameWidth(19)
                        - spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        - spriteSheet.frameHeight(19) + adjustY, 0);
                spriteSheet.drawCornerFrame(gfx, 26, screenWidth / 2
                        + spriteSheet.frameWidth(19)
                        + spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        - spriteSheet.frameHeight(19) + adjustY, 1);
                spriteSheet.drawCornerFrame(gfx, 26, screenWidth / 2
                        - spriteSheet.frameWidth(19)
                        - spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        + spriteSheet.frameHeight(19) + adjustY, 2);
                spriteSheet.drawCornerFrame(gfx, 26, screenWidth / 2
                        + spriteSheet.frameWidth(19)
                        + spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        + spriteSheet.frameHeight(19) + adjustY, 3);
                break;
            }
            case 2: {
                spriteSheet.drawCornerFrame(gfx, 29, screenWidth / 2
                        - spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        - spriteSheet.frameHeight(20) + adjustY, 0);
                spriteSheet.drawCornerFrame(gfx, 29, screenWidth / 2
                        - spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        + spriteSheet.frameHeight(20) + adjustY, 2);
                spriteSheet.drawCornerFrame(gfx, 28, screenWidth / 2
                        - spriteSheet.frameWidth(19)
                        - spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        - spriteSheet.frameHeight(19) + adjustY, 0);
                spriteSheet.drawCornerFrame(gfx, 28, screenWidth / 2
                        + spriteSheet.frameWidth(19)
                        + spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        - spriteSheet.frameHeight(19) + adjustY, 1);
                spriteSheet.drawCornerFrame(gfx, 28, screenWidth / 2
                        - spriteSheet.frameWidth(19)
                        - spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        + spriteSheet.frameHeight(19) + adjustY, 2);
                spriteSheet.drawCornerFrame(gfx, 28, screenWidth / 2
                        + spriteSheet.frameWidth(19)
                        + spriteSheet.frameWidth(20) / 2, screenHeight / 2
                        + spriteSheet.frameHeight(19) + adjustY, 3);
            }
        }
    }

    /**
     * Clears the board at puzzleIndex: elapsedSeconds, the path length, the visited and marked
     * flags of its points and both edgeDone flags of each point, then starts a new GameTimer. It
     * leaves puzzleLevel, pausedTime and carriedTime alone, so callers reset those themselves.
     */
    private void resetBoard() {
        elapsedSeconds = 0;
        pathLength[puzzleIndex] = 0;

        for (int i = 0; i < LevelData.levels[puzzleIndex].length; i++) {
            int x = LevelData.levels[puzzleIndex][i][0];
            int y = LevelData.levels[puzzleIndex][i][1];
            if (visited[puzzleIndex][x][y]) {
                visited[puzzleIndex][x][y] = false;
                marked[puzzleIndex][x][y] = false;
            }
        }

        for (int i = 0; i < LevelData.levels[puzzleIndex].length; i++) {
            if (LevelData.edgeDone[puzzleIndex][i][0]) {
                LevelData.edgeDone[puzzleIndex][i][0] = false;
            }
            if (LevelData.edgeDone[puzzleIndex][i][1]) {
                LevelData.edgeDone[puzzleIndex][i][1] = false;
            }
        }

        timer = new GameTimer();
    }

    /**
     * Turns a key press into an action for the current screen: optional raw-code remapping, then
     * getGameAction, then a switch on screen. Soft keys are compared with the codes
     * GameKeys.leftKey and rightKey return; arrows and fire are compared as game actions.
     */
    public final void keyPressed(int keyCode) {
        boolean remap = false;

        // Devices that report no game action for the digit keys get letter codes mapped onto them.
        if (getGameAction(Canvas.KEY_NUM0) == 0 && getGameAction(Canvas.KEY_NUM1) == 0 && getGameAction(Canvas.KEY_NUM2) == 0
                && getGameAction(Canvas.KEY_NUM3) == 0 && getGameAction(Canvas.KEY_NUM4) == 0
                && getGameAction(Canvas.KEY_NUM5) == 0 && getGameAction(Canvas.KEY_NUM6) == 0
                && getGameAction(Canvas.KEY_NUM7) == 0 && getGameAction(Canvas.KEY_NUM8) == 0
                && getGameAction(Canvas.KEY_NUM9) == 0) {

            // Once a code has been rewritten, remap keeps the later comparisons from rewriting it
            // again; the targets are the standard KEY_POUND, KEY_STAR and KEY_NUM0 to KEY_NUM9
            // constants.
            if (keyCode == 106) {
                keyCode = Canvas.KEY_POUND;
                remap = true;
            }

            if (keyCode == 117) {
                keyCode = Canvas.KEY_STAR;
                remap = true;
            }

            if (keyCode == 109) {
                keyCode = Canvas.KEY_NUM0;
                remap = true;
            }

            if (keyCode == 114) {
                keyCode = Canvas.KEY_NUM1;
                remap = true;
            }

            if (keyCode == 116) {
                keyCode = Canvas.KEY_NUM2;
                remap = true;
            }

            if (keyCode == 121 && !remap) {
                keyCode = Canvas.KEY_NUM3;
                remap = true;
            }

            if (keyCode == 102 && !remap) {
                keyCode = Canvas.KEY_NUM4;
                remap = true;
            }

            if (keyCode == 103 && !remap) {
                keyCode = Canvas.KEY_NUM5;
                remap = true;
            }

            if (keyCode == 104 && !remap) {
                keyCode = Canvas.KEY_NUM6;
                remap = true;
            }

            if (keyCode == 118 && !remap) {
                keyCode = Canvas.KEY_NUM7;
                remap = true;
            }

            if (keyCode == 98 && !remap) {
                keyCode = Canvas.KEY_NUM8;
                remap = true;
            }

            if (keyCode == 110 && !remap) {
                keyCode = Canvas.KEY_NUM9;
            }

        }

        // Taken after remapping, so a rewritten code yields the game action of the digit or symbol
        // key it now stands for.
        action = getGameAction(keyCode);

        switch (screen) {
            case 2: {
                // DOWN moves one item and three rows; past the last item of the mode (index 5, 1,
                // 3 or 2 for modes 0-3) both cursor fields wrap to 0.
                if (action == Canvas.DOWN) {
                    ++menuCursor;
                    screen = 2;
                    menuScroll += 3;

                    if (menuMode == 0 && menuCursor > 5) {
                        menuScroll = 0;
                        menuCursor = 0;
                    }

                    if (menuMode == 1 && menuCursor > 1) {
                        menuScroll = 0;
                        menuCursor = 0;
                    }

                    if (menuMode == 2 && menuCursor > 3) {
                        menuScroll = 0;
                        menuCursor = 0;
                    }

                    if (menuMode == 3 && menuCursor > 2) {
                        menuScroll = 0;
                        menuCursor = 0;
                    }
                }

                if (action == Canvas.UP) {
                    if (menuCursor != 0) {
                        --menuCursor;
                        screen = 2;
                        menuScroll -= 3;
                    } else {
                        // Wrapping up from the first item relies on menuScroll being 0 there: (0 +
                        // 3) * 5 = 15 puts the frame on the sixth item's row, modes 2 and 3 give 9
                        // and 6 the same way, and mode 1 gives 3.
                        if (menuMode == 0) {
                            menuCursor = 5;
                            menuScroll = (menuScroll + 3) * 5;
                        } else if (menuMode == 1) {
                            menuCursor = 1;
                            menuScroll += 3;
                        } else if (menuMode == 2) {
                            menuCursor = 3;
                            menuScroll = (menuScroll + 3) * 3;
                        } else if (menuMode == 3) {
                            menuCursor = 2;
                            menuScroll = (menuScroll + 3) * 2;
                        }

                        screen = 2;
                    }
                }

                // FIRE and the right soft key both activate the item under menuCursor, read
                // against the current menuMode.
                if (action == Canvas.FIRE || keyCode == GameKeys.rightKey(this)) {
                    switch (menuCursor) {
                        case 0: {
                            if (menuMode == 0) {
                                menuMode = 1;
                                menuScroll = 0;
                                menuCursor = 0;
                                screen = 2;
                            } else if (menuMode == 1) {
                                classicMode = true;
                                timedMode = false;
                                screen = 3;
                            } else if (menuMode == 2) {
                                // Resuming sets resetTimer so drawTimers adds carriedTime back
                                // before the new timer's time is shown.
                                resetTimer = true;
                                screen = 6;
                            } else if (menuMode == 3) {
                                resetTimer = true;
                                timer.tick();
                                screen = 6;
                            }
                            break;
                        }
                        case 1: {
                            if (menuMode == 0) {
                                screen = 9;
                            } else if (menuMode == 1) {
                                // Starts a timed run from level index 0 with no saved seconds, so
                                // the first limit is baseTime alone.
                                timedMode = true;
                                classicMode = false;
                                puzzleLevel = 0;
                                timer = new GameTimer();
                                savedSeconds = 0;
                                screen = 6;
                            } else if (menuMode == 2) {
                                // Hint playback starts from its first point; resetTimer is set so
                                // the banked time comes back when the board is shown again.
                                resetTimer = true;
                                hintStep = 1;
                                screen = 12;
                            } else if (menuMode == 3) {
                                resetTimer = true;
                                hintStep = 1;
                                screen = 12;
                            }
                            break;
                        }
                        case 2: {
                            if (menuMode == 0) {
                                // Opens one of two store pages through MIDlet.platformRequest,
                                // chosen by storeName; a ConnectionNotFoundException is only
                                // printed and the main menu stays on screen.
                                if (storeName.compareTo("nokia") == 0) {
                                    try {
                                        this.midlet.platformRequest("http://store.ovi.com/content/269034");
                                    } catch (ConnectionNotFoundException ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    try {
                                        this.midlet.platformRequest("http://www.getjar.com/glowpuzzlepro");
                                    } catch (ConnectionNotFoundException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                menuMode = 0;
                                screen = 2;
                            } else if (menuMode == 2) {
                                // Leaving a paused puzzle for the select page drops the banked
                                // time, so the next puzzle's clock starts at zero, and resetCursor
                                // puts the key cursor on the highest unlocked tile.
                                resetCursor = true;
                                pathChanged = false;
                                pausedTime = 0;
                                carriedTime = 0;
                                screen = 3;
                            } else if (menuMode == 3) {
                                // Going home from the timed pause menu drops the banked time,
                                // clears the board and puts the cursor back on the first main-menu
                                // item.
                                menuScroll = 0;
                                menuCursor = 0;
                                pathChanged = false;
                                pausedTime = 0;
                                carriedTime = 0;
                                menuMode = 0;
                                resetBoard();
                                screen = 2;
                            }
                            break;
                        }
                        case 3: {
                            if (menuMode == 0) {
                                showInstructions = true;
                                showAbout = false;
                                screen = 10;
                            } else if (menuMode == 2) {
                                menuScroll = 0;
                                menuCursor = 0;
                                pathChanged = false;
                                pausedTime = 0;
                                carriedTime = 0;
                                menuMode = 0;
                                resetBoard();
                                screen = 2;
                            }
                            break;
                        }
                        case 4: {
                            if (menuMode == 0) {
                                showInstructions = false;
                                showAbout = true;
                                screen = 10;
                            }
                            break;
                        }
                        case 5: {
                            if (menuMode == 0) {
                                // MORE hands control to the PromotionScreen with this canvas and
                                // the MIDlet.
                                this.promotion.show(this, this.midlet, "Puzzle", "English", "3", "102");
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                // The left soft key on the main menu creates the two agents and returns at once;
                // on the mode menu it goes back to the main menu.
                if (keyCode == GameKeys.leftKey(this)) {
                    menuScroll = 0;
                    menuCursor = 0;
                    if (menuMode == 0) {
                        vservConfigHashTable = new Hashtable();
                        vservConfigHashTable.put("analyticsName",
                                "IconBrowser2_others");
                        vservConfigHashTable.put("propId", "YOUR_PROP_ID");
                        VservAgent bagent = new VservAgent(midlet, vservConfigHashTable);
                        bagent.showAtEnd();

                        vservConfigHashTable = new Hashtable();
                        vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
                        vservConfigHashTable.put("showAt", "both");
                        vservConfigHashTable.put("cancelLabel", "Continue");
                        vservConfigHashTable.put("viewMandatory_end", "true");
                        VSERV_BCI_CLASS_000 uagent = new VSERV_BCI_CLASS_000(midlet,
                                vservConfigHashTable);
                        uagent.showAtEnd();
                        return;
                    }
                    if (menuMode == 1) {
                        menuMode = 0;
                        screen = 2;
                        return;
                    }
                }
                break;
            }
            case 3: {
                // puzzleScrollOffset is the number of puzzles before this page, so puzzleCursor +
                // offset can be compared with maxPuzzle, which drawPuzzleSelect sets to a puzzle
                // number 1-50.
                if (puzzleGroup == 0) {
                    puzzleScrollOffset = 0;
                }
                if (puzzleGroup == 1) {
                    puzzleScrollOffset = 25;
                }
                // The level select path winds around the screen, so each key moves forward or back along it.
                if (action == Canvas.RIGHT) {
                    // RIGHT steps forward on positions 0-3, 15-17 and 23, where the spiral heads
                    // right, and back on 9-12 and 21-22, where the previous tile lies to the
                    // right. Forward needs cursor + offset < maxPuzzle - 1: with puzzles 1-3
                    // unlocked (maxPuzzle 3) the cursor moves from 1 to 2 and stops there. Back
                    // needs puzzleScroll above 0.
                    if (puzzleCursor >= 4 && (puzzleCursor <= 14 || puzzleCursor >= 18)
                            && (puzzleCursor <= 22 || puzzleCursor >= 24)) {
                        if ((puzzleCursor > 8 && puzzleCursor < 13 || puzzleCursor > 20 && puzzleCursor < 23)
                                && puzzleScroll != 0 && puzzleCursor + puzzleScrollOffset <= maxPuzzle - 1) {
                            puzzleCursor--;
                            puzzleScroll--;
                            screen = 3;
                        }
                    } else if (puzzleCursor + puzzleScrollOffset < maxPuzzle - 1) {
                        puzzleCursor++;
                        puzzleScroll++;
                        screen = 3;
                    }
                }
                if (action == Canvas.LEFT) {
                    // LEFT steps forward on 8-11 and 20-21, where the spiral heads left, and back
                    // on 1-4, 16-18 and 24; at position 0 the puzzleScroll check keeps it in
                    // place.
                    if (puzzleCursor >= 5 && (puzzleCursor <= 15 || puzzleCursor >= 19)
                            && (puzzleCursor <= 23 || puzzleCursor >= 25)) {
                        if ((puzzleCursor > 7 && puzzleCursor < 12 || puzzleCursor > 19 && puzzleCursor < 22)
                                && puzzleCursor + puzzleScrollOffset < maxPuzzle - 1) {
                            puzzleCursor++;
                            puzzleScroll++;
                            screen = 3;
                        }
                    } else if (puzzleScroll != 0 && puzzleCursor + puzzleScrollOffset <= maxPuzzle - 1) {
                        puzzleCursor--;
                        puzzleScroll--;
                        screen = 3;
                    }
                }
                if (action == Canvas.DOWN) {
                    // DOWN steps forward on 4-7 and 18-19, where the spiral heads down, and back
                    // on 13-15 and 23, where the previous tile lies below.
                    if (puzzleCursor > 3 && puzzleCursor < 8 || puzzleCursor > 17 && puzzleCursor < 20) {
                        if (puzzleCursor + puzzleScrollOffset < maxPuzzle - 1) {
                            puzzleCursor++;
                            puzzleScroll++;
                            screen = 3;
                        }
                    } else if ((puzzleCursor > 12 && puzzleCursor < 16 || puzzleCursor > 22 && puzzleCursor < 24)
                            && puzzleScroll != 0 && puzzleCursor + puzzleScrollOffset <= maxPuzzle - 1) {
                        puzzleCursor--;
                        puzzleScroll--;
                        screen = 3;
                    }
                }
                if (action == Canvas.UP) {
                    // UP steps back on 5-8 and 19-20, where the previous tile lies above, and
                    // forward on 12-14 and 22, where the spiral heads up.
                    if (puzzleCursor > 4 && puzzleCursor < 9 || puzzleCursor < 21 && puzzleCursor > 18) {
                        if (puzzleScroll != 0 && puzzleCursor + puzzleScrollOffset <= maxPuzzle - 1) {
                            puzzleCursor--;
                            puzzleScroll--;
                            screen = 3;
                        }
                    } else if ((puzzleCursor > 11 && puzzleCursor < 15 || puzzleCursor > 21 && puzzleCursor < 23)
                            && puzzleCursor + puzzleScrollOffset < maxPuzzle - 1) {
                        puzzleCursor++;
                        puzzleScroll++;
                        screen = 3;
                    }
                }
                // puzzleCursor is a position on the current page, so page 1 adds 25 to get the
                // level index; a locked puzzle ignores the key.
                if (action == Canvas.FIRE || keyCode == GameKeys.rightKey(this)) {
                    if (puzzleGroup == 0 && ProgressStore.isUnlocked(puzzleCursor)) {
                        puzzleLevel = puzzleCursor;
                        timer = new GameTimer();
                        screen = 6;
                    }
                    if (puzzleGroup == 1 && ProgressStore.isUnlocked(puzzleCursor + 25)) {
                        puzzleLevel = puzzleCursor + 25;
                        timer = new GameTimer();
                        screen = 6;
                    }
                }
                if (keyCode == GameKeys.leftKey(this)) {
                    menuMode = 1;
                    screen = 2;
                    return;
                }
                break;
            }
            case 6: {
                if (action == Canvas.RIGHT) {
                    // The loop carries the running maximum x of the level's points in maxX, and
                    // the cursor may move right up to that column. LEFT, DOWN and UP repeat the
                    // scan for minX, maxY and minY, so the key cursor stays inside the bounding
                    // box of the level's points.
                    for (int i = 0; i < LevelData.levels[puzzleIndex].length - 1; i++) {
                        if (i == 0) {
                            tmpA = LevelData.levels[puzzleIndex][i][0];
                        } else {
                            tmpA = maxX;
                        }
                        tmpB = LevelData.levels[puzzleIndex][i + 1][0];
                        if (tmpA < tmpB) {
                            maxX = tmpB;
                        } else if (tmpA > tmpB) {
                            maxX = tmpA;
                        } else if (tmpA == tmpB) {
                            maxX = tmpA;
                        }
                    }
                    if (cursorX < maxX) {
                        cursorX++;
                        pathChanged = true;
                    }
                }
                if (action == Canvas.LEFT) {
                    for (int i = 0; i < LevelData.levels[puzzleIndex].length - 1; i++) {
                        if (i == 0) {
                            tmpA = LevelData.levels[puzzleIndex][i][0];
                        } else {
                            tmpA = minX;
                        }
                        tmpB = LevelData.levels[puzzleIndex][i + 1][0];
                        if (tmpA < tmpB) {
                            minX = tmpA;
                        } else if (tmpA > tmpB) {
                            minX = tmpB;
                        } else if (tmpA == tmpB) {
                            minX = tmpA;
                        }
                    }
                    if (cursorX > minX) {
                        cursorX--;
                        pathChanged = true;
                    }
                }
                if (action == Canvas.DOWN) {
                    for (int i = 0; i < LevelData.levels[puzzleIndex].length - 1; i++) {
                        if (i == 0) {
                            tmpA = LevelData.levels[puzzleIndex][i][1];
                        } else {
                            tmpA = maxY;
                        }
                        tmpB = LevelData.levels[puzzleIndex][i + 1][1];
                        if (tmpA < tmpB) {
                            maxY = tmpB;
                        } else if (tmpA > tmpB) {
                            maxY = tmpA;
                        } else if (tmpA == tmpB) {
                            maxY = tmpA;
                        }
                    }
                    if (cursorY < maxY) {
                        cursorY++;
                        pathChanged = true;
                    }
                }
                if (action == Canvas.UP) {
                    for (int i = 0; i < LevelData.levels[puzzleIndex].length - 1; i++) {
                        if (i == 0) {
                            tmpA = LevelData.levels[puzzleIndex][i][1];
                        } else {
                            tmpA = minY;
                        }
                        tmpB = LevelData.levels[puzzleIndex][i + 1][1];
                        if (tmpA < tmpB) {
                            minY = tmpA;
                        } else if (tmpA > tmpB) {
                            minY = tmpB;
                        } else if (tmpA == tmpB) {
                            minY = tmpA;
                        }
                    }
                    if (cursorY > minY) {
                        cursorY--;
                        pathChanged = true;
                    }
                }
                // A move: the cursor must sit on one of the level's points, and it is ignored once
                // the puzzle is solved or failed. pathChanged is set first so drawBoard stops
                // re-placing the cursor.
                if (action == Canvas.FIRE) {
                    pathChanged = true;
                    if (!puzzleFailed && !puzzleSolved) {
                        for (int i = 0; i < LevelData.levels[puzzleIndex].length; i++) {
                            if ((LevelData.levels[puzzleIndex][i][0] == cursorX)
                                    && (LevelData.levels[puzzleIndex][i][1] == cursorY)) {
                                hitTile = true;
                            }
                        }
                        if (hitTile) {
                            hitTile = false;
                            // Pressing the same dot twice in a row is ignored instead of being
                            // counted as a move.
                            boolean duplicate = false;
                            if (pathLength[puzzleIndex] > 0
                                    && pathTiles[puzzleIndex][pathLength[puzzleIndex] - 1][0] == cursorX
                                    && pathTiles[puzzleIndex][pathLength[puzzleIndex] - 1][1] == cursorY) {
                                duplicate = true;
                            }
                            if (!duplicate) {
                                pathTiles[puzzleIndex][pathLength[puzzleIndex]][0] = cursorX;
                                pathTiles[puzzleIndex][pathLength[puzzleIndex]][1] = cursorY;
                                visited[puzzleIndex][cursorX][cursorY] = true;
                                // The new dot becomes the marked one and the previously
                                // highlighted dot (highlightX/Y, recorded by drawPathSegments)
                                // loses its mark, so the current-dot frame moves to the newest
                                // dot.
                                if (visited[puzzleIndex][cursorX][cursorY]) {
                                    marked[puzzleIndex][cursorX][cursorY] = true;
                                    marked[puzzleIndex][highlightX][highlightY] = false;
                                }
                                if (pathLength[puzzleIndex] > 0) {
                                    boolean foundEdge = false;
                                    // Segment k, between points k and k+1, is flagged as
                                    // edgeDone[k+1][0] when entered at k+1 or edgeDone[k][1] when
                                    // entered at k; both checks test both flags, so a segment
                                    // counts once whichever way it is drawn. With points A, B, C,
                                    // moving B to C sets edgeDone[2][0], and moving back C to B
                                    // finds it set and fails. A point may occur more than once, so
                                    // the scan goes on past matches that don't fit.
                                    for (int i = 0; i < LevelData.levels[puzzleIndex].length; i++) {
                                        if (LevelData.levels[puzzleIndex][i][0] == cursorX
                                                && LevelData.levels[puzzleIndex][i][1] == cursorY) {
                                            int prevX = pathTiles[puzzleIndex][pathLength[puzzleIndex] - 1][0];
                                            int prevY = pathTiles[puzzleIndex][pathLength[puzzleIndex] - 1][1];
                                            if (i > 0
                                                    && LevelData.levels[puzzleIndex][i - 1][0] == prevX
                                                    && LevelData.levels[puzzleIndex][i - 1][1] == prevY
                                                    && !LevelData.edgeDone[puzzleIndex][i][0]
                                                    && !LevelData.edgeDone[puzzleIndex][i - 1][1]) {
                                                LevelData.edgeDone[puzzleIndex][i][0] = true;
                                                foundEdge = true;
                                                break;
                                            }
                                            if (i < LevelData.levels[puzzleIndex].length - 1
                                                    && LevelData.levels[puzzleIndex][i + 1][0] == prevX
                                                    && LevelData.levels[puzzleIndex][i + 1][1] == prevY
                                                    && !LevelData.edgeDone[puzzleIndex][i][1]
                                                    && !LevelData.edgeDone[puzzleIndex][i + 1][0]) {
                                                LevelData.edgeDone[puzzleIndex][i][1] = true;
                                                foundEdge = true;
                                                break;
                                            }
                                        }
                                    }
                                    // On a wrong move the clock is ticked once, puzzleFailed
                                    // starts run's flash countdown to screen 7, and pathLength
                                    // still grows so the wrong segment is drawn and can flash.
                                    if (!foundEdge && !puzzleSolved) {
                                        timer.tick();
                                        puzzleFailed = true;
                                        puzzleSolved = false;
                                        pathLength[puzzleIndex]++;
                                        return;
                                    }
                                }
                                // The puzzle is solved when the set flags add up to levels length
                                // - 1, the number of segments; the double check above keeps any
                                // segment from being counted twice.
                                int edgeCount = 0;
                                for (int i = 0; i < LevelData.levels[puzzleIndex].length; i++) {
                                    if (LevelData.edgeDone[puzzleIndex][i][0]) {
                                        edgeCount++;
                                    }
                                    if (LevelData.edgeDone[puzzleIndex][i][1]) {
                                        edgeCount++;
                                    }
                                }
                                if (edgeCount == LevelData.levels[puzzleIndex].length - 1) {
                                    // Solving index 24 (puzzle 25) sets the select page to 26-50
                                    // for the next visit, and solving index 0 sets the first page.
                                    if (puzzleLevel == 0) {
                                        puzzleGroup = 0;
                                    }
                                    if (puzzleLevel == 24) {
                                        puzzleGroup = 1;
                                    }
                                    if (resetTimer) {
                                        pausedTime = carriedTime;
                                    }
                                    // Total seconds played, including time banked before a pause:
                                    // timer 1:30 and pausedTime 75 give 30 + 15 + (1 + 1) * 60 =
                                    // 165.
                                    elapsedSeconds = timer.secs + pausedTime % 60
                                            + (timer.mins + pausedTime / 60) * 60;
                                    ProgressStore.saveTime(puzzleLevel, elapsedSeconds, "");
                                    // puzzleLevel moves to the next puzzle and is capped at 50;
                                    // only classic mode unlocks that puzzle in ProgressStore.
                                    if (puzzleLevel != 50) {
                                        ++puzzleLevel;
                                        if (classicMode) {
                                            ProgressStore.setUnlocked(puzzleLevel, true);
                                        }
                                    }
                                    puzzleSolved = true;
                                    puzzleFailed = false;
                                }
                                // Counts the new entry so the segment from the previous dot is
                                // drawn.
                                pathLength[puzzleIndex]++;
                            }
                        }
                    }
                }
                // The left soft key in classic mode restarts the same puzzle: puzzleLevel goes
                // back to puzzleIndex and the banked time is dropped.
                if (keyCode == GameKeys.leftKey(this) && classicMode) {
                    pathChanged = false;
                    pausedTime = 0;
                    resetBoard();
                    puzzleLevel = puzzleIndex;
                    screen = 6;
                }
                // Pausing adds the timer's seconds so far to carriedTime and starts a new timer,
                // so after the resume the clock shows new timer plus carriedTime; menuMode picks
                // the classic or the timed pause menu.
                if (keyCode == GameKeys.rightKey(this)) {
                    menuScroll = 0;
                    menuCursor = 0;
                    timer.tick();
                    carriedTime = timer.secs + timer.mins * 60 + carriedTime;
                    timer = new GameTimer();
                    if (classicMode) {
                        menuMode = 2;
                    }
                    if (timedMode) {
                        menuMode = 3;
                    }
                    screen = 2;
                    return;
                }
                break;
            }
            case 7: {
                // Game over, left key: classic retries the same board; timed starts a new run from
                // level index 0 with no saved seconds.
                if (keyCode == GameKeys.leftKey(this)) {
                    pausedTime = 0;
                    carriedTime = 0;
                    if (classicMode) {
                        resetBoard();
                        screen = 6;
                    }
                    if (timedMode) {
                        resetBoard();
                        puzzleLevel = 0;
                        timer = new GameTimer();
                        savedSeconds = 0;
                        timedOut = false;
                        screen = 6;
                    }
                }
                // Game over, right key: classic opens the select page on the highest unlocked
                // tile; timed goes to the main menu.
                if (keyCode == GameKeys.rightKey(this)) {
                    pausedTime = 0;
                    carriedTime = 0;
                    if (classicMode) {
                        resetCursor = true;
                        screen = 3;
                    }
                    if (timedMode) {
                        resetBoard();
                        timedOut = false;
                        menuMode = 0;
                        menuCursor = 0;
                        menuScroll = 0;
                        screen = 2;
                    }
                }
                break;
            }
            case 8: {
                // Solved, left key: classic replays the solved puzzle, which is puzzleIndex since
                // puzzleLevel has moved on.
                if (keyCode == GameKeys.leftKey(this)) {
                    pausedTime = 0;
                    carriedTime = 0;
                    if (classicMode) {
                        pathChanged = false;
                        resetBoard();
                        puzzleLevel = puzzleIndex;
                        screen = 6;
                    }
                }
                // Solved, right key: after puzzle 50 it goes to the first select page; otherwise
                // it clears the board and plays puzzleLevel, which already points at the next
                // puzzle.
                if (keyCode == GameKeys.rightKey(this)) {
                    pausedTime = 0;
                    carriedTime = 0;
                    if (puzzleLevel == 50) {
                        puzzleGroup = 0;
                        screen = 3;
                        return;
                    }
                    if (classicMode && puzzleLevel != 50) {
                        pausedTime = 0;
                        resetBoard();
                        screen = 6;
                    }
                    if (timedMode) {
                        resetBoard();
                        screen = 6;
                        return;
                    }
                }
                break;
            }
            case 9: {
                // themeCursor starts from the stored theme; on a horizontal key it is re-read from
                // the set themeSelected flag and stepped with wraparound (2 to 0 on RIGHT, 0 to 2
                // on LEFT). The switch below then applies and stores it, so any other key just
                // stores the current theme again.
                themeCursor = theme;
                if (keyCode == GameKeys.rightKey(this)) {
                    // The right soft key returns to the main menu, and the switch below still runs
                    // and stores the theme.
                    menuMode = 0;
                    screen = 2;
                }

                if (action == Canvas.RIGHT) {
                    if (themeSelected[0]) {
                        themeCursor = 0;
                    }
                    if (themeSelected[1]) {
                        themeCursor = 1;
                    }
                    if (themeSelected[2]) {
                        themeCursor = 2;
                    }

                    themeCursor++;
                    if (themeCursor > 2) {
                        themeCursor = 0;
                    }
                }

                if (action == Canvas.LEFT) {
                    if (themeSelected[0]) {
                        themeCursor = 0;
                    }
                    if (themeSelected[1]) {
                        themeCursor = 1;
                    }
                    if (themeSelected[2]) {
                        themeCursor = 2;
                    }

                    themeCursor--;
                    if (themeCursor < 0) {
                        themeCursor = 2;
                    }
                }

                switch (themeCursor) {
                    case 0: {
                        this.theme = 0;
                        ProgressStore.saveTheme(0, 0);
                        themeSelected[0] = true;
                        themeSelected[1] = false;
                        themeSelected[2] = false;
                        return;
                    }

                    case 1: {
                        this.theme = 1;
                        ProgressStore.saveTheme(0, 1);
                        themeSelected[0] = false;
                        themeSelected[1] = true;
                        themeSelected[2] = false;
                        return;
                    }

                    case 2: {
                        this.theme = 2;
                        ProgressStore.saveTheme(0, 2);
                        themeSelected[0] = false;
                        themeSelected[1] = false;
                        themeSelected[2] = true;
                        break;
                    }

                    default:
                        break;
                }
                return;
            }
            case 10: {
                // Leaving instructions or about resets both scroll offsets so the next visit
                // starts from the top.
                if (keyCode == GameKeys.leftKey(this)) {
                    menuMode = 0;
                    creditsOffset = 0;
                    instructionsOffset = 0;
                    screen = 2;
                    return;
                }
                break;
            }
            case 12: {
                // Leaving the hint returns to the board with hintStep back at the first point.
                if (keyCode == GameKeys.leftKey(this)) {
                    hintStep = 1;
                    screen = 6;
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Records the touch point, which paint uses with softKeyPressed to draw pressed frames, and
     * hit-tests per screen: menu items, select tiles, page arrows, board dots and the two 65 by 44
     * soft-key corners. On the board a tapped dot makes the same move as FIRE does from the keys.
     */
    protected final void pointerPressed(final int x, final int y) {
        super.pointerPressed(x, y);
        pointerX = x;
        pointerY = y;

        switch (screen) {
            case 2: {
                // menuIndex follows the rows paint used (3 per item); an item's hit band is 44 px
                // tall from its row top, with x within 130 px of the centre. A hit stores the row
                // and item and shows screen 11 until the release.
                menuIndex = 0;
                for (int item = 0; item < menuLabels[menuMode].length; item++) {
                    itemEnabled = true;
                    if (x > getWidth() / 2 - 130 && x < getWidth() / 2 + 130
                            && y > (getHeight() - menuHeight) / 2 + menuHeight - menuRows * 22 + menuIndex * 22
                            && y < (getHeight() - menuHeight) / 2 + menuHeight - menuRows * 22 + menuIndex * 22 + 44) {
                        if (menuMode == 4 && item > 0) {
                            itemEnabled = false;
                            if (ProgressStore.isUnlocked(25)) {
                                itemEnabled = true;
                            }
                        }

                        selectedRow = menuIndex;
                        selectedIndex = item;

                        if (itemEnabled) {
                            screen = 11;
                        }
                    }
                    menuIndex += 3;
                }
                menuTouched = true;

                // A press on the right soft key of the main or mode menu only marks it pressed;
                // the action waits for pointerReleased.
                if (menuMode == 1 && x > getWidth() - 65 && x < getWidth()
                        && y > getHeight() - 44 && y < getHeight()) {
                    softKeyPressed = true;
                }
                if (menuTouched && menuMode == 0 && x > getWidth() - 65 && x < getWidth()
                        && y > getHeight() - 44 && y < getHeight()) {
                    softKeyPressed = true;
                    return;
                }
                break;
            }
            case 3: {
                if (classicMode) {
                    if (puzzleGroup == 0) {
                        // Tiles are tested against the positions stored by the last
                        // drawPuzzleSelect: a tileW by tileH box starting cellHeight / 3 right of
                        // and cellHeight / 6 below the stored point. A locked tile is ignored; a
                        // hit records selectedPuzzle as the position on this page (0-24) for the
                        // pressed highlight, and the release starts the puzzle.
                        for (int tile = 1; tile < 26; tile++) {
                            if (x > tileX[tile] + cellHeight / 3 && x < tileX[tile] + cellHeight / 3 + LevelData.tileW
                                    && y > tileY[tile] + cellHeight / 6 && y < tileY[tile] + cellHeight / 6 + LevelData.tileH
                                    && ProgressStore.isUnlocked(tile - 1)) {
                                softKeyPressed = true;
                                selectedPuzzle = tile - 1;
                            }
                        }
                    }

                    if (puzzleGroup == 1) {
                        for (int tile = 26; tile < 51; tile++) {
                            if (x > tileX[tile] + cellHeight / 3 && x < tileX[tile] + cellHeight / 3 + LevelData.tileW
                                    && y > tileY[tile] + cellHeight / 6 && y < tileY[tile] + cellHeight / 6 + LevelData.tileH
                                    && ProgressStore.isUnlocked(tile - 1)) {
                                softKeyPressed = true;
                                selectedPuzzle = tile - 1 - 25;
                            }
                        }
                    }

                    // The page arrows take taps in 39 by 20 px boxes at 15% and 85% of the width,
                    // 55 to 75 px from the top, and only when there is a page in that direction.
                    if (puzzleGroup == 1
                            && x > 15 * screenWidth / 100 && x < 15 * screenWidth / 100 + 39
                            && y > 55 && y < 75) {
                        puzzleGroup--;
                        redrawNeeded = true;
                    }
                    if (puzzleGroup == 0
                            && x > 85 * screenWidth / 100 - 39 && x < 85 * screenWidth / 100
                            && y > 55 && y < 75) {
                        puzzleGroup++;
                        redrawNeeded = true;
                    }
                    if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                            && y < getHeight()) {
                        softKeyPressed = true;
                        return;
                    }
                }
                break;
            }
            case 6: {
                // Each grid point at boardX + 60x, boardY + 75y gets a 39 by 39 box starting 19 px
                // up and left: on a 360 by 640 screen point (2, 3) sits at (180, 320) and takes
                // taps with x 162 to 199 and y 302 to 339.
                for (int xIndex = 0; xIndex < 6; xIndex++) {
                    for (int yIndex = 0; yIndex < 8; yIndex++) {
                        if (boardX + xIndex * 60 - 19 < x && boardX + xIndex * 60 - 19 + 39 > x
                                && boardY + yIndex * 75 - 19 < y
                                && boardY + yIndex * 75 - 19 + 39 > y
                                && !puzzleFailed && !puzzleSolved) {

                            for (int tileIndex = 0; tileIndex < LevelData.levels[puzzleIndex].length; tileIndex++) {
                                if (LevelData.levels[puzzleIndex][tileIndex][0] == xIndex
                                        && LevelData.levels[puzzleIndex][tileIndex][1] == yIndex) {
                                    hitTile = true;
                                }
                            }

                            if (hitTile) {
                                hitTile = false;

                                boolean duplicate = false;
                                if (pathLength[puzzleIndex] > 0
                                        && pathTiles[puzzleIndex][pathLength[puzzleIndex] - 1][0] == xIndex
                                        && pathTiles[puzzleIndex][pathLength[puzzleIndex] - 1][1] == yIndex) {
                                    duplicate = true;
                                }

                                if (!duplicate) {
                                    pathTiles[puzzleIndex][pathLength[puzzleIndex]][0] = xIndex;
                                    pathTiles[puzzleIndex][pathLength[puzzleIndex]][1] = yIndex;
                                    visited[puzzleIndex][xIndex][yIndex] = true;

                                    if (visited[puzzleIndex][xIndex][yIndex]) {
                                        marked[puzzleIndex][xIndex][yIndex] = true;
                                        marked[puzzleIndex][highlightX][highlightY] = false;
                                    }

                                    if (pathLength[puzzleIndex] > 0) {
                                        boolean foundEdge = false;
                                        for (int j = 0; j < LevelData.levels[puzzleIndex].length; j++) {
                                            if (LevelData.levels[puzzleIndex][j][0] == xIndex
                                                    && LevelData.levels[puzzleIndex][j][1] == yIndex) {
                                                int prevX = pathTiles[puzzleIndex][pathLength[puzzleIndex] - 1][0];
                                                int prevY = pathTiles[puzzleIndex][pathLength[puzzleIndex] - 1][1];

                                                if (j > 0
                                                        && LevelData.levels[puzzleIndex][j - 1][0] == prevX
                                                        && LevelData.levels[puzzleIndex][j - 1][1] == prevY
                                                        && !LevelData.edgeDone[puzzleIndex][j][0]
                                                        && !LevelData.edgeDone[puzzleIndex][j - 1][1]) {
                                                    LevelData.edgeDone[puzzleIndex][j][0] = true;
                                                    foundEdge = true;
                                                    break;
                                                }

                                                if (j < LevelData.levels[puzzleIndex].length - 1
                                                        && LevelData.levels[puzzleIndex][j + 1][0] == prevX
                                                        && LevelData.levels[puzzleIndex][j + 1][1] == prevY
                                                        && !LevelData.edgeDone[puzzleIndex][j][1]
                                                        && !LevelData.edgeDone[puzzleIndex][j + 1][0]) {
                                                    LevelData.edgeDone[puzzleIndex][j][1] = true;
                                                    foundEdge = true;
                                                    break;
                                                }
                                            }
                                        }

                                        // Same failure handling as the FIRE path, except that
                                        // break only leaves the row loop.
                                        if (!foundEdge && !puzzleSolved) {
                                            timer.tick();
                                            puzzleFailed = true;
                                            puzzleSolved = false;
                                            pathLength[puzzleIndex]++;
                                            break;
                                        }
                                    }

                                    int edgeCount = 0;
                                    for (int j = 0; j < LevelData.levels[puzzleIndex].length; j++) {
                                        if (LevelData.edgeDone[puzzleIndex][j][0]) {
                                            edgeCount++;
                                        }
                                        if (LevelData.edgeDone[puzzleIndex][j][1]) {
                                            edgeCount++;
                                        }
                                    }

                                    if (edgeCount == LevelData.levels[puzzleIndex].length - 1) {
                                        if (puzzleLevel == 0) {
                                            puzzleGroup = 0;
                                        }

                                        if (puzzleLevel == 24) {
                                            puzzleGroup = 1;
                                        }

                                        if (resetTimer) {
                                            pausedTime = carriedTime;
                                        }

                                        elapsedSeconds = timer.secs + pausedTime % 60 + (timer.mins + pausedTime / 60) * 60;
                                        ProgressStore.saveTime(puzzleLevel, elapsedSeconds, "");

                                        if (puzzleLevel != 50) {
                                            puzzleLevel++;
                                        }

                                        // Only puzzles below 50 are unlocked, and only in classic
                                        // mode.
                                        if (puzzleLevel < 50 && classicMode) {
                                            ProgressStore.setUnlocked(puzzleLevel, true);
                                        }

                                        puzzleSolved = true;
                                        puzzleFailed = false;
                                    }

                                    pathLength[puzzleIndex]++;
                                }
                            }
                        }
                    }
                }

                // Pressing either board soft-key corner only marks it pressed; the pause or
                // restart happens on release.
                if (x > 0 && x < 65 && y > getHeight() - 44 && y < getHeight()) {
                    softKeyPressed = true;
                }

                if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                        && y < getHeight()) {
                    softKeyPressed = true;
                    return;
                }
                break;
            }
            case 7: {
                if (classicMode) {
                    if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                            && y < getHeight()) {
                        softKeyPressed = true;
                    }

                    if (x < 65 && x > 0 && y > getHeight() - 44 && y < getHeight()) {
                        softKeyPressed = true;
                    }
                }
                if (timedMode && x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                        && y < getHeight()) {
                    softKeyPressed = true;
                }
                if (x > 0 && x < 65 && y > getHeight() - 44 && y < getHeight()) {
                    softKeyPressed = true;
                    return;
                }
                break;
            }
            case 8: {
                if (classicMode) {
                    if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                            && y < getHeight()) {
                        softKeyPressed = true;
                    }
                    if (puzzleLevel > 100 && x > 0 && x < 65 && y > getHeight() - 44 && y < getHeight()) {
                        softKeyPressed = true;
                    }
                }
                if (timedMode && x > 0 && x < 65 && y > getHeight() - 44 && y < getHeight()) {
                    softKeyPressed = true;
                    return;
                }
                break;
            }
            case 9: {
                if (x > 0 && x < 65 && y > getHeight() - 44 && y < getHeight()) {
                    softKeyPressed = true;
                    return;
                }
                break;
            }
            case 10: {
                if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                        && y < getHeight()) {
                    softKeyPressed = true;
                    return;
                }
                break;
            }
            case 12: {
                if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                        && y < getHeight()) {
                    softKeyPressed = true;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Completes touch actions on release: clears softKeyPressed and runs the soft-key, tile, theme
     * or menu action whose region holds the release point.
     */
    protected final void pointerReleased(final int x, final int y) {
        super.pointerReleased(x, y);
        pointerX = x;
        pointerY = y;

        switch (screen) {
            case 2: {
                // Going back from the mode menu clears menuTouched, so the main-menu check just
                // below does not treat the same release as a press of the main menu's right key.
                if (menuMode == 1 && x > getWidth() - 65 && x < getWidth()
                        && y > getHeight() - 44 && y < getHeight()) {
                    softKeyPressed = false;
                    menuMode = 0;
                    screen = 2;
                    menuTouched = false;
                }

                // The main menu's right key opens screen 4 only if the touch began while
                // menuTouched was set by pointerPressed.
                if (menuTouched && menuMode == 0 && x > getWidth() - 65 && x < getWidth()
                        && y > getHeight() - 44 && y < getHeight()) {
                    softKeyPressed = false;
                    screen = 4;
                    return;
                }
                break;
            }
            case 3: {
                if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                        && y < getHeight()) {
                    softKeyPressed = false;
                    menuMode = 1;
                    screen = 2;
                }

                // A tile press that is released on an unlocked tile starts that puzzle; the tile
                // is looked up again from the release point, so releasing on another unlocked tile
                // starts that one instead.
                if (softKeyPressed && classicMode) {
                    softKeyPressed = false;
                    if (puzzleGroup == 0) {
                        for (int tile = 1; tile < 26; tile++) {
                            if (x > tileX[tile] + cellHeight / 3 && x < tileX[tile] + cellHeight / 3 + LevelData.tileW
                                    && y > tileY[tile] + cellHeight / 6 && y < tileY[tile] + cellHeight / 6 + LevelData.tileH
                                    && ProgressStore.isUnlocked(tile - 1)) {
                                puzzleLevel = tile - 1;
                                timer = new GameTimer();
                                screen = 6;
                            }
                        }
                    }

                    if (puzzleGroup == 1) {
                        for (int tile = 26; tile < 51; tile++) {
                            if (x > tileX[tile] + cellHeight / 3 && x < tileX[tile] + cellHeight / 3 + LevelData.tileW
                                    && y > tileY[tile] + cellHeight / 6 && y < tileY[tile] + cellHeight / 6 + LevelData.tileH
                                    && ProgressStore.isUnlocked(tile - 1)) {
                                puzzleLevel = tile - 1;
                                timer = new GameTimer();
                                screen = 6;
                            }
                        }
                        return;
                    }
                }
                break;
            }
            case 6: {
                // The left corner pauses exactly as the right soft key does from the keys: the
                // timer is banked into carriedTime and the pause menu opens.
                if (x > 0 && x < 65 && y > getHeight() - 44 && y < getHeight()) {
                    softKeyPressed = false;
                    timer.tick();
                    carriedTime = timer.secs + timer.mins * 60 + carriedTime;
                    timer = new GameTimer();
                    if (classicMode) {
                        menuMode = 2;
                    }
                    if (timedMode) {
                        menuMode = 3;
                    }
                    screen = 2;
                }

                // In classic mode the right corner restarts the current puzzle with the banked
                // time dropped.
                if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                        && y < getHeight()) {
                    softKeyPressed = false;
                    if (classicMode) {
                        pausedTime = 0;
                        resetBoard();
                        puzzleLevel = puzzleIndex;
                        screen = 6;
                        return;
                    }
                }
                break;
            }
            case 7: {
                // Any release on the result screens clears the banked time before the soft-key
                // checks.
                pausedTime = 0;
                carriedTime = 0;
                if (classicMode) {
                    if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                            && y < getHeight()) {
                        softKeyPressed = false;
                        resetBoard();
                        screen = 6;
                    }
                    if (x < 65 && x > 0 && y > getHeight() - 44 && y < getHeight()) {
                        softKeyPressed = false;
                        resetCursor = true;
                        screen = 3;
                    }
                }
                if (timedMode) {
                    if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                            && y < getHeight()) {
                        softKeyPressed = false;
                        resetBoard();
                        puzzleLevel = 0;
                        timer = new GameTimer();
                        savedSeconds = 0;
                        timedOut = false;
                        screen = 6;
                    }
                    if (x > 0 && x < 65 && y > getHeight() - 44 && y < getHeight()) {
                        softKeyPressed = false;
                        resetBoard();
                        timedOut = false;
                        menuMode = 0;
                        screen = 2;
                        return;
                    }
                }
                break;
            }
            case 8: {
                pausedTime = 0;
                carriedTime = 0;
                if (classicMode) {
                    if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                            && y < getHeight()) {
                        softKeyPressed = false;
                        pausedTime = 0;
                        resetBoard();
                        puzzleLevel = puzzleIndex;
                        screen = 6;
                    }
                    if (x > 0 && x < 65 && y > getHeight() - 44 && y < getHeight()) {
                        softKeyPressed = false;
                        if (puzzleLevel != 50) {
                            pausedTime = 0;
                            resetBoard();
                            screen = 6;
                        }
                        if (puzzleLevel == 50) {
                            puzzleGroup = 0;
                            screen = 3;
                        }
                    }
                }
                if (timedMode && x > 0 && x < 65 && y > getHeight() - 44 && y < getHeight()) {
                    softKeyPressed = false;
                    resetBoard();
                    screen = 6;
                    return;
                }
                break;
            }
            case 9: {
                // Repeats drawThemeSelector's layout so a release inside an icon's 97 by 108 box
                // picks that theme; the switch stores the choice and moves the selected flag.
                int totalWidth = 2 * spriteSheet.frameWidth(19) + spriteSheet.frameWidth(20);

                int extraSpace = totalWidth - 291;
                int startX = extraSpace / 4 + (getWidth() / 2 - totalWidth / 2);
                int firstX = startX;

                for (int slot = 0; slot < ProgressStore.themeCount; slot++) {
                    if (x > startX && x < startX + 97
                            && y > getHeight() / 2 - 54 && y < getHeight() / 2 + 54) {
                        this.theme = slot;

                        switch (slot + 1) {
                            case 1: {
                                this.theme = 0;
                                ProgressStore.saveTheme(0, 0);
                                themeSelected[0] = true;
                                themeSelected[1] = false;
                                themeSelected[2] = false;
                                break;
                            }
                            case 2: {
                                this.theme = 1;
                                ProgressStore.saveTheme(0, 1);
                                themeSelected[0] = false;
                                themeSelected[1] = true;
                                themeSelected[2] = false;
                                break;
                            }
                            case 3: {
                                this.theme = 2;
                                ProgressStore.saveTheme(0, 2);
                                themeSelected[0] = false;
                                themeSelected[1] = false;
                                themeSelected[2] = true;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    startX = startX - (getWidth() / 2 - totalWidth / 2) + (firstX + 97);
                }

                // The left corner confirms the theme and returns to the main menu.
                if (x > 0 && x < 65 && y > getHeight() - 44 && y < getHeight()) {
                    softKeyPressed = false;
                    menuMode = 0;
                    screen = 2;
                    return;
                }
                break;
            }
            case 10: {
                if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                        && y < getHeight()) {
                    softKeyPressed = false;
                    menuMode = 0;
                    creditsOffset = 0;
                    screen = 2;
                    return;
                }
                break;
            }
            case 11: {
                // Re-tests the release against the same bands as the press; an item acts only if
                // the release falls in its band, and when the loop reaches the last item without a
                // hit the menu is shown again, so releasing outside every item cancels.
                boolean touched = false;
                int last = menuLabels[menuMode].length - 1;
                menuIndex = 0;
                for (int item = 0; item < menuLabels[menuMode].length; item++) {
                    if (x > getWidth() / 2 - 130 && x < getWidth() / 2 + 130
                            && y > (getHeight() - menuHeight) / 2 + menuHeight - menuRows * 22 + menuIndex * 22
                            && y < (getHeight() - menuHeight) / 2 + menuHeight - menuRows * 22 + menuIndex * 22 + 44) {
                        touched = true;

                        // Main menu actions mirror the FIRE handling in keyPressed, except that
                        // MORE also resets to the main menu before showing the PromotionScreen.
                        if (menuMode == 0) {
                            switch (item) {
                                case 0: {
                                    menuMode = 1;
                                    screen = 2;
                                    break;
                                }
                                case 1: {
                                    screen = 9;
                                    break;
                                }
                                case 2: {
                                    if (storeName.compareTo("nokia") == 0) {
                                        try {
                                            this.midlet.platformRequest("http://store.ovi.com/content/269034");
                                        } catch (ConnectionNotFoundException ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            this.midlet.platformRequest("http://www.getjar.com/glowpuzzlepro");
                                        } catch (ConnectionNotFoundException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    menuMode = 0;
                                    screen = 2;
                                    break;
                                }
                                case 3: {
                                    showInstructions = true;
                                    showAbout = false;
                                    screen = 10;
                                    break;
                                }
                                case 4: {
                                    showInstructions = false;
                                    showAbout = true;
                                    screen = 10;
                                    break;
                                }
                                case 5: {
                                    menuMode = 0;
                                    screen = 2;
                                    menuTouched = false;
                                    this.promotion.show(this, this.midlet, "Puzzle", "English", "3", "102");
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else if (menuMode == 1) {
                            switch (item) {
                                // Classic mode goes straight to the select page with the cursor on
                                // the highest unlocked tile; the menu mode is set back to main for
                                // the next menu visit.
                                case 0: {
                                    menuMode = 0;
                                    classicMode = true;
                                    timedMode = false;
                                    resetCursor = true;
                                    screen = 3;
                                    break;
                                }
                                case 1: {
                                    timedMode = true;
                                    classicMode = false;
                                    puzzleLevel = 0;
                                    timer = new GameTimer();
                                    savedSeconds = 0;
                                    screen = 6;
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else if (menuMode == 2) {
                            switch (item) {
                                case 0: {
                                    resetTimer = true;
                                    screen = 6;
                                    break;
                                }
                                case 1: {
                                    resetTimer = true;
                                    hintStep = 1;
                                    screen = 12;
                                    break;
                                }
                                case 2: {
                                    resetCursor = true;
                                    pausedTime = 0;
                                    carriedTime = 0;
                                    screen = 3;
                                    break;
                                }
                                case 3: {
                                    pausedTime = 0;
                                    carriedTime = 0;
                                    menuMode = 0;
                                    resetBoard();
                                    screen = 2;
                                    break;
                                }
                                default:
                                    break;
                            }
                        } else if (menuMode == 3) {
                            switch (item) {
                                case 0: {
                                    resetTimer = true;
                                    timer.tick();
                                    screen = 6;
                                    break;
                                }
                                case 1: {
                                    resetTimer = true;
                                    hintStep = 1;
                                    screen = 12;
                                    break;
                                }
                                case 2: {
                                    pausedTime = 0;
                                    carriedTime = 0;
                                    menuMode = 0;
                                    resetBoard();
                                    screen = 2;
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }

                    // Cancels only when no band matched by the time the last item is checked.
                    if (item == last && !touched) {
                        screen = 2;
                    }

                    menuIndex += 3;
                }
                return;
            }
            case 12: {
                if (x > getWidth() - 65 && x < getWidth() && y > getHeight() - 44
                        && y < getHeight()) {
                    softKeyPressed = false;
                    hintStep = 1;
                    screen = 6;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Draws the select page for puzzleGroup: title, and in classic mode the tiles along the
     * spiral, connectors coloured by unlock state, numbers, and frame 23 on the pressed or
     * key-selected tile. It also stores tile positions for hit tests, sets maxPuzzle to the
     * highest unlocked puzzle number on the page, and applies resetCursor.
     */
    private void drawPuzzleSelect(Graphics gfx) {
        for (int slot = 0; slot < 3; slot++) {
            if (themeSelected[slot]) {
                spriteSheet.drawFrameAt(gfx, titleIcons[slot], screenWidth / 2 - 167, 10, 0);
                spriteSheet.drawFrameAt(gfx, titleIcons[slot], screenWidth / 2, 10, 1);
            }
        }

        // Clears the puzzleIndex board on each call, so a puzzle entered from this page starts
        // with an empty path and a new timer.
        resetBoard();

        if (puzzleGroup == 0) {
            fontSmall.drawText(gfx, "Puzzle 1-25", screenWidth / 2
                    - fontSmall.textWidth("Puzzle 1-25") / 2, 60, 0);

            if (classicMode) {
                for (puzzleNum = 1; puzzleNum < 26; puzzleNum++) {
                    // Connector from spiral position puzzleNum - 1 to puzzleNum, linking puzzle
                    // puzzleNum to puzzleNum + 1, skipped after the last tile. It is bright when
                    // solvedTiles[puzzleNum + 1] is set; that entry is written on the next
                    // iteration, so the colour comes from the previous draw.
                    if (puzzleNum != 25) {
                        int xDiff;
                        if (tileXs[puzzleNum] >= tileXs[puzzleNum - 1]) {
                            xDiff = tileXs[puzzleNum] + cellHeight / 3
                                    - (tileXs[puzzleNum - 1] + cellHeight / 3);
                        } else {
                            xDiff = tileXs[puzzleNum - 1] + cellHeight / 3
                                    - (tileXs[puzzleNum] + cellHeight / 3);
                        }
                        int yDiff;
                        if (tileYs[puzzleNum] >= tileYs[puzzleNum - 1]) {
                            yDiff = tileYs[puzzleNum] + cellHeight / 6
                                    - (tileYs[puzzleNum - 1] + cellHeight / 6);
                        } else {
                            yDiff = tileYs[puzzleNum - 1] + cellHeight / 6
                                    - (tileYs[puzzleNum] + cellHeight / 6);
                        }
                        if (solvedTiles[puzzleNum + 1]) {
                            switch (theme) {
                                case 0:
                                    gfx.setColor(26, 126, 152);
                                    break;
                                case 1:
                                    gfx.setColor(145, 42, 42);
                                    break;
                                case 2:
                                    gfx.setColor(117, 145, 42);
                            }
                        } else {
                            switch (theme) {
                                case 0:
                                    gfx.setColor(24, 55, 64);
                                    break;
                                case 1:
                                    gfx.setColor(59, 19, 19);
                                    break;
                                case 2:
                                    gfx.setColor(27, 59, 19);
                            }
                        }
                        // Two 10 px bars run between tile centres (+19 from the tile corner): a
                        // horizontal one xDiff wide and a vertical one yDiff tall, and for a
                        // straight step one of them has zero size. The start corner switches to
                        // the smaller coordinate so sizes stay positive.
                        if (yDiff == 0 && tileXs[puzzleNum] >= tileXs[puzzleNum - 1]) {
                            gfx.fillRect(tileXs[puzzleNum - 1] + cellHeight / 3 + 19,
                                    tileYs[puzzleNum - 1] + cellHeight / 6 - 5 + 19, xDiff, 10);
                        } else {
                            gfx.fillRect(tileXs[puzzleNum] + cellHeight / 3 + 19,
                                    tileYs[puzzleNum - 1] + cellHeight / 6 - 5 + 19, xDiff, 10);
                        }
                        if (xDiff == 0 && tileYs[puzzleNum] >= tileYs[puzzleNum - 1]) {
                            gfx.fillRect(tileXs[puzzleNum - 1] + cellHeight / 3 - 5 + 19,
                                    tileYs[puzzleNum - 1] + cellHeight / 6 + 19, 10, yDiff);
                        } else {
                            gfx.fillRect(tileXs[puzzleNum - 1] + cellHeight / 3 - 5 + 19,
                                    tileYs[puzzleNum] + cellHeight / 6 + 19, 10, yDiff);
                        }
                    }
                    // The tile is lit when its puzzle is unlocked, and maxPuzzle ends as the
                    // highest lit puzzle number on the page.
                    solvedTiles[puzzleNum] = ProgressStore.isUnlocked(puzzleNum - 1);
                    for (int slot = 0; slot < 3; slot++) {
                        if (themeSelected[slot]) {
                            if (solvedTiles[puzzleNum]) {
                                maxPuzzle = puzzleNum;
                                spriteSheet.drawFrameAt(gfx, solvedTileIcons[slot],
                                        tileXs[puzzleNum - 1] + cellHeight / 3,
                                        tileYs[puzzleNum - 1] + cellHeight / 6, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, tileIcons[slot], tileXs[puzzleNum - 1] + cellHeight / 3,
                                        tileYs[puzzleNum - 1] + cellHeight / 6, 0);
                            }
                        }
                        fontDigits.drawText(gfx,
                                "" + puzzleNum,
                                tileXs[puzzleNum - 1] + cellHeight / 3 + 19 - fontDigits.textWidth("" + puzzleNum)
                                / 2, tileYs[puzzleNum - 1] + cellHeight / 6 + 7 + 7, 0);
                    }
                    // Stored 1-based for pointerPressed and pointerReleased, which test tiles 1-25
                    // on this page.
                    tileX[puzzleNum] = tileXs[puzzleNum - 1];
                    tileY[puzzleNum] = tileYs[puzzleNum - 1];
                }

                // Puts both cursor fields on the highest unlocked puzzle: maxPuzzle is a 1-based
                // number, so the position is maxPuzzle - 1.
                if (resetCursor) {
                    puzzleScroll = maxPuzzle - 1;
                    puzzleCursor = maxPuzzle - 1;
                    resetCursor = false;
                }

                // A touch in progress highlights the pressed tile; otherwise the key cursor's tile
                // is highlighted, with its number drawn on top.
                if (softKeyPressed) {
                    spriteSheet.drawFrameAt(gfx, 23, tileXs[selectedPuzzle] + cellHeight / 3,
                            tileYs[selectedPuzzle] + cellHeight / 6, 0);
                    fontDigits.drawText(gfx, "" + (selectedPuzzle + 1),
                            tileXs[selectedPuzzle] + cellHeight / 3 + 19 - fontDigits.textWidth("" + (selectedPuzzle + 1))
                            / 2, tileYs[selectedPuzzle] + cellHeight / 6 + 7 + 7, 0);
                } else {
                    spriteSheet.drawFrameAt(gfx, 23, tileXs[puzzleScroll] + cellHeight / 3,
                            tileYs[puzzleScroll] + cellHeight / 6, 0);
                    fontDigits.drawText(gfx, "" + (puzzleCursor + 1),
                            tileXs[puzzleScroll] + cellHeight / 3 + 19 - fontDigits.textWidth(""
                                    + (puzzleCursor + 1)) / 2, tileYs[puzzleScroll] + cellHeight / 6 + 7 + 7, 0);
                }
            }
        }

        if (puzzleGroup == 1) {
            fontSmall.drawText(gfx, "Puzzle 26-50", screenWidth / 2
                    - fontSmall.textWidth("Puzzle 26-50") / 2, 60, 0);

            if (classicMode) {
                // Same drawing for puzzles 26-50: tiles use position puzzleNum - 26 and connectors
                // puzzleNum - 25 and - 26, and maxPuzzle now holds a number from 26 up, hence the
                // - 25 - 1 below.
                for (puzzleNum = 26; puzzleNum < 51; puzzleNum++) {
                    if (puzzleNum != 50) {
                        int xDiff;
                        if (tileXs[puzzleNum - 25] >= tileXs[puzzleNum - 25 - 1]) {
                            xDiff = tileXs[puzzleNum - 25] + cellHeight / 3
                                    - (tileXs[puzzleNum - 25 - 1] + cellHeight / 3);
                        } else {
                            xDiff = tileXs[puzzleNum - 25 - 1] + cellHeight / 3
                                    - (tileXs[puzzleNum - 25] + cellHeight / 3);
                        }
                        int yDiff;
                        if (tileYs[puzzleNum - 25] >= tileYs[puzzleNum - 25 - 1]) {
                            yDiff = tileYs[puzzleNum - 25] + cellHeight / 6
                                    - (tileYs[puzzleNum - 25 - 1] + cellHeight / 6);
                        } else {
                            yDiff = tileYs[puzzleNum - 25 - 1] + cellHeight / 6
                                    - (tileYs[puzzleNum - 25] + cellHeight / 6);
                        }
                        if (solvedTiles[puzzleNum + 1]) {
                            switch (theme) {
                                case 0:
                                    gfx.setColor(26, 126, 152);
                                    break;
                                case 1:
                                    gfx.setColor(145, 42, 42);
                                    break;
                                case 2:
                                    gfx.setColor(117, 145, 42);
                            }
                        } else {
                            switch (theme) {
                                case 0:
                                    gfx.setColor(24, 55, 64);
                                    break;
                                case 1:
                                    gfx.setColor(59, 19, 19);
                                    break;
                                case 2:
                                    gfx.setColor(27, 59, 19);
                            }
                        }
                        if (yDiff == 0 && tileXs[puzzleNum - 25] >= tileXs[puzzleNum - 25 - 1]) {
                            gfx.fillRect(tileXs[puzzleNum - 25 - 1] + cellHeight / 3 + 19,
                                    tileYs[puzzleNum - 25 - 1] + cellHeight / 6 - 5 + 19, xDiff, 10);
                        } else {
                            gfx.fillRect(tileXs[puzzleNum - 25] + cellHeight / 3 + 19,
                                    tileYs[puzzleNum - 25 - 1] + cellHeight / 6 - 5 + 19, xDiff, 10);
                        }
                        if (xDiff == 0 && tileYs[puzzleNum - 25] >= tileYs[puzzleNum - 25 - 1]) {
                            gfx.fillRect(tileXs[puzzleNum - 25 - 1] + cellHeight / 3 - 5 + 19,
                                    tileYs[puzzleNum - 25 - 1] + cellHeight / 6 + 19, 10, yDiff);
                        } else {
                            gfx.fillRect(tileXs[puzzleNum - 25 - 1] + cellHeight / 3 - 5 + 19,
                                    tileYs[puzzleNum - 25] + cellHeight / 6 + 19, 10, yDiff);
                        }
                    }
                    solvedTiles[puzzleNum] = ProgressStore.isUnlocked(puzzleNum - 1);
                    for (int slot = 0; slot < 3; slot++) {
                        if (themeSelected[slot]) {
                            if (solvedTiles[puzzleNum]) {
                                maxPuzzle = puzzleNum;
                                spriteSheet.drawFrameAt(gfx, solvedTileIcons[slot],
                                        tileXs[puzzleNum - 26] + cellHeight / 3, tileYs[puzzleNum - 26] + cellHeight / 6, 0);
                            } else {
                                spriteSheet.drawFrameAt(gfx, tileIcons[slot], tileXs[puzzleNum - 26] + cellHeight / 3,
                                        tileYs[puzzleNum - 26] + cellHeight / 6, 0);
                            }
                        }
                        fontDigits.drawText(gfx,
                                "" + puzzleNum,
                                tileXs[puzzleNum - 26] + cellHeight / 3 + 19
                                - fontDigits.textWidth("" + puzzleNum) / 2, tileYs[puzzleNum - 26]
                                + cellHeight / 6 + 7 + 7, 0);
                    }
                    tileX[puzzleNum] = tileXs[puzzleNum - 26];
                    tileY[puzzleNum] = tileYs[puzzleNum - 26];
                }
                // The highlight and cursor reset need puzzle 26 to be unlocked.
                if (ProgressStore.isUnlocked(25)) {
                    if (resetCursor) {
                        puzzleScroll = maxPuzzle - 25 - 1;
                        puzzleCursor = maxPuzzle - 25 - 1;
                        resetCursor = false;
                    }

                    if (softKeyPressed) {
                        spriteSheet.drawFrameAt(gfx, 23, tileXs[selectedPuzzle] + cellHeight / 3,
                                tileYs[selectedPuzzle] + cellHeight / 6, 0);
                        fontDigits.drawText(gfx, "" + (selectedPuzzle + 26),
                                tileXs[selectedPuzzle] + cellHeight / 3 + 19 - fontDigits.textWidth("" + (selectedPuzzle
                                        + 26)) / 2, tileYs[selectedPuzzle] + cellHeight / 6 + 7 + 7, 0);
                    } else {
                        spriteSheet.drawFrameAt(gfx, 23, tileXs[puzzleScroll] + cellHeight / 3,
                                tileYs[puzzleScroll] + cellHeight / 6, 0);
                        fontDigits.drawText(
                                gfx,
                                "" + (puzzleCursor + 26),
                                tileXs[puzzleScroll] + cellHeight / 3 + 19
                                - fontDigits.textWidth("" + (puzzleCursor + 26)) / 2,
                                tileYs[puzzleScroll] + cellHeight / 6 + 7 + 7, 0);
                    }
                }
            }
        }
    }

    /**
     * Draws the level's full shape in the dim theme colour and runs the board clock: ticks the
     * timer unless pausedRedraw is set, draws the clock, and in timed mode recomputes totalTime
     * and moves to screen 7 once the limit is reached. It also sets puzzleIndex from level, except
     * when puzzleLevel is 50.
     */
    private void drawBoard(Graphics gfx, int level) {
        int offsetX = 0;
        int offsetY;
        double radAngle;

        drawCornerTiles(gfx, theme);

        if (!pausedRedraw) {
            timer.tick();
        }
        if (classicMode) {
            drawTimers(gfx);
        }
        if (timedMode) {
            // In timed mode elapsedSeconds holds only the current timer's seconds; pausedTime is
            // subtracted from the limit instead.
            elapsedSeconds = timer.secs + timer.mins * 60;
            totalTime = baseTime + savedSeconds;
            drawTimers(gfx);
            // With totalTime 20 and pausedTime 5, the timer reaching 15 seconds ends the run as a
            // timeout.
            if (elapsedSeconds >= totalTime - pausedTime) {
                screen = 7;
                timedOut = true;
            }
        }
        switch (theme) {
            case 0:
                gfx.setColor(24, 55, 64);
                break;
            case 1:
                gfx.setColor(59, 19, 19);
                break;
            case 2:
                gfx.setColor(27, 59, 19);
        }
        // After the last puzzle is solved puzzleLevel stays at 50, so puzzleIndex is left on the
        // solved board.
        if (puzzleLevel != 50) {
            puzzleIndex = level;
        }

        for (int i = 0; i < LevelData.levels[puzzleIndex].length - 1; i++) {
            int x, y, endX, endY;
            x = LevelData.levels[puzzleIndex][i][0];
            y = LevelData.levels[puzzleIndex][i][1];
            endX = LevelData.levels[puzzleIndex][i + 1][0];
            endY = LevelData.levels[puzzleIndex][i + 1][1];
            // Until the player moves, the key cursor is recomputed each frame: each segment
            // compares the current pick with the segment's end point and keeps the one with
            // smaller x, or smaller y when x is equal, so the cursor rests on the level's leftmost
            // point, topmost among ties.
            if (!pathChanged) {
                if (i == 0) {
                    pathX = x;
                    pathY = y;
                } else {
                    pathX = cursorX;
                    pathY = cursorY;
                }
                nextX = endX;
                nextY = endY;
                if (pathX < nextX) {
                    cursorX = pathX;
                    cursorY = pathY;
                } else if (pathX > nextX) {
                    cursorX = nextX;
                    cursorY = nextY;
                } else if (pathX == nextX) {
                    if (pathY < nextY) {
                        cursorX = pathX;
                        cursorY = pathY;
                    } else if (pathY > nextY) {
                        cursorX = nextX;
                        cursorY = nextY;
                    }
                }
                minX = cursorX;
            }

            // Offsets perpendicular to the segment give the line its thickness.
            if (endX - x != 0) {
                // The slope is taken in grid units from the two points; the value from
                // MathUtil.slopeAngle is converted to degrees, turned 90 degrees and back to
                // radians, and its sine and cosine scaled by 5 give the offset.
                radAngle = Math.toRadians(90.0D + Math.toDegrees(MathUtil.slopeAngle((double) (y - endY) / (x - endX))));
                offsetY = (int) (Math.sin(radAngle) * 5.0D);
                offsetX = (int) (Math.cos(radAngle) * 5.0D);
            } else {
                // Equal x at both ends is a vertical segment, where the slope would divide by
                // zero, so the offset is 5 px sideways.
                offsetX = 5;
                offsetY = 0;
            }

            int x1, x2, y1, y2, x3, x4, y3, y4;

            x1 = boardX + x * 60 + offsetX;
            x2 = boardX + x * 60 - offsetX;
            y1 = boardY + y * 75 + offsetY;
            y2 = boardY + y * 75 - offsetY;
            x3 = boardX + endX * 60 + offsetX;
            x4 = boardX + endX * 60 - offsetX;
            y3 = boardY + endY * 75 + offsetY;
            y4 = boardY + endY * 75 - offsetY;
            // The corners are each end shifted by plus and minus the offset; triangles (1, 3, 4)
            // and (4, 2, 1) together fill the quadrilateral, a band about 10 px wide.
            gfx.fillTriangle(x1, y1, x3, y3, x4, y4);
            gfx.fillTriangle(x4, y4, x2, y2, x1, y1);

        }
    }

    /**
     * Draws the board screen: the level shape through drawBoard, the player's segments in the
     * bright theme colour, the flash after a wrong move, the dots and the key cursor. Once the
     * puzzle is solved or failed pausedRedraw freezes the clock; a solved board is drawn with
     * level - 1 because puzzleLevel already points at the next puzzle.
     */
    private void drawPathSegments(Graphics gfx, int level) { // Draw Path
        int offsetX = 0, offsetY = 0;
        double angle;

        if (!puzzleSolved && !puzzleFailed) {
            pausedRedraw = false;
            drawBoard(gfx, level);
        }
        if (puzzleFailed || puzzleSolved) {
            pausedRedraw = true;
            if (puzzleFailed) {
                drawBoard(gfx, level);
            }
            else {
                drawBoard(gfx, level - 1);
            }
        }

        // One segment per pair of neighbouring path entries, so a path of n dots draws n - 1
        // segments.
        for (int i = 0; i < pathLength[puzzleIndex] - 1; i++) {
            int startX = pathTiles[puzzleIndex][i][0];
            int startY = pathTiles[puzzleIndex][i][1];
            int endX = pathTiles[puzzleIndex][i + 1][0];
            int endY = pathTiles[puzzleIndex][i + 1][1];

            if (endX - startX != 0) {
                angle = Math.toRadians(90.0D + Math.toDegrees(MathUtil.slopeAngle((double) (startY - endY) / (startX - endX))));
                offsetY = (int) (Math.sin(angle) * 5.0D);
                offsetX = (int) (Math.cos(angle) * 5.0D);
            }
            else {
                offsetX = 5;
                offsetY = 0;
            }

            int x1, y1, x2, y2, x3, y3, x4, y4;

            x1 = boardX + startX * 60 + offsetX;
            x2 = boardX + startX * 60 - offsetX;
            y1 = boardY + startY * 75 + offsetY;
            y2 = boardY + startY * 75 - offsetY;
            x3 = boardX + endX * 60 + offsetX;
            x4 = boardX + endX * 60 - offsetX;
            y3 = boardY + endY * 75 + offsetY;
            y4 = boardY + endY * 75 - offsetY;

            switch (theme) {
                case 0:
                    gfx.setColor(26, 126, 152);
                    break;
                case 1:
                    gfx.setColor(145, 42, 42);
                    break;
                case 2:
                    gfx.setColor(117, 145, 42);
                    break;
            }
            gfx.fillTriangle(x1, y1, x3, y3, x4, y4);
            gfx.fillTriangle(x4, y4, x2, y2, x1, y1);
            // The last quadrilateral drawn is kept for the failure flash below.
            vertX1 = x1;
            vertY1 = y1;
            vertX4 = x3;
            vertY4 = y3;
            vertX3 = x4;
            vertY3 = y4;
            vertX2 = x2;
            vertY2 = y2;
        }
        // The last drawn segment blinks red after a wrong move.
        if (puzzleFailed) {
            // run raises flashFrame once per loop pass while puzzleFailed is set, so the wrong
            // segment switches between red and the theme colour about every 60 ms until the switch
            // to screen 7.
            if (flashFrame % 2 == 0) {
                gfx.setColor(255, 59, 59);
            }
            else {
                switch (theme) {
                    case 0:
                        gfx.setColor(26, 126, 152);
                        break;
                    case 1:
                        gfx.setColor(145, 42, 42);
                        break;
                    case 2:
                        gfx.setColor(117, 145, 42);
                        break;
                }
            }
            gfx.fillTriangle(vertX1, vertY1, vertX4, vertY4, vertX3, vertY3);
            gfx.fillTriangle(vertX3, vertY3, vertX2, vertY2, vertX1, vertY1);
        }
        // Unvisited points show the plain tile frame and visited ones the lit frame.
        for (int t = 0; t < LevelData.levels[puzzleIndex].length; t++) {
            int level_x = LevelData.levels[puzzleIndex][t][0];
            int level_y = LevelData.levels[puzzleIndex][t][1];
            if (!visited[puzzleIndex][level_x][level_y]) {
                for (int s = 0; s < 3; s++) {
                    if (themeSelected[s]) {
                        spriteSheet.drawFrameAt(gfx, tileIcons[s], boardX + level_x * 60 - 19,
                                boardY + level_y * 75 - 19, 0);
                    }
                }
            }
            else {
                for (int s = 0; s < 3; s++) {
                    if (themeSelected[s]) {
                        spriteSheet.drawFrameAt(gfx, litDotIcons[s], boardX + level_x * 60 - 19,
                                boardY + level_y * 75 - 19, 0);
                    }
                }
            }

            // The marked dot gets the larger current-dot frame, 23 px up and left, and its cell is
            // stored in highlightX/Y so the next move can clear its mark.
            if (marked[puzzleIndex][level_x][level_y]) {
                highlightX = level_x;
                highlightY = level_y;
                for (int s = 0; s < 3; s++) {
                    if (themeSelected[s]) {
                        spriteSheet.drawFrameAt(gfx, currentDotIcons[s], boardX + highlightX * 60 - 23,
                                boardY + highlightY * 75 - 23, 0);
                    }
                }
            }
        }
        switch (theme) {
            case 0:
                gfx.setColor(26, 126, 152);
                break;
            case 1:
                gfx.setColor(145, 42, 42);
                break;
            case 2:
                gfx.setColor(117, 145, 42);
        }

        // The label is 1-based, from puzzleIndex.
        fontSmall.drawText(gfx, "Puzzle#" + (puzzleIndex + 1), 1, 10, 0);
        // Key-only devices draw the cursor frame offset 13 px left and 6 px up of the cursor's
        // grid point.
        if (!hasPointer) {
            spriteSheet.drawFrameAt(gfx, 32, boardX + cursorX * 60 - 13,
                    boardY + cursorY * 75 - 6, 0);
        }
    }

    /**
     * Plays the solution back: draws the first hintStep points of the level in order, joined and
     * lit, over unlit dots, while run raises hintStep every 16 loop passes. Once hintStep passes
     * the point count, hintEnd is set and hintStep is held at length + 1, and run returns to the
     * board at its next step.
     */
    private void drawHintPath(Graphics gfx, int level) {
        if (hintStep <= LevelData.levels[puzzleIndex].length) {
            drawBoard(gfx, level);
        }

        // Past the end nothing is drawn, so the finished hint stays on screen until run leaves
        // screen 12.
        if (hintStep > LevelData.levels[puzzleIndex].length) {
            hintEnd = true;
            hintStep = 1 + LevelData.levels[puzzleIndex].length;
        }

        if (hintStep <= LevelData.levels[puzzleIndex].length) {
            for (int i = 0; i < LevelData.levels[puzzleIndex].length; i++) {
                int x = LevelData.levels[puzzleIndex][i][0];
                int y = LevelData.levels[puzzleIndex][i][1];
                for (int j = 0; j < 3; j++) {
                    if (themeSelected[j]) {
                        spriteSheet.drawFrameAt(gfx, tileIcons[j], boardX + x * 60 - 19, boardY + y * 75 - 19, 0);
                    }
                }
            }
        }

        if (hintStep <= LevelData.levels[puzzleIndex].length) {
            // Segment i joins points i - 1 and i, drawn with the same 5 px offset band as the
            // board lines.
            for (int i = 0; i < hintStep; i++) {
                if (i > 0) {
                    int prevX = LevelData.levels[puzzleIndex][i - 1][0];
                    int prevY = LevelData.levels[puzzleIndex][i - 1][1];
                    int currX = LevelData.levels[puzzleIndex][i][0];
                    int currY = LevelData.levels[puzzleIndex][i][1];

                    int dx, dy;
                    if (currX - prevX != 0) {
                        double angle = Math.toRadians(90.0 + Math.toDegrees(MathUtil.slopeAngle((double) (prevY - currY) / (prevX - currX))));
                        dy = (int) (Math.sin(angle) * 5.0);
                        dx = (int) (Math.cos(angle) * 5.0);
                    } else {
                        dx = 5;
                        dy = 0;
                    }

                    int x1 = boardX + prevX * 60 + dx;
                    int x2 = boardX + prevX * 60 - dx;
                    int y1 = boardY + prevY * 75 + dy;
                    int y2 = boardY + prevY * 75 - dy;
                    int x3 = boardX + currX * 60 + dx;
                    int x4 = boardX + currX * 60 - dx;
                    int y3 = boardY + currY * 75 + dy;
                    int y4 = boardY + currY * 75 - dy;

                    switch (theme) {
                        case 0:
                            gfx.setColor(26, 126, 152);
                            break;
                        case 1:
                            gfx.setColor(145, 42, 42);
                            break;
                        case 2:
                            gfx.setColor(117, 145, 42);
                            break;
                        default:
                            break;
                    }

                    gfx.fillTriangle(x1, y1, x3, y3, x4, y4);
                    gfx.fillTriangle(x4, y4, x2, y2, x1, y1);
                }

                int currX = LevelData.levels[puzzleIndex][i][0];
                int currY = LevelData.levels[puzzleIndex][i][1];

                if (i > 0) {
                    int prevX = LevelData.levels[puzzleIndex][i - 1][0];
                    int prevY = LevelData.levels[puzzleIndex][i - 1][1];

                    for (int j = 0; j < 3; j++) {
                        if (themeSelected[j]) {
                            spriteSheet.drawFrameAt(gfx, litDotIcons[j], boardX + prevX * 60 - 19, boardY + prevY * 75 - 19, 0);
                        }
                    }
                }

                for (int j = 0; j < 3; j++) {
                    if (themeSelected[j]) {
                        spriteSheet.drawFrameAt(gfx, litDotIcons[j], boardX + currX * 60 - 19, boardY + currY * 75 - 19, 0);
                        hintX = currX;
                        hintY = currY;
                    }
                }
            }

            // run sets hintBlink from about the eighth pass of each step and this draw clears it
            // after use, so the marker on the last lit point shows frame 31 early in a step and
            // frame 32 later.
            if (!hintBlink) {
                spriteSheet.drawFrameAt(gfx, 31, boardX + hintX * 60 - 13, boardY + hintY * 75 - 6, 0);
                return;
            }
            spriteSheet.drawFrameAt(gfx, 32, boardX + hintX * 60 - 13, boardY + hintY * 75 - 6, 0);
            hintBlink = false;
        }
    }

    /**
     * When the canvas is hidden during play or a hint, the clock is banked into carriedTime and
     * the pause menu is shown, the same as pressing pause.
     */
    public final void hideNotify() {
        if (screen == 6 || screen == 12) {
            timer.tick();
            carriedTime = timer.secs + timer.mins * 60 + carriedTime;
            timer = new GameTimer();
            if (classicMode) {
                menuMode = 2;
            }
            if (timedMode) {
                menuMode = 3;
            }
            screen = 2;
        }
    }

    /**
     * resetTimer makes the next drawTimers copy carriedTime into pausedTime, so the clock
     * continues from the banked seconds.
     */
    public final void showNotify() {
        resetTimer = true;
    }

    /**
     * Endless loop of about 60 ms plus drawing time per pass: counts the logo and splash (51
     * passes each), the hint step timer, the pause after a solve (8 passes to screen 8) and the
     * failure flash (11 passes to screen 7), then requests a repaint. It never exits, and an
     * interrupted sleep is ignored.
     */
    public final void run() {
        int splashTick = 0, splashTime = 0, hintTick = 0, solvedTime = 0;
        while (true) {
            if (screen == 0) {
                ++splashTick;
            }
            // More than 50 passes, about 3 seconds at 60 ms, ends the logo.
            if (splashTick > 50) {
                splashTick = 0;
                screen = 1;
            }
            if (screen == 1) {
                ++splashTime;
            }
            // On first launch the splash leads to the theme selector and themeChosen is stored as
            // 1, so later launches go to the main menu.
            if (splashTime > 50) {
                splashTime = 0;
                if (themeChosen == 0) {
                    screen = 9;
                    ProgressStore.saveThemeChosen(0, 1);
                } else {
                    screen = 2;
                }
            }
            if (screen == 12) {
                ++hintTick;
            }
            // Each hint step lasts 16 passes: hintBlink is raised from the eighth, and at the end
            // hintStep grows; if drawHintPath has flagged the end, the board is shown again.
            if (hintTick > 7) {
                hintBlink = true;
            }
            if (hintTick > 15) {
                hintTick = 0;
                hintStep++;
                if (hintEnd) {
                    hintEnd = false;
                    hintStep = 1;
                    screen = 6;
                }
            }
            // puzzleSolved is cleared when screen 8 opens, which stops this counter until the next
            // solve.
            if (puzzleSolved) {
                ++solvedTime;
            }
            if (solvedTime > 7) {
                solvedTime = 0;
                screen = 8;
                puzzleSolved = false;
            }
            // puzzleFailed is cleared at the switch to screen 7, so flashFrame restarts from 0 for
            // the next failure.
            if (puzzleFailed) {
                ++flashFrame;
            }
            if (flashFrame > 10) {
                flashFrame = 0;
                screen = 7;
                puzzleFailed = false;
            }
            try {
                // Sets the pace of every counter above, and through repaint the pace of the board
                // clock ticks, the select-page animation and the about scroll.
                Thread.sleep(60L);
            } catch (Exception ex) {
            }
            repaint();
        }
    }
}
