import javax.microedition.rms.RecordStore;

// The game's memory, kept in RMS. The record store holds four records of 4-byte big-endian ints:
// the theme by slot, the first-run theme choice by slot, the unlocked flags by puzzle and the best
// times by puzzle. Nothing stored yet reads as 0.
public final class ProgressStore {

    public static int themeCount = 3;
    private static final String STORE_NAME = "GlowPuzzle";
    private static final int THEME = 0, THEME_CHOSEN = 1, UNLOCKED = 2, BEST_TIME = 3;
    /**
     * Each array starts empty and grows only in write; a read past its end gives 0.
     */
    private static int[][] records = new int[4][0];
    // Records changed since their last save: one whose save failed is written with the next save.
    private static boolean[] unsaved = new boolean[4];

    public ProgressStore() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            for (int record = 0; record < records.length; record++) {
                byte[] data = null;
                if (record < store.getNumRecords()) {
                    // RMS record IDs start at 1, so record r is kept under ID r + 1; this relies
                    // on the store's IDs running 1 to n with none deleted.
                    data = store.getRecord(record + 1);
                } else {
                    // Adds the missing record with no data so that setRecord in write finds its ID
                    // later.
                    store.addRecord(null, 0, 0);
                }
                // A record with no data reads as null.
                records[record] = new int[data == null ? 0 : data.length / 4];
                /**
                 * Four bytes make one int, high byte first: 00 00 01 2C reads as 300. Bytes past
                 * the last multiple of 4 are dropped.
                 */
                for (int i = 0; i < 4 * records[record].length; i++) {
                    records[record][i / 4] = records[record][i / 4] << 8 | data[i] & 0xFF;
                }
            }
        } catch (Exception ex) {
            // A failure leaves the records not yet read as they were before this call.
            ex.printStackTrace();
        } finally {
            close(store);
        }
    }

    public static int loadTheme(int slot) {
        return read(THEME, slot);
    }

    public static void saveTheme(int slot, int theme) {
        write(THEME, slot, theme);
    }

    public static int loadThemeChosen(int slot) {
        return read(THEME_CHOSEN, slot);
    }

    public static void saveThemeChosen(int slot, int value) {
        write(THEME_CHOSEN, slot, value);
    }

    public static boolean isUnlocked(int puzzle) {
        return read(UNLOCKED, puzzle) == 1;
    }

    public static void setUnlocked(int puzzle, boolean unlocked) {
        write(UNLOCKED, puzzle, unlocked ? 1 : 0);
    }

    public static int bestTime(int puzzle) {
        return read(BEST_TIME, puzzle);
    }

    // The game passes no player name, so none is kept.
    public static void saveTime(int puzzle, int seconds, String name) {
        // 0 means no time yet, so the first time is always kept; after that, only a strictly
        // faster one is.
        if (bestTime(puzzle) == 0 || seconds < bestTime(puzzle)) {
            write(BEST_TIME, puzzle, seconds);
        }
    }

    private static int read(int record, int index) {
        // A negative index throws.
        return index < records[record].length ? records[record][index] : 0;
    }

    private static void write(int record, int index, int value) {
        if (index >= records[record].length) {
            // Grows to exactly index + 1; the new slots are 0 and read as nothing stored.
            int[] grown = new int[index + 1];
            System.arraycopy(records[record], 0, grown, 0, records[record].length);
            records[record] = grown;
        }
        records[record][index] = value;
        unsaved[record] = true;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            // Rewrites every unsaved record, not only this one, so earlier failed saves are
            // retried.
            for (int changed = 0; changed < records.length; changed++) {
                if (unsaved[changed]) {
                    byte[] data = new byte[4 * records[changed].length];
                    for (int i = 0; i < data.length; i++) {
                        // Shifts of 24, 16, 8 and 0 give the high byte first: 300 becomes 00 00 01
                        // 2C.
                        data[i] = (byte) (records[changed][i / 4] >> 24 - 8 * (i % 4));
                    }
                    store.setRecord(changed + 1, data, 0, data.length);
                    // Cleared only after setRecord returns, so a throw keeps the record flagged.
                    unsaved[changed] = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
