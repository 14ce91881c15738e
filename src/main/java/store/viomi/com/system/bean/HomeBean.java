/*
 * Holds the home-screen figures in two groups. Retail is split into two sub-groups with identical
 * fields, and distribution into two four-field sub-groups. Every nested object is created along
 * with its parent, so the fields of a new HomeBean can be read without null checks until something
 * replaces a nested object.
 */
package store.viomi.com.system.bean;

public class HomeBean {

    public Retail retail = new Retail();
    public Distribution distribution = new Distribution();

    /**
     * The inner classes are not static, so each instance holds a reference to an enclosing
     * HomeBean and can only be created through one.
     */
    public class Retail {
        public String channelTypes;
        public String channelNames;
        public AddedValue addedValue = new AddedValue();
        public WithoutAddedValue withoutAddedValue = new WithoutAddedValue();
    }

    public class Distribution {
        public String channelTypes;
        public String channelNames;
        public Mimemex mimemex = new Mimemex();
        public Tmall tmall = new Tmall();

    }

    /**
     * AddedValue and WithoutAddedValue declare the same seven fields, so the same code shape reads
     * either one.
     */
    public class AddedValue {


        public long actualOrderPrice;
        public int actualOrderSum;
        public int actualSkuSum;
        public long averageOrderPrice;
        public long gmvOrderPrice;
        public long actualSkuPrice;
        /**
         * The only floating-point field in each group; the other figures are whole numbers.
         */
        public double averageDiscountPercent;
    }

    public class WithoutAddedValue {

        public long actualOrderPrice;
        public int actualOrderSum;
        public int actualSkuSum;
        public long averageOrderPrice;
        public long gmvOrderPrice;
        public long actualSkuPrice;
        public double averageDiscountPercent;
    }

    /**
     * Holds the four basic order figures, without the GMV, SKU price or discount fields that the
     * retail groups carry.
     */
    public class Mimemex {
        public long actualOrderPrice;
        public int actualOrderSum;
        public int actualSkuSum;
        public long averageOrderPrice;
    }

    public class Tmall {
        public long actualOrderPrice;
        public int actualOrderSum;
        public int actualSkuSum;
        public long averageOrderPrice;
    }
}
