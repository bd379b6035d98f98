package com.calvalia.library.security.algo;

import java.security.Key;

/**
 * <p>Diese Klasse ist nicht für Schlüssel mit variabler Länge sinnvoll.
 * Diese Klasse ist passend für Algos bei denen die Schlüssellänge
 * fest ist, wie z.B. DES</p>
 */
public class DESKey implements Key {
  
  private byte[] mbyKey;
  
  
  /* Creates a new instance of DESKey */
  public DESKey(byte[] key) {
    mbyKey = key;
  }
  
  // implementiere java.security.Key
  
  /**
   * gibt String des verwendeten Verschlüsselungsalgos "DES" zurück.
   * @return der String "DES"
   */
  public String getAlgorithm(){ return "DES"; }
  
  /**
   * Gibt das enkodierte Format, das hier "RAW" ist, zurück.
   * @return String "RAW"
   */
  public String getFormat(){ return "RAW"; }
  
  /**
   * Es ist zu empfehlen, dieses Array nur zu lesen, weil eine Änderung des
   * Rückgabewertes zu einem <b>nicht funktionierenden Schlüssel</b> führen könnte,
   * weil diese Klasse keine Kopie dieses Arrays erstellt.
   * @return den Schlüssel, den diese Klasse enthält.
   */
  public byte[] getEncoded(){ return mbyKey; }
}
