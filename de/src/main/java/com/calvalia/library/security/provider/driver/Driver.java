/*
 * Keeps a static registry of smart-card driver libraries and the keys they expose, wrapping each
 * loaded IDriverSPI implementation in a Driver. init walks gAllDrivers (library name to
 * implementation class name) and loads an implementation for each library whose .dll file exists
 * in the directory from Environment.getWinSysDir. It stores the result in gDrivers and then fills
 * gKeys from every loaded driver. Static lookups such as getKeys, findKey and getKeyDescriptions
 * filter gKeys with a nine-entry key-usage mask. Instance methods first check that a key belongs
 * to this very Driver and then forward login, signing, decryption and logout to the
 * implementation. Most static entry points run init lazily.
 */
package com.calvalia.library.security.provider.driver;

import com.calvalia.library.io.Environment;
import com.calvalia.library.security.VerificationData;
import com.calvalia.library.security.cert.X509CertHelper;
import com.calvalia.library.security.provider.KeyIdentification;
import com.calvalia.library.util.Dictionary;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class Driver implements Serializable
{
  
  /**
   * Each mask has nine entries with only the named key-usage position set, built by
   * getPrototypUsage, and is handed to KeyIdentification.isUsageIdent when filtering keys.
   */
  public static final boolean []  giK_KeyFilter_Non_Repudiation    = 
        getPrototypUsage(X509CertHelper.giK_KeyUsage_NonRepudiation);
        
  public static final boolean []  giK_KeyFilter_Dig_Signatur    = 
        getPrototypUsage(X509CertHelper.giK_KeyUsage_DigitalSignature);
        
  public static final boolean [] giK_KeyFilter_KeyEncipherment  = 
        getPrototypUsage(X509CertHelper.giK_KeyUsage_KeyEncypherment);
        
  public static final boolean [] giK_KeyFilter_DataEncipherment = 
        getPrototypUsage(X509CertHelper.giK_KeyUsage_DataEncypherment);
        
  public static final boolean [] giK_KeyFilter_KeyAgreement     = 
        getPrototypUsage(X509CertHelper.giK_KeyUsage_KeyAgreement);
        
  public static final boolean [] giK_KeyFilter_KeyCertSign      = 
        getPrototypUsage(X509CertHelper.giK_KeyUsage_CertSigning);
        
  public static final boolean [] giK_KeyFilter_CLRSign          = 
        getPrototypUsage(X509CertHelper.giK_KeyUsage_CRLSigning);
        
  public static final boolean [] giK_KeyFilter_EncipherOnly     = 
        getPrototypUsage(X509CertHelper.giK_KeyUsage_EncypherOnly);
        
  public static final boolean [] giK_KeyFilter_DecipherOnly     = 
        getPrototypUsage(X509CertHelper.giK_KeyUsage_DecypherOnly);
  
  public static final boolean [] giK_KeyFilter_PermitSign     = 
        getPermitSignUsage();
        
        

  /**
   * Result codes of login; giK_WrongLoginDriver is returned when the key is registered under a
   * different Driver.
   */
  public static final int giK_LoginOK =  0;
  
  public static final int giK_LoginPINWrong =  1;

  public static final int giK_LoginPINLocked =  2;

  public static final int giK_LoginError =  10;

  public static final int giK_WrongLoginDriver =  -1;

  /**
   * Library name to implementation class name; entries added after a successful init are never
   * loaded, because init then does nothing.
   */
  private static Dictionary      gAllDrivers     = initAllDriversTable();
                                                                    
  /**
   * Library name to the Driver actually loaded for it by init.
   */
  private static Dictionary      gDrivers        = new  Dictionary(4,4);
	/**
	 * Set only when init loads at least one driver, so every lazy call retries init while none has
	 * loaded.
	 */
	private static boolean gbIsInitialized         = false;
  /**
   * Combined KeyIdentification list of all loaded drivers; setKeyIdentifications rebuilds it, and
   * addKeyIdentifications, findToken and close patch it.
   */
  private static Vector gKeys                    = new   Vector();
    
  private IDriverSPI  mDriverImpl                = null;
	
	/**
	 * Throws DriverNotFoundException both when nothing is loaded and when dllName has no loaded
	 * driver.
	 */
	public static Driver getInstance(String dllName) throws DriverNotFoundException
	{
		if( !gbIsInitialized )  init();
		
		if(gDrivers.isEmpty())
		{
			throw new DriverNotFoundException("not instaled");  
		}
		else
		{
			Driver drv = (Driver)gDrivers.getValue(dllName);
			if(drv != null)
			{
			  return drv;
			}
			else
			{
			  throw new DriverNotFoundException("not instaled");
			}
		}
	}

	public static Driver getInstance(KeyIdentification mKey) throws DriverNotFoundException
	{
	  return getInstance(mKey.getDllName());
	} 	
  
  public boolean askForEvents()
  {
    return mDriverImpl.askForEvents();
  }
  
  // digital signature (0) and non repudiation (1) permit signing
  private static boolean[] getPermitSignUsage()
  {
    boolean oneUsage[] = new boolean[9];
    
		for(int i=0;i<oneUsage.length;i++)
		{
		  oneUsage[i] = false;
	  }
	  
	  oneUsage[X509CertHelper.giK_KeyUsage_DigitalSignature] = true;
	  oneUsage[X509CertHelper.giK_KeyUsage_NonRepudiation] = true;
	  return oneUsage;	
  }
  
    
  /**
   * A null pin gives giK_LoginError. findToken with unbedingt true may refresh gKeys and copy
   * token, library and slot into mKey; only a giK_LoginOK result marks the key as logged in with
   * this Driver.
   */
  public int login(byte[] pin, KeyIdentification mKey)
  {
    if (pin == null) return giK_LoginError;
    if( findToken(mKey,true))
    {	 
     if( equalsDriver(mKey))
     { 
      int r =   mDriverImpl.login(pin, mKey);
      if( r == giK_LoginOK)  
      {
				mKey.setLoginState(true,this);
      }  
			return r;
    }
    else
    {
      return  giK_WrongLoginDriver;
    }    

   }
   else
   {
     return giK_LoginError;
   }    
  }
	
	/**
	 * Prints the supported and loaded library names and all keys to standard output; it does not
	 * return the text.
	 */
	public static void toStaticString()
	{    
	  StringBuffer buff = new StringBuffer();
	  buff.append("Static classe Driver \n");
	  buff.append("----------------------\n");
	  buff.append("AllSupportedDriver mit Dll-Namen:\n");
    String[] dlls = gAllDrivers.getKeys();
	  for (int i=0; i< dlls.length;i++)
	  {
        buff.append("    "); buff.append(dlls[i]);buff.append("\n");
	  }
	  buff.append("initSupportedDriver mit Dll-Namen:\n");
    dlls = gDrivers.getKeys();
	  for (int i=0; i< dlls.length;i++)
	  {
        buff.append("    "); buff.append(dlls[i]);buff.append("\n");
	  } 	  
	  buff.append("Keys als KeyIdentification : \n");
	  
	  int mx = gKeys.size();
	  buff.append("insgesamt: ");buff.append(mx);buff.append("\n");
	  for(int i=0;i< mx;i++)
	  {
       buff.append("    "); buff.append(((KeyIdentification)gKeys.elementAt(i)).toString());buff.append("\n");
	  }  
	  buff.append("------------------------");
	  System.out.println(buff.toString());
	  
	}
	
	public static String [] getAllSupportedDriverNames()
	{
		if( !gbIsInitialized )  init();
		return gAllDrivers.getKeys();	  
	}
	
	
	
  public static String [] getInitDriverNames()
  {
		if( !gbIsInitialized )  init();
		if (gDrivers.isEmpty())
		{
		 return  new String[0];
		}
    return gDrivers.getKeys();
  }
	
	/**
	 * Does nothing before a successful init; a driver's list is skipped only when gKeys already
	 * contains every one of its keys, so a partly overlapping list is added in full.
	 */
	private static void setKeyIdentifications()
	{
		if (!gbIsInitialized) return;  
		gKeys.clear();
		for (int i=0; i < gDrivers.size(); i++)
		{
		  Vector driverKeys = ((Driver)gDrivers.getValue(i)).getKeys();
      if(!gKeys.containsAll(driverKeys)) gKeys.addAll(driverKeys); 
		}
	}
	
  
  public static String [] getKeyDescriptions(boolean [] oneKeyFilter,int keyDescType)
  {
	  if( !gbIsInitialized )  init();
  	// Returns null rather than an empty array when no keys exist or none match the filter.
  	if (gKeys.size() == 0) return null;
		
    KeyIdentification [] k = Driver.getKeys(oneKeyFilter);
    if (k == null) return null;
    String []str  = new String[k.length];
    // Descriptions keep the order of getKeys, so str[i] describes findKey(i, oneKeyFilter).
    for (int i=k.length-1; i >=0; i--)
    {
      str[i] = k[i].getDescription(oneKeyFilter,keyDescType);
    }
    return str;
  }
	
  
  public static String [] getKeyDescriptions(boolean [] oneKeyFilter)
  {
		return  Driver.getKeyDescriptions(oneKeyFilter,
		                                  5);
  }
	
	/**
	 * The index refers to the filtered array from getKeys, matching findKey with the same filter;
	 * searching from the end returns the last index when equal keys repeat.
	 */
	public static int findIndexOf(KeyIdentification keyID,boolean [] oneKeyFilter)
	{
		if( !gbIsInitialized )  init();
    if(keyID == null) return -1;
    KeyIdentification [] k = getKeys(oneKeyFilter);
    if(k == null) return -1;
    for (int i=k.length-1;i>=0;i--)
	  { 
		  if(k[i].equals(keyID)) return i;
	  }
	  return -1;
	}
  
  /**
   * A null filter returns every key; otherwise only keys accepted by isUsageIdent are kept, e.g.
   * with 5 keys and 2 matches, verw fills 2 slots that are copied into a 2-entry array; no match
   * gives null.
   */
  public static KeyIdentification [] getKeys(boolean [] oneKeyFilter)
  {
	   
    if( !gbIsInitialized )  init();
				
		int anz = gKeys.size();
		if(anz == 0) return null;
		KeyIdentification [] verw = new KeyIdentification[anz];
		
		
	  if(oneKeyFilter == null)
	  {
		  Object [] allKeys = gKeys.toArray();
	    for(int i=0 ;i < anz;i++)
	    {
 	      verw[i]=(KeyIdentification)allKeys[i];  
	    }
	    return verw;
 	  }
	  
	  
		int neuanz = 0;
		
				
	 	for(int i=0 ;i < anz;i++)
	 	{
 	    KeyIdentification mid =(KeyIdentification)gKeys.elementAt(i);

      if( mid.isUsageIdent(oneKeyFilter) )
      {
  	     verw[neuanz++] = mid;
  	  }
	  }
	  
	  if( neuanz == 0) 
	  {
	    return null;
	  }

	  KeyIdentification [] matchingKeys = new KeyIdentification[neuanz];
	
    System.arraycopy(verw,0,matchingKeys,0,neuanz);	
    return matchingKeys;
  
  }

  
  public Vector getKeys()
  {
         return mDriverImpl.getKeys();
  }
	

  /**
   * Driver does not override equals, so this checks identity with the instance registered under
   * the key's library name; any lookup failure counts as a mismatch.
   */
  private boolean equalsDriver(KeyIdentification mKey)
  {
    try{
      Driver mDriver = getInstance(mKey);
      if(!this.equals(mDriver)) return false;
    }
    catch(Exception e)
    {
      return false;
    }

    return true;

  }
   


  public String [] getTokens()
  {    
     return mDriverImpl.getTokens();
  }
	
  public String getDllName() {return mDriverImpl.getDllName();}
	
	  
  public byte [] engineDecrypt(byte [] data,int decryptedLength,KeyIdentification mKey) throws Exception
  {
    if(!equalsDriver(mKey))
    {
      throw new Exception ("wrong key for this driver");
    }
    // A key that needs a token login and is not logged in is refused before the implementation is
    // called.
    if((!mKey.isLoggedIn()) && (mKey.isTokenLoginNeeded())) throw new Exception ("logout key");
    
    return mDriverImpl.engineDecrypt(data,decryptedLength,mKey);
  }

  public VerificationData engineSign(byte [] hash,KeyIdentification mKey) throws Exception
  {
    if(!equalsDriver(mKey))
    {
      throw new Exception ("wrong key for this driver");
    }
    if((!mKey.isLoggedIn()) && (mKey.isTokenLoginNeeded())) throw new Exception ("logout key");

    return mDriverImpl.engineSign(hash,mKey);
  }

  /**
   * A key of another driver returns false without calling the implementation; the login state is
   * cleared only when the implementation reports success.
   */
  public boolean logout(KeyIdentification mKey)
  {
    boolean ok = false;
    if(equalsDriver(mKey))
    {
      ok = mDriverImpl.logout(mKey);
      if(ok)
      {
        mKey.setLoginState(false,null);
      }
    }
    return ok;
  }

  public static KeyIdentification findKey(int index, boolean [] oneKeyFilter)
  {
    if( !gbIsInitialized )  init();
    if(index < 0) return null;
    KeyIdentification [] k = getKeys(oneKeyFilter);
    if(k != null && index < k.length) return k[index];
    return null;
  }

  /**
   * Does not run init; it is true only when at least one loaded driver reports events.
   */
  public static boolean isEventsPresent()
  {
    if(gDrivers.isEmpty()) return false;
    if(findDriverWithEvent() == null) return false;
    return true;
  }
  
  /**
   * Drivers are visited from last to first, so the result lists them in reverse gDrivers order;
   * returns null when none reports events.
   */
  private static Driver [] findDriverWithEvent()
  {
	  Driver [] erg = new Driver[gDrivers.size()];
	  
	  Driver d    ;
	  int anz = 0;
	  
	  for(int i=erg.length-1; i>=0;i--)
	  {
	    d = (Driver) gDrivers.getValue(i);
	    if(d.askForEvents())
	    {
	      erg[anz++] = d;
	    }
	  }
	  
	  if(anz == 0) return null;

	  Driver [] ergNeu = new Driver[anz];
	  
		System.arraycopy(erg,0,ergNeu,0,anz);  
	  return ergNeu;
  }
  
	 
	public boolean wasPinWrongEnteredFor(KeyIdentification mKey) throws Exception
	{
	  return mDriverImpl.wasPinWrongEnteredFor(mKey);
	}
	
	
	public boolean isPinEnterFinalTryFor(KeyIdentification mKey) throws Exception
	{
	  return mDriverImpl.isPinEnterFinalTryFor(mKey);
	}

   public static void addSupportedDriver(String dllName, String typName)
   {
      gAllDrivers.setValueIgnoreCase(dllName,typName);
   }  
   
   /**
    * Each pair holds the library name at [0] and the implementation class name at [1].
    */
   public static void addSupportedDrivers(String [][] paar)
   {
   for (int i=paar.length -1;i >=0;i--)
     {
       Driver.addSupportedDriver(paar[i][0],paar[i][1]);
     }
   }

   
   public static boolean removeSupportedDriver(String dllName)
   {
     if(gAllDrivers.isEmpty()) return false;
     return gAllDrivers.remove(gAllDrivers.getValue(dllName));
   }
  
  public static void removeInitDriver(String dllName)
  {
	 Driver mydriver = (Driver)gDrivers.delete(dllName);
	 if(mydriver != null) mydriver.close();
  }


  /**
   * Instances are created only by init, one per loaded library.
   */
  private Driver(IDriverSPI mDriverImpl)
  {
    this.mDriverImpl = mDriverImpl;
  }


  /**
   * Seeds three library names, all mapped to the same implementation class.
   */
  private static Dictionary initAllDriversTable()
  {    
    String [][] drivers =  {
    											 {"id2cbox","com.calvalia.library.security.provider.driver.Pkcs11DriverImpl"},
 													{"pkcs11api","com.calvalia.library.security.provider.driver.Pkcs11DriverImpl"},
 													{"smartp11","com.calvalia.library.security.provider.driver.Pkcs11DriverImpl"}
 												};
    Dictionary dt = new Dictionary(4,4);
 
    for(int i=0;i<drivers.length;i++)
    {
      dt.add(drivers[i][0],drivers[i][1]);
    }
    return dt;
  }

	

  /**
   * Builds a nine-entry mask with usagePos set; a position outside 0..8 would throw while the
   * static masks are being initialised.
   */
  private static boolean [] getPrototypUsage(int usagePos)
	{
	
		boolean oneUsage[] = new boolean[9];
		
		
		for(int i=0;i<oneUsage.length;i++)
		{
		  oneUsage[i] = false;
	  }
		
		// encipher only (7) and decipher only (8) also need key agreement (4)
		if((usagePos == X509CertHelper.giK_KeyUsage_EncypherOnly) ||
			 (usagePos == X509CertHelper.giK_KeyUsage_DecypherOnly))
		{
		  oneUsage[X509CertHelper.giK_KeyUsage_KeyAgreement] = true;
	  }
		
		oneUsage[usagePos] = true;
		return oneUsage;
	}

		
	/**
	 * If the implementation does not know the token and unbedingt is true, keys of event-reporting
	 * drivers are reloaded and an equal key is searched in gKeys; its token, library name and slot
	 * are copied into editKeyIdent, and false is returned when no equal key exists.
	 */
	public boolean findToken(KeyIdentification editKeyIdent, boolean unbedingt)
	{
	 boolean existiert =   this.mDriverImpl.findToken(editKeyIdent);
	 
	 if((!existiert) && (unbedingt))
	 {
			Driver.addKeyIdentifications();
			
				
				Vector keys            = Driver.gKeys;
        int checkKeyIdentPos = keys.indexOf(editKeyIdent);
	      if( checkKeyIdentPos == -1)
	      {
	        return false;
		    }	
        KeyIdentification newku    = (KeyIdentification)keys.elementAt(checkKeyIdentPos);
				
				
				editKeyIdent.setToken(newku.getToken());
				editKeyIdent.setDllName(newku.getDllName());
				editKeyIdent.setSlotID(newku.getSlotID());
				
				// The caller's object replaces the found entry, so later lookups in gKeys return
				// the same instance that login marks as logged in.
				keys.removeElementAt(checkKeyIdentPos);
				keys.insertElementAt(editKeyIdent,checkKeyIdentPos);
				
				return true;
	}
		return existiert;      
	}
	
	
  public String toString() 
  {
    StringBuffer erg = new StringBuffer();
    erg.append("DllName: ");erg.append(getDllName());
    erg.append("\n verwaltet Slots insgesamt: "); erg.append(getTokenCount());
    String [] tokens = getTokens();
    for (int i=0; i < tokens.length;i++)
    {
      erg.append("\n");
      erg.append(tokens[i]);
    }
    return erg.toString();
  }
	 
	public int getTokenCount()
	{
		return mDriverImpl.getTokenCount();
	}
	
	public boolean askForEvent(KeyIdentification mKey)
	{    return mDriverImpl.askForEvent(mKey);
	}
                           
	/**
	 * getKeysFor finds this driver's keys only while it is still registered in gDrivers under its
	 * library name; the implementation is closed in any case.
	 */
	public void close()
  {
    KeyIdentification [] myDriverKeys =  Driver.getKeysFor(this.getDllName());
    if(myDriverKeys != null)
    {
      gKeys.removeAll(Arrays.asList(myDriverKeys));
    }
	  mDriverImpl.close();
  }

	 
	public static int getKeysCount()
	{
	   return gKeys.size();
	}
	
	
	public static int getKeysCount(boolean [] usageMaske)
	{
	  	if( !gbIsInitialized )  init();					   
	
	 	KeyIdentification [] kids =  getKeys(usageMaske);
	 	if(kids == null) return 0;
	 	else return kids.length;
  }
	
	/**
	 * No-op before a successful init; for each driver reporting events, its old entries in gKeys
	 * are replaced by the driver's current key list.
	 */
	public static void addKeyIdentifications()
	{
		if( !gbIsInitialized ) return;
		
	
		Driver [] driverWithEvent = findDriverWithEvent();
		
		if(driverWithEvent == null) return;		
		for (int i=driverWithEvent.length-1;i >= 0;i--)
		{

       KeyIdentification [] myDriverKeys =  Driver.getKeysFor(driverWithEvent[i].getDllName());
       if(myDriverKeys != null)
       {
         gKeys.removeAll(Arrays.asList(myDriverKeys));
       }
       gKeys.addAll(driverWithEvent[i].getKeys());
	    }
	}
	  
	  
	/**
	 * Returns null when the library has no loaded driver, gKeys is empty, or no key's library name
	 * matches case-insensitively.
	 */
	public static KeyIdentification []  getKeysFor(String dllName)
	{
		if( !gbIsInitialized )  init();

		Driver dummy   = null;
		try
		{
		    dummy = getInstance(dllName);
		}
		catch(Exception ex)   
		{
		  return null;
		}
		
		Vector keys = gKeys; 
		
		
		
		long anz          = keys.size();
		
		if (anz==0) return null;
		else
		{
				KeyIdentification [] verwalteAllByDriverKeys = new KeyIdentification[(int)anz];
				int                  posverwalteAllByDriverKeys = 0; 
				for(int i=0 ;i<anz;i++)
				{
				   KeyIdentification mi =(KeyIdentification)keys.elementAt(i);
					 if(mi.getDllName().equalsIgnoreCase(dllName))
					 {
					 		verwalteAllByDriverKeys[posverwalteAllByDriverKeys] = mi;
							posverwalteAllByDriverKeys++;
					 }
				}
        if (posverwalteAllByDriverKeys == 0) return null;
				KeyIdentification [] erg = new KeyIdentification[posverwalteAllByDriverKeys];
				System.arraycopy(verwalteAllByDriverKeys,0,erg,0,posverwalteAllByDriverKeys);  
				
				return erg;
		}
	}

	
	/**
	 * Returns true at once after an earlier success; any exception escaping the loop is swallowed
	 * and yields false.
	 */
	public static boolean init()
	{
      try
      {
        if(!gbIsInitialized)
        {    
            boolean bNoArgConstructor       = false;
            Object  className    = null;
            Object  [] args = new Object[1];
      
            Enumeration dllNames = gAllDrivers.keys();
            String driverPath = Environment.getWinSysDir();
            String key="";
            Class cl =null;
            Constructor[] konstruktoren=null;
           while(dllNames.hasMoreElements())
           {
                key     = (String)dllNames.nextElement();
                className = gAllDrivers.getValue(key);
                
                // Only libraries whose name plus ".dll" exists in that directory are loaded; the
                // others are skipped silently.
                File fp  = new File(driverPath+File.separator+key+".dll");
		            if( !fp.exists())
   	            {
                  continue;
    			      }  

              bNoArgConstructor      = false; 
              args = new Object[1];
            
              System.out.print("InitTreiber: "+driverPath+File.separator+key);
    	        int iOneArgConstructor = -1;
              try
              {
                cl   = Class.forName((String)className);
              }
              catch (ClassNotFoundException ex)
              {
                System.out.println(" WRONG");
                ex.printStackTrace();
                continue;
              }
    	        konstruktoren = cl.getConstructors();
                		
              // prefer a no-argument constructor, otherwise pass the dll name
              for(int ikon=0;ikon < konstruktoren.length;ikon++)
              {
                Class [] Param = konstruktoren[ikon].getParameterTypes();
			          if(Param.length == 0)
			          {
                  bNoArgConstructor = true; 
				          break;
			          }
			          if(Param.length == 1)
			          {
				          iOneArgConstructor  = ikon;
			          }
		          }
    	        
                try
    	        {
				              if(!bNoArgConstructor)
				              { 
						            args[0]                = key; 
						            IDriverSPI mDriverImpl = (IDriverSPI)konstruktoren[iOneArgConstructor].newInstance(args);
					              gDrivers.add(key,new Driver(mDriverImpl));
                  }
			            else
                  {
                    IDriverSPI mDriverImpl = (IDriverSPI)cl.newInstance();
		      		          gDrivers.add(key,new Driver(mDriverImpl));
                  }
                // A single successful load is enough to mark the class initialised, even if other
                // libraries fail.
                gbIsInitialized = true;
                System.out.println(" OK");          
    	        }
    		        catch (Exception ex)
    	        {
                   System.out.println(" WRONG");
    		            ex.printStackTrace();
                }
              }
           	// Runs even when nothing loaded, in which case it returns at once and gKeys stays
           	// untouched.
           	setKeyIdentifications();
          }
            return gbIsInitialized;
        }   catch(Exception ex) {}

        return false;
     }
 }
