/*
 * Holds one immutable row in which every value, counts and money included, is a text. The heading
 * row and a channel row therefore share one constructor and differ only by type, and nothing is
 * parsed or checked.
 */
package store.viomi.com.system.bean;

/**
 * One row of the sales report: type 0 is the heading row (its texts are the column titles), type 1 a channel.
 */
public class SalesData {

    private int type;
    private String name;
    private String orderCount;
    private String turnOver;
    private String profit;

    public SalesData(int type, String name, String orderCount, String turnOver, String profit) {
        this.type = type;
        this.name = name;
        this.orderCount = orderCount;
        this.turnOver = turnOver;
        this.profit = profit;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getTurnOver() {
        return turnOver;
    }

    public String getProfit() {
        return profit;
    }
}
