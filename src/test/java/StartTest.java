/*
 * Starts a fresh game through screens 0, 1 and then 9, and expects slot 0's first-run theme choice
 * stored as 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void logoAndSplashLeadToThemeSelectOnTheFirstRun() throws Exception {
        Phone.start();
        assertEquals(0, Phone.screen());
        Phone.waitForScreen(1);
        Phone.waitForScreen(9);
        assertEquals(1, ProgressStore.loadThemeChosen(0));
    }
}
