/*
 * Formats Float, Double or BigDecimal objects with a fixed number of decimals using String.format
 * and the default locale.
 */
package store.viomi.com.system.utils;

public class NumberUtil {

    //保留两位小数
    public  static  String getValue2(Object object){
        return String.format("%.2f", object);
    }

    //保留0位小数
    public  static  String getValue0(Object object){
        //%.0f----->保留0位小数

        return String.format("%.0f", object);
    }
}
