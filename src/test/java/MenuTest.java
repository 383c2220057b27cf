/*
 * Checks the main menu's instructions, about, pro-version and more items on one game started once.
 * The pro-version item asks the platform to open a store page, which MicroEmulator reports as a
 * message; a listener collects the texts of all such messages so the tests can look for the
 * expected link.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

// The main menu's other items, each test from the main menu back to it.
public class MenuTest {

    /**
     * Every message text since the class started, one per line; it is never cleared, so later
     * checks search all earlier messages too.
     */
    private static final StringBuffer messages = new StringBuffer();

    @BeforeClass
    public static void startAtMainMenu() throws Exception {
        // Registered before the game starts, so no message from the game is missed.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.append(text).append('\n');
            }
        });
        Phone.startAtMainMenu();
    }

    @Test
    public void instructionsShowAndBackReturns() throws Exception {
        // 180, 409 opens the instructions (screen 10); the right soft key goes back to the main
        // menu.
        Phone.tap(180, 409);
        Phone.waitForScreen(10);
        assertTrue(Phone.flag("showInstructions"));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForScreen(2);
    }

    @Test
    public void aboutScrollsTheCredits() throws Exception {
        Phone.tap(180, 475);
        Phone.waitForScreen(10);
        Thread.sleep(300);
        // After 300 ms the credits have moved up by more than 4 pixels; leaving the screen resets
        // the offset to 0.
        assertTrue("credits scroll", Phone.intField("creditsOffset") < -4);
        Phone.tap(330, 620);
        Phone.waitForScreen(2);
        assertEquals(0, Phone.get(Phone.canvas, "creditsOffset"));
    }

    @Test
    public void proVersionAsksThePhoneForTheStorePage() throws Exception {
        // The pro-version item keeps the main menu showing; the platform property names no
        // matching maker here, so the default store's link is expected.
        Phone.tap(180, 343);
        Phone.waitForScreen(2);
        Thread.sleep(300);
        assertTrue(messages.toString(), messages.toString().indexOf("http://www.getjar.com/glowpuzzlepro") >= 0);

        // Set before a second canvas is built; that canvas is never shown, so its screen is forced
        // to the main menu and it is driven by key presses, DOWN twice then FIRE on the same item,
        // expecting the other store's link.
        System.setProperty("microedition.platform", "Nokia6300");
        GlowCanvas nokia = new GlowCanvas(Phone.midlet);
        Phone.set(nokia, "screen", Integer.valueOf(2));
        nokia.keyPressed(nokia.getKeyCode(Canvas.DOWN));
        nokia.keyPressed(nokia.getKeyCode(Canvas.DOWN));
        nokia.keyPressed(nokia.getKeyCode(Canvas.FIRE));
        Thread.sleep(300);
        assertTrue(messages.toString(), messages.toString().indexOf("http://store.ovi.com/content/269034") >= 0);
    }

    @Test
    public void moreShowsThePromotionAndBackReturnsToTheGame() throws Exception {
        // 180, 541 shows a Form; the headless phone has no buttons, so its first command, Back, is
        // fired through MicroEmulator's display access, reaching the non-public getCommands by
        // reflection.
        Phone.tap(180, 541);
        Displayable promotion = Display.getDisplay(Phone.midlet).getCurrent();
        assertTrue(promotion instanceof Form);
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Command back = (Command) ((Vector) getCommands.invoke(promotion)).elementAt(0);
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(back, promotion);
        Thread.sleep(150);
        assertSame(Phone.canvas, Display.getDisplay(Phone.midlet).getCurrent());
        assertEquals(2, Phone.screen());
    }
}
