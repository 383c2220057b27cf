import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

// Stand-in for Vserv's ad SDK (no registry serves it): shows no end-of-app ad, only ends the MIDlet
// as the real agent does once its ad is closed.
public class VservAgent {

    private MIDlet midlet;

    public VservAgent(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
