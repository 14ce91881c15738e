/*
 * Holds one immutable row of texts: every field is set once in the constructor and has only a
 * getter. Values therefore appear exactly as received, and a null passed in stays null.
 */
package store.viomi.com.system.bean;

/**
 * A row of the distributor search result: one distributor's sums for one day, as texts.
 */
public class AgencyDailyREntity {

    private String day;
    /**
     * Stored as two separate texts; nothing in this class links them.
     */
    private String secondChannel;
    private String rootChannel;
    /**
     * The counts and the amount are Strings, so any sum or sort over them would first need
     * parsing.
     */
    private String userCount;
    private String terminalCount;
    private String staffCount;
    private String parttimeCount;
    private String orderCount;
    private String orderAmount;

    public AgencyDailyREntity(String day, String secondChannel, String rootChannel, String userCount, String terminalCount,
                              String staffCount, String parttimeCount, String orderCount, String orderAmount) {
        this.day = day;
        this.secondChannel = secondChannel;
        this.rootChannel = rootChannel;
        this.userCount = userCount;
        this.terminalCount = terminalCount;
        this.staffCount = staffCount;
        this.parttimeCount = parttimeCount;
        this.orderCount = orderCount;
        this.orderAmount = orderAmount;
    }

    public String getDay() {
        return day;
    }

    public String getSecondChannel() {
        return secondChannel;
    }

    public String getRootChannel() {
        return rootChannel;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getTerminalCount() {
        return terminalCount;
    }

    public String getStaffCount() {
        return staffCount;
    }

    public String getParttimeCount() {
        return parttimeCount;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }
}
