/*
 * Holds one immutable row that keeps both the status codes and their display texts, so a screen
 * can show the text while comparing the code.
 */
package store.viomi.com.system.bean;

/**
 * One row of the sub-channel list (distributor or store). The third value is the distributor's
 * level text or the store's parent name, as the list screen passes it.
 */
public class AgencyEntity {

    /**
     * Kept as text; nothing here checks that it is present or unique.
     */
    private String id;
    private String name;
    private String channelLevel;
    private String staffNum;
    private String statusDesc;
    private String approveStatusDesc;
    /**
     * Raw codes kept beside the Desc texts; this class never compares or translates them.
     */
    private String status;
    private String approveStatus;

    /**
     * Takes eight texts in field order; the third goes into channelLevel, whatever it holds.
     */
    public AgencyEntity(String id, String name, String channelLevel, String staffNum, String statusDesc,
                        String approveStatusDesc, String status, String approveStatus) {
        this.id = id;
        this.name = name;
        this.channelLevel = channelLevel;
        this.staffNum = staffNum;
        this.statusDesc = statusDesc;
        this.approveStatusDesc = approveStatusDesc;
        this.status = status;
        this.approveStatus = approveStatus;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChannelLevel() {
        return channelLevel;
    }

    public String getStaffNum() {
        return staffNum;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getApproveStatusDesc() {
        return approveStatusDesc;
    }

    public String getStatus() {
        return status;
    }

    public String getApproveStatus() {
        return approveStatus;
    }
}
