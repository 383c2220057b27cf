import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// The game's memory, kept in RMS. The record store holds four records of ints: the theme by slot,
// the first-run theme choice by slot, the unlocked flags by puzzle and the best times by puzzle.
// Nothing stored yet reads as 0.
public final class ProgressStore {

    public static int themeCount = 3;
    private static final String STORE_NAME = "GlowPuzzle";
    private static final int THEME = 0, THEME_CHOSEN = 1, UNLOCKED = 2, BEST_TIME = 3;
    private static int[][] records = new int[4][0];

    public ProgressStore() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            for (int record = 0; record < records.length; record++) {
                if (record < store.getNumRecords()) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(record + 1)));
                    records[record] = new int[in.available() / 4];
                    for (int i = 0; i < records[record].length; i++) {
                        records[record][i] = in.readInt();
                    }
                } else {
                    store.addRecord(new byte[0], 0, 0);
                    records[record] = new int[0];
                }
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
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
        if (bestTime(puzzle) == 0 || seconds < bestTime(puzzle)) {
            write(BEST_TIME, puzzle, seconds);
        }
    }

    private static int read(int record, int index) {
        return index < records[record].length ? records[record][index] : 0;
    }

    private static void write(int record, int index, int value) {
        if (index >= records[record].length) {
            int[] grown = new int[index + 1];
            System.arraycopy(records[record], 0, grown, 0, records[record].length);
            records[record] = grown;
        }
        records[record][index] = value;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < records[record].length; i++) {
                out.writeInt(records[record][i]);
            }
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            store.setRecord(record + 1, bytes.toByteArray(), 0, bytes.size());
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
