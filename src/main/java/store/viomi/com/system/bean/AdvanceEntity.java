/*
 * Holds one row of a mixed list in which the type chooses the constructor and decides which fields
 * mean anything. The fields of the other row types keep their defaults (null, 0 or false). isopen
 * is the only mutable field, so a period row can be opened or closed in place without building a
 * new object.
 */
package store.viomi.com.system.bean;

/**
 * A row of the purchase statistics list: type 0 a period, type 1 a channel of the open period,
 * type 2 the "no data" row.
 */
public class AdvanceEntity {

    /**
     * Chooses which fields are filled; a row built with the one-argument constructor carries only
     * this value.
     */
    private int type;
    // type 0
    private String time;
    private String time2;
    private int orderCount;
    /**
     * The period's bounds, stored unchanged; they are 0 on channel and empty rows.
     */
    private long begintime;
    private long endtime;
    private boolean isopen;
    /**
     * Set only by the period constructor and only read back through getTag().
     */
    private int tag;
    // type 1
    private String storeName;
    private String agencyName;
    private String cityName;
    private int cleanerCount;
    /**
     * A channel's order count, kept apart from the period's orderCount; it stays 0 on a period
     * row.
     */
    private int storeOrderCount;
    // types 0 and 1
    private double storeOrderSum;

    /**
     * Sets only the type and leaves every other field at its default, which suits the type 2 row
     * because it carries no data.
     */
    public AdvanceEntity(int type) {
        this.type = type;
    }

    /** A period: time is the chart label, time2 the list label. */
    public AdvanceEntity(int type, String time, String time2, int orderCount, long begintime, long endtime,
                         double storeOrderSum, boolean isopen, int tag) {
        this.type = type;
        this.time = time;
        this.time2 = time2;
        this.orderCount = orderCount;
        this.begintime = begintime;
        this.endtime = endtime;
        this.storeOrderSum = storeOrderSum;
        this.isopen = isopen;
        this.tag = tag;
    }

    /** A channel: store, distributor, city operator, machines, orders and amount. */
    public AdvanceEntity(int type, String storeName, String agencyName, String cityName, int cleanerCount,
                         int storeOrderCount, double storeOrderSum) {
        this.type = type;
        this.storeName = storeName;
        this.agencyName = agencyName;
        this.cityName = cityName;
        this.cleanerCount = cleanerCount;
        this.storeOrderCount = storeOrderCount;
        this.storeOrderSum = storeOrderSum;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getTime2() {
        return time2;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public long getBegintime() {
        return begintime;
    }

    public long getEndtime() {
        return endtime;
    }

    public double getStoreOrderSum() {
        return storeOrderSum;
    }

    public boolean isopen() {
        return isopen;
    }

    /**
     * The only setter, so the open state can change while every other value stays fixed.
     */
    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public int getTag() {
        return tag;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCleanerCount() {
        return cleanerCount;
    }

    public int getStoreOrderCount() {
        return storeOrderCount;
    }
}
