import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the game in MicroEmulator's Headless phone, 360x640 touch screen, in the test JVM, and drives
// its canvas as the phone would. Each test class gets a JVM of its own, so a fresh phone and RMS.
final class Phone {

    /**
     * Soft key codes of the emulated phone.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static GlowPuzzleMIDlet midlet;
    static GlowCanvas canvas;

    static void start() throws Exception {
        // The system class loader makes the MIDlet run on the test's own classes, so the static
        // fields the tests read are the game's.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "360", "640", "GlowPuzzleMIDlet"});
        // Waits up to 10 s for the canvas.
        for (int i = 0; i < 100 && canvas == null; i++) {
            Thread.sleep(100);
            if (MIDletBridge.getCurrentMIDlet() instanceof GlowPuzzleMIDlet) {
                midlet = (GlowPuzzleMIDlet) MIDletBridge.getCurrentMIDlet();
                canvas = (GlowCanvas) Display.getDisplay(midlet).getCurrent();
            }
        }
        Assert.assertNotNull("the MIDlet shows its canvas", canvas);
    }

    // Past the logo and splash, and past theme select on a first run, to the main menu.
    static void startAtMainMenu() throws Exception {
        start();
        waitForScreen(9);
        // The left soft key confirms the theme.
        tap(30, 620);
        waitForScreen(2);
    }

    // From the main menu: PLAY, CLASSIC, then the tile of puzzle 1.
    static void openFirstPuzzle() throws Exception {
        tap(180, 211);
        tap(180, 298);
        waitForScreen(3);
        tap(66, 215);
        waitForScreen(6);
    }

    // From the board: the pause soft key, then HOME, back to the main menu.
    static void pauseAndGoHome() throws Exception {
        tap(30, 620);
        waitForScreen(2);
        // HOME sits lower in classic mode's pause menu.
        tap(180, flag("classicMode") ? 430 : 408);
        waitForScreen(2);
    }

    static Object get(Object target, String name) throws Exception {
        Field field = field(target, name);
        // A Class means a static field; any other object means that object's field.
        return field.get(target instanceof Class ? null : target);
    }

    static int screen() throws Exception {
        return intField("screen");
    }

    static int intField(String name) throws Exception {
        return ((Integer) get(canvas, name)).intValue();
    }

    static boolean flag(String name) throws Exception {
        return ((Boolean) get(canvas, name)).booleanValue();
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops alpha, so colours compare as plain RGB.
        return rgb[0] & 0xFFFFFF;
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        Field field = (target instanceof Class ? (Class) target : target.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void waitForScreen(int screen) throws Exception {
        // Waits up to 10 s, then another 150 ms so the new screen settles.
        for (int i = 0; i < 200 && screen() != screen; i++) {
            Thread.sleep(50);
        }
        Assert.assertEquals("screen", screen, screen());
        Thread.sleep(150);
    }

    static void tap(int x, int y) throws Exception {
        // Each event gets 150 ms for the canvas to act before the next one.
        canvas.pointerPressed(x, y);
        Thread.sleep(150);
        canvas.pointerReleased(x, y);
        Thread.sleep(150);
    }

    static void key(int keyCode) throws Exception {
        canvas.keyPressed(keyCode);
        Thread.sleep(150);
    }

    // The board's dot x, y of the grid, where the canvas draws it on the 360x640 screen.
    static void tapDot(int[] dot) throws Exception {
        // Dot {1, 2} is tapped at (120, 245). Press and release come with no pause.
        canvas.pointerPressed(60 + dot[0] * 60, 95 + dot[1] * 75);
        canvas.pointerReleased(60 + dot[0] * 60, 95 + dot[1] * 75);
    }
}
