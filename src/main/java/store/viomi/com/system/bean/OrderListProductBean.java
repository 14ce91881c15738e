/*
 * Holds one line item stored inside an OrderListBean and is Serializable so it travels with its
 * order. The four constructor values are fixed, while skuName and price are public and stay null
 * until assigned.
 */
package store.viomi.com.system.bean;

import java.io.Serializable;

/**
 * One product line of an OrderListBean; skuName and price are set by the prepaid lists.
 */
public class OrderListProductBean implements Serializable {
    private String name;
    private String quantity;
    private String imgUrl;
    /**
     * Kept as text, like quantity, so no arithmetic is done on it here.
     */
    private String paymentPrice;
    public String skuName;
    public String price;

    public OrderListProductBean(String name, String quantity, String imgUrl, String paymentPrice) {
        this.name = name;
        this.quantity = quantity;
        this.imgUrl = imgUrl;
        this.paymentPrice = paymentPrice;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPaymentPrice() {
        return paymentPrice;
    }
}
