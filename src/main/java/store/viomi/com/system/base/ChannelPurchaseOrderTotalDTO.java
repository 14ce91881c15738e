/*
 * Purchase order totals held as strings: wares, orders and fees, plus refund counts and refund
 * fees.
 */
package store.viomi.com.system.base;

public class ChannelPurchaseOrderTotalDTO {
    public String waresNum;
    public String orderNum;
    public String orderFee;
    public String refundOrderNum;
    public String refundOrderFee;

}
