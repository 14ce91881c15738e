/*
 * Product record with a type name, a stock count, a name and a pending count.
 */
package store.viomi.com.system.bean;

public class Product {
    public String type_name;
    public long stock;
    public String name;
    public long pending_count;
}
