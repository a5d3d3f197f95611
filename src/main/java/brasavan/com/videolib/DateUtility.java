/*
 * Formats the current time and measures whole days since an earlier time. Both use the same
 * pattern, so strings from getCurrentDate parse back in getDateDiffInDays.
 */
package brasavan.com.videolib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtility {
    /**
     * There are two spaces between the date and the time, and any parsed string must have them
     * too.
     */
    public static final String DateFormatPattern = "yyyy-MM-dd  HH:mm";

    public static String getCurrentDate(){
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatPattern, Locale.US);
        Date today = new Date();
        return dateFormat.format(today);
    }
    /**
     * Returns -1 for a null or empty string, or for one that does not parse. Partial days are
     * truncated, so a time 36 hours ago gives 1.
     */
    public static long getDateDiffInDays(final String lastRequestedDateStr){
        long diffInDays = -1;
        try{
            if(!Utility.isEmpty(lastRequestedDateStr)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormatPattern, Locale.US);
                long millisPerDay = 24L * 60 * 60 * 1000;
                Date todayDate = new Date();
                Date lastRequestedDate = dateFormat.parse(lastRequestedDateStr);
                long diff = todayDate.getTime() - lastRequestedDate.getTime();
                diffInDays = diff / millisPerDay;
            }
        }catch(ParseException e){
            e.printStackTrace();
        }
        return diffInDays;
    }
}
