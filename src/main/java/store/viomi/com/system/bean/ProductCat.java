/*
 * Parcelable category, so lists of it can travel in Intents or Bundles. writeToParcel and the
 * private Parcel constructor must use the same order (id, value, selected), or the fields are read
 * back wrongly.
 */
package store.viomi.com.system.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product category of the search screen; selected marks the picked ones.
 */
public class ProductCat implements Parcelable {
    public int id;
    public String value;
    public boolean selected;

    public ProductCat() {
    }

    private ProductCat(Parcel in) {
        id = in.readInt();
        value = in.readString();
        // The boolean travels as a byte of 1 or 0; any nonzero byte reads back as true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(value);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<ProductCat> CREATOR = new Creator<ProductCat>() {
        @Override
        public ProductCat createFromParcel(Parcel in) {
            return new ProductCat(in);
        }

        @Override
        public ProductCat[] newArray(int size) {
            return new ProductCat[size];
        }
    };
}
