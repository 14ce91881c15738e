/*
 * The two constructors split the row kinds. The text constructor fills the heading texts and
 * leaves order and sales at 0; the numeric one fills order and sales and leaves the texts null.
 * Nothing checks that the type matches the constructor used.
 */
package store.viomi.com.system.bean;

/**
 * One row of the sales and order profiles: type 0 is the heading row (the column titles in salesText and
 * orderText), type 1 a channel with its orders and sales, type 2 a blank row.
 */
public class ProfileBean {

    private int type;
    private String name;
    private String salesText;
    private String orderText;
    /**
     * Whole orders are held as an int and sales as a double amount.
     */
    private int order;
    private double sales;

    public ProfileBean(int type, String name, String salesText, String orderText) {
        this.type = type;
        this.name = name;
        this.salesText = salesText;
        this.orderText = orderText;
    }

    public ProfileBean(int type, String name, int order, double sales) {
        this.type = type;
        this.name = name;
        this.order = order;
        this.sales = sales;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getSalesText() {
        return salesText;
    }

    public String getOrderText() {
        return orderText;
    }

    public int getOrder() {
        return order;
    }

    public double getSales() {
        return sales;
    }
}
