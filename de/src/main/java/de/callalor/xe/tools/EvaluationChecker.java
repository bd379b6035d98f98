/*
 * Decides whether an evaluation period has run out, measured from the modification time of xe.jar
 * in the program subfolder of the working folder, and shows an expiry dialog when it has. Once the
 * limit is passed, an "expired" value of "1" is stored through ConfigurationManager, and later
 * checks return true from that value without reading the file. Every check depends on the static
 * enabled flag, which starts false; while it is false, isExpired returns false and check shows
 * nothing.
 */
package de.callalor.xe.tools;

import de.callalor.xe.AppConfig;
import de.callalor.xe.ConfigurationManager;
import de.callalor.xe.ui.ExpireDialog;

import java.io.File;
import java.util.Date;

public class EvaluationChecker
{
    private static boolean enabled = false;

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static boolean isExpired()
    {
        if (!enabled)
            return false;
        // A missing property falls back to "0", which counts as not expired.
        String s = ConfigurationManager.getInstance().getProperty(new EvaluationChecker(), "expired", "0");
        if (s.equals("1"))
            return true;
        String filename = (new StringBuffer()).append(AppConfig.getInstance().getWorkingFolder()).append(File.separator).append("program").append(File.separator).append("xe.jar").toString();
        File file = new File(filename);
        long l = file.lastModified();
        Date now = new Date();
        // Math.abs makes a jar time in the future count like one in the past; a missing jar gives
        // lastModified 0, so the distance is measured from the epoch and comes out very large.
        long diff = Math.abs(now.getTime() - l);
        long days = diff / 0x5265c00L;
        // Only a count strictly above 60 expires, so 60 itself still passes.
        if (days > 60L)
        {
            ConfigurationManager.getInstance().setProperty(new EvaluationChecker(), "expired", "1");
            return true;
        } else
        {
            return false;
        }
    }

    public static int getDaysUsed()
    {
        // Returns -1 once expired, so callers can tell expiry apart from a count of zero.
        if (isExpired())
            return -1;
        String filename = (new StringBuffer()).append(AppConfig.getInstance().getWorkingFolder()).append(File.separator).append("program").append(File.separator).append("xe.jar").toString();
        File file = new File(filename);
        long l = file.lastModified();
        Date now = new Date();
        long diff = Math.abs(now.getTime() - l);
        long days = diff / 0x5265c00L;
        Long long1 = new Long(days);
        return long1.intValue();
    }

    public static void check()
    {
        if (isEnabled() && isExpired())
        {
            (new ExpireDialog(null, true)).show();
        }
    }
}
