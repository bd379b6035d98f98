package de.callalor.uitools.splash;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

/**
 * Die SplashScreenViewer Klasse zeigt zu Beginn der Ausführung der Hauptklasse ein Standard SplashScreen an.
 *
 *
 */

public class SplashScreenViewer {
    /* Zeit in Millisekunden, die im Fehlerfall gewartet wird - 20 Sekunden */
    public static final int PAUSE_ERROR = 20000;
    /* Zeit in Millisekunden, die im Erfolgsfall gewartet wird - 2 Sekunden */
    public static final int PAUSE_OK = 2000;

    private static ImageIcon splashImage;

    // Standard Bild Prefix
    private static final String imagesPrefix = "/images";

    // Standard SplashScreen
    private SplashScreen splashWindow = null;

    // Singleton
    private static SplashScreenViewer instance = null;

    /**
     * Statische get-Funktion für das interne Singleton.
     *
     * @return Ansicht-Schnittstelle für das SplashScreen Objekt.
     */
    public static SplashScreenViewer getInstance() {
        // Created on the first call; later calls return the same viewer.
        if (instance == null) {
            instance = new SplashScreenViewer();
        }
        return instance;
    }

    /**
     * @return Schnittstelle für das interne SplashScreen Objekt.
     */
    public SplashScreen getSplashScreen() {
        return splashWindow;
    }

    /**
     * @param splashWindow
     *            Setzen des Standard SplashScreen Objekts.
     */
    public void setSplashScreen(SplashScreen splashWindow) {
        this.splashWindow = splashWindow;
    }

    protected SplashScreenViewer() {
        splashWindow = null;
    }

    /**
     * Schließt den SplashScreen.
     *
     * @param error -
     *            true, wenn ein Fehler aufgetreten ist (längere Wartezeit)
     */
    public void close(boolean error) {
        // With no screen set, or after an earlier close, this returns at once and does not wait.
        if (splashWindow == null) {
            return;
        }

        try {
            // Blocks the calling thread for 20 s after an error or 2 s otherwise, keeping the
            // screen visible. An interrupt ends the wait early and closing still proceeds.
            Thread.sleep(error ? PAUSE_ERROR : PAUSE_OK);
        } catch (InterruptedException e) {
        }
        ;
        splashWindow.setVisible(false);
        splashWindow.dispose();
        // Cleared so that later show or close calls do nothing until setSplashScreen is called
        // again.
        splashWindow = null;
    }

    /**
     *
     * SplashScreen anzeigen.
     */
    public void show() {
        if (splashWindow == null) {
            return;
        }

        Dimension windowSize;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Packing first makes getPreferredSize reflect the laid-out content.
        splashWindow.pack();
        windowSize = splashWindow.getPreferredSize();

        // Clamping keeps the centred position from going negative. For example, a 506 x 300 window
        // on a 1024 x 768 screen goes to (259, 234). Only the position uses these values, because
        // the second pack resets the size to the preferred size.
        if (windowSize.height > screenSize.height) {
            windowSize.height = screenSize.height;
        }
        if (windowSize.width > screenSize.width) {
            windowSize.width = screenSize.width;
        }

        splashWindow.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
        splashWindow.pack();

        splashWindow.setVisible(true);

        try {
            // Blocks for one second after showing, then raises the window and requests focus.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        splashWindow.toFront();
        splashWindow.requestFocus();
    }
}
