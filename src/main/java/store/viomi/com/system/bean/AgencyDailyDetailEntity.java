/*
 * Holds the values of one performance-list row, with one constructor per kind of row; each leaves
 * the other kinds' fields at their defaults. A title row carries paramer_title and, optionally,
 * date. A sum row carries one distributor's counts plus selectParams and sortParam. Those two, the
 * title and isopen all have setters, so rows can be relabelled, re-keyed and reordered without
 * being rebuilt.
 */
package store.viomi.com.system.bean;

/**
 * A row of the distributor performance list: vType 0 the title row (date and metric name),
 * 1 one distributor's sums, 2 the empty row.
 */
public class AgencyDailyDetailEntity {

    private int vType;
    /**
     * Only the three-argument constructor sets this; it stays null everywhere else.
     */
    private String date;
    private String paramer_title;
    private String agencyName;
    private String cityName;
    private int userCount;
    private int terminalCount;
    private int staffCount;
    private int parttimeCount;
    private boolean isopen;
    private int orderCount;
    private double orderAmount;
    /**
     * Both are set at construction and can be changed later. sortParam is a double, so it can hold
     * counts and amounts alike.
     */
    private String selectParams;
    private double sortParam;

    /**
     * A title row without a date: date stays null and every count stays 0.
     */
    public AgencyDailyDetailEntity(int vType, String paramer_title) {
        this.vType = vType;
        this.paramer_title = paramer_title;
    }

    public AgencyDailyDetailEntity(int vType, String date, String paramer_title) {
        this.vType = vType;
        this.date = date;
        this.paramer_title = paramer_title;
    }

    /**
     * A sum row: date and paramer_title stay null here.
     */
    public AgencyDailyDetailEntity(int vType, String agencyName, String cityName, int userCount, int terminalCount, int staffCount,
                                   int parttimeCount, boolean isopen, int orderCount, double orderAmount, String selectParams, double sortParam) {
        this.vType = vType;
        this.agencyName = agencyName;
        this.cityName = cityName;
        this.userCount = userCount;
        this.terminalCount = terminalCount;
        this.staffCount = staffCount;
        this.parttimeCount = parttimeCount;
        this.isopen = isopen;
        this.orderCount = orderCount;
        this.orderAmount = orderAmount;
        this.selectParams = selectParams;
        this.sortParam = sortParam;
    }

    public int getvType() {
        return vType;
    }

    public String getDate() {
        return date;
    }

    public String getParamer_title() {
        return paramer_title;
    }

    /**
     * Lets the title text change after construction.
     */
    public void setParamer_title(String paramer_title) {
        this.paramer_title = paramer_title;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getCityName() {
        return cityName;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getTerminalCount() {
        return terminalCount;
    }

    public int getStaffCount() {
        return staffCount;
    }

    public int getParttimeCount() {
        return parttimeCount;
    }

    public boolean isopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public String getSelectParams() {
        return selectParams;
    }

    public void setSelectParams(String selectParams) {
        this.selectParams = selectParams;
    }

    public double getSortParam() {
        return sortParam;
    }

    public void setSortParam(double sortParam) {
        this.sortParam = sortParam;
    }
}
