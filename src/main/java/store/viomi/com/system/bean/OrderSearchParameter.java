/*
 * Serializable search filters: the text filters start empty, the numeric filters start at zero and
 * the areas start null.
 */
package store.viomi.com.system.bean;

import java.io.Serializable;

public class OrderSearchParameter implements Serializable {
    public String orderNo = "";
    public String productName = "";
    public int souceType;
    public int orderStatus;
    public String sellerName = "";
    public long start;
    public long end;
    /**
     * Area is Serializable too, so the whole parameter object serializes together with its areas.
     */
    public Area province;
    public Area city;
    public Area district;

}
