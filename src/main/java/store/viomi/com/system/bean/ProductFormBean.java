/*
 * name has no setter or constructor, so it stays null unless reflection fills it.
 */
package store.viomi.com.system.bean;

/**
 * One cell of the product data table (ProductDataAdapter).
 */
public class ProductFormBean {
    private String name;

    public String getName() {
        return name;
    }
}
