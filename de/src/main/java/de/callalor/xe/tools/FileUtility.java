package de.callalor.xe.tools;

/**
 * FileUtility
 * This tool class provides methods for handlig a bit the diffrences
 * between windows and Unix systems.
 * The returned paths always use '/' as separator.
 *
 */
public class FileUtility
{
    /**
     * buildAbsolutePath
     *
     * @param url
     * @return String
     */
    public static String buildAbsolutePath(String url)
    {
        // Only turns backslashes into '/'; the path is not resolved.
        url = StringUtil.replace(url, "\\", "/");

        return url;
    }

    /**
     * buildRelativePath
     *
     * @param sCurrentPath
     * @param sUrl
     * @return String
     */
    public static String buildRelativePath(String sCurrentPath, String sUrl)
    {
        String sSavedPath = sUrl;
        sUrl = StringUtil.replace(sUrl, "\\", "/");
        sCurrentPath = StringUtil.replace(sCurrentPath, "\\", "/");

        int nDeep = 0;
        int iI = 0;
        int devPos = 0;

        //Test for equel dev path
        for (iI = 0; iI < sCurrentPath.length() && iI < sUrl.length() && Character.toLowerCase(sCurrentPath.charAt(iI)) == Character.toLowerCase(sUrl.charAt(iI)); iI += 1)
        {
            devPos++;
        }
        // Keep the common prefix only up to a whole folder name
        if (devPos > 0 && !((devPos == sCurrentPath.length() || sCurrentPath.charAt(devPos) == '/')
                && (devPos == sUrl.length() || sUrl.charAt(devPos) == '/')))
        {
            devPos = sUrl.lastIndexOf('/', devPos - 1) + 1;
        }

        //Test if not equal dev paths, return
        if (devPos == 0)
        {
            // No common prefix, e.g. different drives: return the URL unchanged apart from
            // separators.
            return buildAbsolutePath(sSavedPath);
        }

        String sNewCurrPath = sUrl.substring(devPos);
        String sTempCurPath = sCurrentPath.substring(devPos);
        if (!sTempCurPath.equals(""))
        {
            nDeep = 1;
        }

        for (iI = 0; iI < sTempCurPath.length(); iI += 1)
        {
            if (sTempCurPath.charAt(iI) == '\\' || sTempCurPath.charAt(iI) == '/')
            {
                nDeep++;
            }
        }
        // Example: current "C:/a", url "C:/a/x.xml" leaves "/x.xml"; the leading '/' is dropped to
        // give "x.xml".
        if (sNewCurrPath.startsWith("/"))
        {
            sNewCurrPath = sNewCurrPath.substring(1);
        }

        String retVal;
        if (nDeep > 0)
        {
            // Attach as many ../ as the deep of the path says
            for (iI = 0; iI < nDeep; iI += 1)
            {
                // Example: current "C:/a/b", url "C:/a/c/d.xml": prefix "C:/a/", one level up,
                // result "../c/d.xml".
                sNewCurrPath = "../" + sNewCurrPath;
            }
        }
        retVal = sNewCurrPath;
        retVal = StringUtil.replace(retVal, "\\","/");
        System.out.println("FileUtility.buildRelativePath->New Rel Path is: " + retVal);
        return retVal;
    }
}
