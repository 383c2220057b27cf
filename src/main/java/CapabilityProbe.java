import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// A Canvas made only to ask the phone whether it has a touch screen; it is never shown.
public final class CapabilityProbe extends Canvas {

    CapabilityProbe(Canvas owner) {
    }

    protected void paint(Graphics gfx) {
    }
}
