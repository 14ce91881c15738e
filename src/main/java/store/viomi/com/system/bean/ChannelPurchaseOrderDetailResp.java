/*
 * Per-channel purchase figures held as long numbers, whereas ChannelPurchaseOrderResp keeps its
 * figures as strings.
 */
package store.viomi.com.system.bean;

public class ChannelPurchaseOrderDetailResp {
    public long channelId;
    public String channelName;
    public String rootChannel;
    public String secondChannel;
    public long productNum;
    public long orderNum;
    public long orderFee;
}
