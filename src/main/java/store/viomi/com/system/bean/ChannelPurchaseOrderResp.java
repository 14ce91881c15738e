/*
 * One PuductAdapter chart entry; its numeric strings must parse as longs, and selected picks the
 * highlight colours.
 */
package store.viomi.com.system.bean;

public class ChannelPurchaseOrderResp {
    public String dataTime;
    public String waresNum;
    public String orderNum;
    public String orderFee;
    public String refundOrderNum;
    public String refundOrderFee;
    public boolean selected;
}
