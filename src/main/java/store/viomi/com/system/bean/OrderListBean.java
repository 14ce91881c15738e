/*
 * Holds one order. The constructors set the six core values, which have getters, while the extra
 * details are public mutable fields. Those are filled by the twelve-argument constructor or by
 * direct assignment. Being Serializable, the whole bean, product list included, can go into an
 * Intent extra.
 */
package store.viomi.com.system.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order of a list. Serializable: it travels in Intent extras to the detail and express screens.
 */
public class OrderListBean implements Serializable {
    private String orderCode;
    private String payTypeDesc;
    private String dealPhaseDesc;
    private String paymentPrice;
    private String createdTime;
    /**
     * The list passed in is stored as is. For the bean to serialize, both the list and its items
     * must be Serializable, and OrderListProductBean is.
     */
    private List<OrderListProductBean> productBeanList;
    public String linkmanName;
    public String address;
    public String linkmanPhone;
    public String discount;
    public String settleStatesDesc;
    /**
     * A double, unlike the prices, which are texts.
     */
    public double deliveryFee;
    /**
     * No constructor sets orderId through totalPrice; they stay 0 or null until a caller assigns
     * them.
     */
    public long orderId;
    public int orderStatus;
    public String expressType;
    public String expressNumber;
    public String expressCorpId;
    public String fullDivisionName;
    public String channelName;
    public String orderStatusStr;
    public String totalPrice;

    /**
     * Leaves every field at its default; the public fields can then be filled one by one.
     */
    public OrderListBean() {
    }

    public OrderListBean(String orderCode, String payTypeDesc, String dealPhaseDesc, String paymentPrice, String createdTime,
                         List<OrderListProductBean> productBeanList) {
        this.orderCode = orderCode;
        this.payTypeDesc = payTypeDesc;
        this.dealPhaseDesc = dealPhaseDesc;
        this.paymentPrice = paymentPrice;
        this.createdTime = createdTime;
        this.productBeanList = productBeanList;
    }

    public OrderListBean(String orderCode, String payTypeDesc, String dealPhaseDesc, String paymentPrice, String createdTime,
                         List<OrderListProductBean> productBeanList, String linkmanName, String address, String linkmanPhone,
                         String discount, String settleStatesDesc, double deliveryFee) {
        // Chains to the six-value constructor, so both constructors set the core fields the same
        // way.
        this(orderCode, payTypeDesc, dealPhaseDesc, paymentPrice, createdTime, productBeanList);
        this.linkmanName = linkmanName;
        this.address = address;
        this.linkmanPhone = linkmanPhone;
        this.discount = discount;
        this.settleStatesDesc = settleStatesDesc;
        this.deliveryFee = deliveryFee;
    }

    /**
     * Getter names differ from the fields: getOrderNO reads orderCode, getPayMode reads
     * payTypeDesc, getPayStatus reads dealPhaseDesc and getPayPrice reads paymentPrice.
     */
    public String getOrderNO() {
        return orderCode;
    }

    public String getPayMode() {
        return payTypeDesc;
    }

    public String getPayStatus() {
        return dealPhaseDesc;
    }

    public String getPayPrice() {
        return paymentPrice;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    /** Null for a bean made with the constructor without arguments. */
    public List<OrderListProductBean> getProductBeanList() {
        return productBeanList;
    }

    public String getAddress() {
        return address;
    }
}
