import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

// Stand-in for the second agent of Vserv's ad SDK (no registry serves it): the same as VservAgent.
public class VSERV_BCI_CLASS_000 extends VservAgent {

    public VSERV_BCI_CLASS_000(MIDlet midlet, Hashtable config) {
        super(midlet, config);
    }
}
