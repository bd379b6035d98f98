package com.calvalia.library.security.provider;

import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;

public class cnmVerifyParameter implements AlgorithmParameterSpec
{
  private int mPruefLevel;
  private X509Certificate mUserCert        = null;
  private String mRepositoryPath;
  
  public cnmVerifyParameter(int isoLevel,final X509Certificate bsiEE,final String repository)
  {
    // only levels 0 to 3 are accepted, anything else is rejected
    if( isoLevel == 0   ||
        isoLevel == 1   ||
        isoLevel == 2   ||
        isoLevel == 3 )
        mPruefLevel  = isoLevel;
    else
        throw new IllegalArgumentException("invalid verify level: " + isoLevel);

    // without a repository path only the signature itself can be verified
    if((repository == null) ||
      (repository.equalsIgnoreCase("")) && (mPruefLevel > 1))
      mPruefLevel = 1;
    else
      mRepositoryPath = repository;

    // without a user certificate only the signature itself can be verified
    if(bsiEE == null)
    {
      mPruefLevel = Math.min(mPruefLevel, 1);
    }
    else
      mUserCert = bsiEE;
  }

  public cnmVerifyParameter(X509Certificate userCert)
  {
    this(1,userCert,"");
  }

  public int  getVerifyLevel()               {return mPruefLevel;}
  public X509Certificate  getUserCertificat(){return mUserCert;}
  public String getRepositoryPath()          {return mRepositoryPath;}
}
