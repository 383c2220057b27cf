/*
 * Picks a theme on the first-run theme screen, then builds a second canvas to check that the theme
 * and the first-run flag were read back from the store. From the main menu it reopens the theme
 * screen, where each RIGHT or LEFT key press stores the theme it moves to.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ThemeTest {

    @Test
    public void aThemePickedIsSavedAndReadBackAtTheNextStart() throws Exception {
        Phone.start();
        Phone.waitForScreen(9);
        Phone.tap(277, 320);
        assertEquals(2, Phone.get(Phone.canvas, "theme"));
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitForScreen(2);
        GlowCanvas restarted = new GlowCanvas(Phone.midlet);
        assertEquals(2, Phone.get(restarted, "theme"));
        assertEquals(1, Phone.get(restarted, "themeChosen"));

        Phone.tap(180, 277);
        Phone.waitForScreen(9);
        Phone.key(Phone.canvas.getKeyCode(Canvas.RIGHT));
        // With three themes, RIGHT from theme 2 wraps round to 0, and LEFT from 0 goes back to 2.
        assertEquals(0, ProgressStore.loadTheme(0));
        Phone.key(Phone.canvas.getKeyCode(Canvas.LEFT));
        assertEquals(2, ProgressStore.loadTheme(0));
    }
}
