package de.callalor.uitools.splash;

/**
 * Schnittstelle für das SplashScreen Objekt.
 *
 *
 */

public interface ISplashScreen {
  /**
   * Setzen des Anzeigetexts.
   * 
   * @param notiz
   *               Anzeigetext
   */
  public void setNote(String notiz);
  /**
   * Setzen der Position in der ProgressBar.
   * 
   * @param progress
   *               wert
   */
  public void setProgress(int progress);
}
