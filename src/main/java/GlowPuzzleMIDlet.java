/*
 * Shows the game screen: the first startApp builds the canvas, displays it and runs it on its own
 * thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GlowPuzzleMIDlet extends MIDlet {

    private GlowCanvas canvas;

    protected void startApp() {
        // MIDP calls startApp again on each resume, so this check stops a second canvas and
        // thread.
        if (canvas == null) {
            canvas = new GlowCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
