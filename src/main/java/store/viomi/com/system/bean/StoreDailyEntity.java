/*
 * Holds one immutable row of nine texts, each set once. The row is serialized whole into an extra,
 * so every field must stay Serializable; all of them are Strings.
 */
package store.viomi.com.system.bean;

import java.io.Serializable;

/**
 * One store's figures for one day, as texts; Serializable because the detail screen gets it as an extra.
 */
public class StoreDailyEntity implements Serializable {

    private String day;
    private String channelName;
    private String userCount;
    private String orderCount;
    private String rootChannel;
    private String secondChannel;
    /**
     * The amount is a text, shown as received; a sum would first need parsing.
     */
    private String orderAmount;
    private String staffCount;
    private String parttimeCount;

    /**
     * Parameter order differs from the field order of AgencyDailyREntity: the channel name and
     * counts come before the root and second channel, so callers must follow this order.
     */
    public StoreDailyEntity(String day, String channelName, String userCount, String orderCount, String rootChannel,
                            String secondChannel, String orderAmount, String staffCount, String parttimeCount) {
        this.day = day;
        this.channelName = channelName;
        this.userCount = userCount;
        this.orderCount = orderCount;
        this.rootChannel = rootChannel;
        this.secondChannel = secondChannel;
        this.orderAmount = orderAmount;
        this.staffCount = staffCount;
        this.parttimeCount = parttimeCount;
    }

    public String getDay() {
        return day;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getRootChannel() {
        return rootChannel;
    }

    public String getSecondChannel() {
        return secondChannel;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getStaffCount() {
        return staffCount;
    }

    public String getParttimeCount() {
        return parttimeCount;
    }
}
