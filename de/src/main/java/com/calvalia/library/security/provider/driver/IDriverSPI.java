/*
 * Operations a smart-card library implementation provides to Driver, which forwards each call
 * after its own key and login checks. Driver.init creates implementations reflectively, using a
 * public no-argument constructor or a one-argument constructor that receives the library name.
 */
package com.calvalia.library.security.provider.driver;

import com.calvalia.library.security.VerificationData;
import com.calvalia.library.security.provider.KeyIdentification;

import java.util.Vector;


public interface IDriverSPI 
{	
	int  login(byte [] pin, KeyIdentification mKey);
  Vector getKeys();
  boolean logout(KeyIdentification mKey);
  boolean findToken(KeyIdentification mKey);
  void close();
  int getTokenCount();
  VerificationData   engineSign(byte [] hash,KeyIdentification mKey) throws Exception;
  byte []   engineDecrypt(byte [] data,int decryptedLength,KeyIdentification mKey) throws Exception;
  boolean askForEvents();
  boolean askForEvent(KeyIdentification mKey);
  boolean wasPinWrongEnteredFor(KeyIdentification mKey) throws Exception;
  boolean isPinEnterFinalTryFor(KeyIdentification mKey) throws Exception;
  String [] getTokens();
  String getDllName();
}
