/*
 * Mutable holder with public fields. The constructor sets four texts, and paymentPriceItem stays
 * null until assigned, so a reader can test it for null.
 */
package store.viomi.com.system.bean;

/**
 * A product line of an order detail. paymentPriceItem, when set, is the unit price shown instead
 * of the paid price.
 */
public class ProductEntity {
    public String quantity;
    public String paymentPrice;
    public String name;
    public String imgUrl;
    public String paymentPriceItem;

    public ProductEntity(String quantity, String paymentPrice, String name, String imgUrl) {
        this.quantity = quantity;
        this.paymentPrice = paymentPrice;
        this.name = name;
        this.imgUrl = imgUrl;
    }
}
