package program;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: owns the canvas and gives the rest of the game access to the MIDlet instance
public class CMidlet extends MIDlet {
    // The running MIDlet (platformRequest, notifyDestroyed, SMS billing)
    public static CMidlet midlet;
    // Application id handed to the SMS billing SDK; the "appId" property of the JAD/manifest
    public static String appId;

    public CMidlet() {
        // Set in the constructor, so midlet is available before startApp runs.
        midlet = this;
        // getAppProperty returns null when the property is not defined.
        appId = getAppProperty("appId");
    }

    // First start creates the canvas and its frame loop; a resume shows the same canvas again
    protected void startApp() {
        // startApp also runs on resume; the canvas is only built when there is none yet.
        if (Input.canvas == null) {
            new Input();
        }
        Display.getDisplay(this).setCurrent(Input.canvas);
    }

    protected void pauseApp() {
    }

    // Stops the frame loop
    public void destroyApp(boolean unconditional) {
        // destroyApp can arrive before any canvas exists.
        if (Input.canvas != null) {
            Input.canvas.stop();
        }
    }
}
