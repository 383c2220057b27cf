import javax.microedition.lcdui.Canvas;

// The soft keys as the game names them, after the screen side their icons stand on:
// leftKey is the key under the right soft-key icon, rightKey the key under the left one.
public final class GameKeys {

    public static String storeName;

    public static void init(Canvas canvas) {
        String platform = System.getProperty("microedition.platform");
        storeName = platform != null && platform.toLowerCase().indexOf("nokia") >= 0 ? "nokia" : "getjar";
    }

    // Nokia, Sony Ericsson and MicroEmulator: left soft key -6, right soft key -7.
    public static int leftKey(Canvas canvas) {
        return -7;
    }

    public static int rightKey(Canvas canvas) {
        return -6;
    }
}
