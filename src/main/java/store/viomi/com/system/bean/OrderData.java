/*
 * Immutable once built: orderCode is private and read through its getter, while the other four are
 * public final fields read directly. Every value stays a text, so prices and times appear exactly
 * as received.
 */
package store.viomi.com.system.bean;

/**
 * One row of the city-level order report.
 */
public class OrderData {
    private final String orderCode;
    public final String payTypeDesc;
    public final String dealPhaseDesc;
    public final String createdTime;
    public final String paymentPrice;

    public OrderData(String orderCode, String payTypeDesc, String dealPhaseDesc, String createdTime, String paymentPrice) {
        this.orderCode = orderCode;
        this.payTypeDesc = payTypeDesc;
        this.dealPhaseDesc = dealPhaseDesc;
        this.createdTime = createdTime;
        this.paymentPrice = paymentPrice;
    }

    public String getOrderCode() {
        return orderCode;
    }
}
