/*
 * Entry point of the MIDlet: the first startApp builds the game screen, copies application
 * descriptor properties into public static fields that other code reads, and shows the screen;
 * later startApp calls only resume it. Pause and destroy forward to the same screen, so both
 * assume startApp has already run once.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Connection;
import unnamed.GameScreen;

public class GameMIDlet extends MIDlet {
    private Connection gameCanvas;
    public static GameMIDlet instance = null;
    public static boolean appStarted = false;
    public static boolean motoKeys = false;
    public static boolean galleryEnabled = false;
    public static boolean roundSaving = false;
    public static boolean catalogEnabled;
    public static String catalogUrl;
    public static String version;
    public static String clientLogo;

    /**
     * Publishes this object through the static instance before startApp runs, which is why
     * startApp can read properties through instance.
     */
    public GameMIDlet() {
        instance = this;
    }

    public void startApp() {
        // A null screen marks the first start; on a restart after pauseApp the properties are not
        // read again.
        if (gameCanvas == null) {
            gameCanvas = new GameScreen(this);
            version = getAppProperty("MIDlet-Version");
            clientLogo = getAppProperty("CLIENT-LOGO-ENABLE");
            System.out.println(new StringBuffer("clientLogoEnable: ").append(clientLogo).toString());
            catalogUrl = getAppProperty("UNITYGAMECATALOG");
            // Missing and empty property values both leave the catalog off.
            if (catalogUrl == null || catalogUrl.equals("")) {
                catalogEnabled = false;
            } else {
                catalogEnabled = true;
            }
            appStarted = true;
            String motoEnabledS = instance.getAppProperty("MOTO-KEYS");
            // Each switch is on only for the exact lowercase value true; a missing property, TRUE
            // or yes all leave it off.
            if (motoEnabledS != null && motoEnabledS.equals("true")) {
                motoKeys = true;
            } else {
                motoKeys = false;
            }
            String galleryS = instance.getAppProperty("GALLERY-ENABLE");
            if (galleryS != null && galleryS.equals("true")) {
                galleryEnabled = true;
            } else {
                galleryEnabled = false;
            }
            String roundSaveS = instance.getAppProperty("ROUND-SAVING");
            if (roundSaveS != null && roundSaveS.equals("true")) {
                roundSaving = true;
            } else {
                roundSaving = false;
            }
            Display.getDisplay(this).setCurrent(gameCanvas);
        } else {
            gameCanvas.showNotify();
        }
    }

    public void destroyApp(boolean unconditional) {
        gameCanvas.setState(3);
    }

    public void pauseApp() {
        gameCanvas.hideNotify();
    }

    public static GameMIDlet getInstance() {
        return instance;
    }
}
