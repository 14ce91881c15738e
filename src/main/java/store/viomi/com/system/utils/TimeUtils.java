/*
 * Formats epoch-millisecond timestamps as "MM/dd" or "yyyy-MM-dd" text, in the device's default
 * time zone. Each call creates its own SimpleDateFormat, because that class is not thread-safe.
 * Any formatting exception leaves the result as "".
 */
package store.viomi.com.system.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class TimeUtils {

    public static String stampToMMdd(long dateStamp){
        Timestamp timestamp = new Timestamp(dateStamp);
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        try {
            date = sdf.format(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
    public static String stampToyyyyMMdd(long dateStamp){
        Timestamp timestamp = new Timestamp(dateStamp);
        String date = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.format(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
