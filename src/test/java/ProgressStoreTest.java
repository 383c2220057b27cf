/*
 * Checks that saveTime keeps only a faster time, and that written values reach RMS: the in-memory
 * records are emptied by reflection and then rebuilt by the constructor from the store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProgressStoreTest {

    @Test
    public void theBestTimeIsKeptAndProgressIsReadBackAfterARestart() throws Exception {
        Phone.start();
        ProgressStore.saveTime(3, 50, "");
        ProgressStore.saveTime(3, 70, "");
        assertEquals("a slower time is not kept", 50, ProgressStore.bestTime(3));
        ProgressStore.saveTime(3, 40, "");
        assertEquals(40, ProgressStore.bestTime(3));
        // Index 30 grows the unlocked record to 31 entries; index 31 is past its end, so it reads
        // 0, which is false.
        ProgressStore.setUnlocked(30, true);
        ProgressStore.saveTheme(0, 1);

        Phone.set(ProgressStore.class, "records", new int[4][0]);
        new ProgressStore();
        assertEquals(40, ProgressStore.bestTime(3));
        assertTrue(ProgressStore.isUnlocked(30));
        assertFalse("nothing stored reads as false", ProgressStore.isUnlocked(31));
        assertEquals(1, ProgressStore.loadTheme(0));
    }
}
