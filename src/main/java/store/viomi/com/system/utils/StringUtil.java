/*
 * Drops everything up to the first dash and turns the remaining dashes into slashes: "YYYY-MM-DD"
 * gives "MM/DD".
 */
package store.viomi.com.system.utils;

public class StringUtil {

    public static String getDateDay(String date){
        String day=date.substring(date.indexOf("-")+1,date.length());
        day= day.replace("-","/");
        return day;
    }


}
