/*
 * Plain holder whose three texts are kept exactly as given, with no parsing; any caller can change
 * the public fields.
 */
package store.viomi.com.system.base;

/**
 * One row of the per-product sales list: the values as the server sends them.
 */
public class ProductBean {
    public String name;
    public String quantity;
    public String sales;

    public ProductBean(String name, String quantity, String sales) {
        this.name = name;
        this.quantity = quantity;
        this.sales = sales;
    }
}
