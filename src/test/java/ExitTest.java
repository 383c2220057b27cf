/*
 * Starts the game at the main menu, taps the bottom-right soft key and, after half a second,
 * expects the emulator to run this MIDlet no more.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void theMainMenusExitSoftKeyEndsTheGame() throws Exception {
        Phone.startAtMainMenu();
        Phone.tap(330, 620);
        Thread.sleep(500);
        assertFalse("the game has ended", MIDletBridge.getCurrentMIDlet() instanceof GlowPuzzleMIDlet);
    }
}
