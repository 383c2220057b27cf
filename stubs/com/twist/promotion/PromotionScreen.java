package com.twist.promotion;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

// Stand-in for the maker's "more games" promotion (no registry serves it): a plain screen naming
// what it was asked to promote, with Back to the screen that opened it.
public class PromotionScreen implements CommandListener {

    private MIDlet midlet;
    private Displayable previous;

    public PromotionScreen(MIDlet midlet) {
        this.midlet = midlet;
    }

    public void show(Displayable previous, MIDlet midlet, String category, String language,
            String count, String appId) {
        this.previous = previous;
        this.midlet = midlet;
        Form form = new Form("More Games");
        form.append("Category: " + category + "\nLanguage: " + language);
        form.addCommand(new Command("Back", Command.BACK, 1));
        form.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(form);
    }

    public void commandAction(Command command, Displayable displayable) {
        Display.getDisplay(midlet).setCurrent(previous);
    }
}
