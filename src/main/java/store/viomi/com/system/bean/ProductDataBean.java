/*
 * Immutable chart value: quantity is an int and amount a double, so both can be plotted as numbers
 * while reportDate stays a text label.
 */
package store.viomi.com.system.bean;

/**
 * One bar of the product sales chart: the period's label, the quantity sold and the amount in yuan.
 */
public class ProductDataBean {
    private String reportDate;
    private int quantity;
    private double amount;

    public ProductDataBean(String reportDate, int quantity, double amount) {
        this.reportDate = reportDate;
        this.quantity = quantity;
        this.amount = amount;
    }

    public String getReportDate() {
        return reportDate;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getAmount() {
        return amount;
    }
}
