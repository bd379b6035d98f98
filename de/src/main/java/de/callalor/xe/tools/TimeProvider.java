/*
 * Reads single date and time fields from a new default Calendar on every call, so separate calls
 * may straddle a boundary.
 */
package de.callalor.xe.tools;

import java.util.Calendar;

public class TimeProvider {
  
  public static int getYear(){
    return Calendar.getInstance().get(Calendar.YEAR);
  }
  
  public static int getMonth(){
    // Calendar.MONTH is zero-based: January returns 0, December 11.
    return Calendar.getInstance().get(Calendar.MONTH);
  }
  
  public static int getDay(){
    return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
  }
  
  public static int getHours(){
    return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
  }
  
  public static int getMinutes(){
    return Calendar.getInstance().get(Calendar.MINUTE);
  }
  
  public static int getSeconds(){
    return Calendar.getInstance().get(Calendar.SECOND);
  }

}
