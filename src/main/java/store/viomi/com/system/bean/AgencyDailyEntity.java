/*
 * Holds one chart column with every sum for its period. cunrentParam is the only mutable field, so
 * a change of metric can rewrite the plotted value on existing columns. datelabel and datelabel2
 * are two separate labels for the same period.
 */
package store.viomi.com.system.bean;

/**
 * One period's column of the distributor performance chart: its dates, labels, sums and the value
 * of the metric chosen in the spinner.
 */
public class AgencyDailyEntity {

    /**
     * The period's bounds, kept as given and never changed.
     */
    private long beginDate;
    private long endDate;
    private String datelabel;
    private String datelabel2;
    private int orderCount;
    private double orderAmount;
    private int userCount;
    private int staffCount;
    private int parttimeCount;
    private int terminalCount;
    /**
     * Held as an int, unlike orderAmount, so a value set here carries no fraction.
     */
    private int cunrentParam;

    /**
     * Takes all eleven values in field order; nothing is derived or checked.
     */
    public AgencyDailyEntity(long beginDate, long endDate, String datelabel, String datelabel2, int orderCount, double orderAmount,
                             int userCount, int staffCount, int parttimeCount, int terminalCount, int cunrentParam) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.datelabel = datelabel;
        this.datelabel2 = datelabel2;
        this.orderCount = orderCount;
        this.orderAmount = orderAmount;
        this.userCount = userCount;
        this.staffCount = staffCount;
        this.parttimeCount = parttimeCount;
        this.terminalCount = terminalCount;
        this.cunrentParam = cunrentParam;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getDatelabel() {
        return datelabel;
    }

    public String getDatelabel2() {
        return datelabel2;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getStaffCount() {
        return staffCount;
    }

    public int getParttimeCount() {
        return parttimeCount;
    }

    public int getTerminalCount() {
        return terminalCount;
    }

    public int getCunrentParam() {
        return cunrentParam;
    }

    public void setCunrentParam(int cunrentParam) {
        this.cunrentParam = cunrentParam;
    }
}
