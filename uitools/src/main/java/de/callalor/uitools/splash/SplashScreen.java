package de.callalor.uitools.splash;

import javax.swing.JWindow;

/**
 * Basisklasse für SplashScreen Objekte.
 *
 *
 */
public abstract class SplashScreen extends JWindow implements ISplashScreen {
    // Für Vererbung ...
    public void setNote(String notiz) {
    };

    /**
     * Both callbacks are empty defaults. A subclass that overrides neither ignores notes and
     * progress values without error.
     */
    public void setProgress(int progress) {
    };
}
