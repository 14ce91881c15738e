/*
 * Parcelable item model carrying a url, a name, an int type and a visibility flag, plus a set of
 * named byte constants. The Parcel constructor and writeToParcel must handle the fields in the
 * same order: url, name, type, then visibility as a byte. Parcel rebuilds instances and arrays
 * through CREATOR.
 */
package store.viomi.com.system.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class webBaseModel implements Parcelable {
    private static final long serialVersionUID = 1L;

    public String url;
    public String name = "";
    public int type;
    public boolean isVisible;

    public static final byte NORMAL_ITEM_TYPE = 3;//列表普通item项
    public static final byte USER_ITEM_TYPE = 4;//我的
    public static final byte USER_SUB_ITEM_TYPE = 5;

    public static final byte ITEM_SWITCH_TYPE = 24;

    public static final byte ITEM_BUTTON_TYPE = 25;

    public static final byte ITEM_DEVIDE = 26;


    public static final byte SHOP_ITEM_TYPE = 1;

    public static final byte SHOP_BANNER_TYPE = 2;


    public static final byte CART_ITEM_TYPE = 14;
    public static final byte CART_ITEM_PAY_TYPE = 17;

    public static final byte DEVICE_GROUP_TYPE = 6;
    public static final byte DEVICE_CHILD_MAP_TYPE = 7;
    public static final byte INFO_BUTTON_TYPE = 27;
    public static final byte DEVICE_CHILD_SMART_TYPE = 8;
    public static final byte DEVICE_CHILD_NO_SMART_TYPE = 9;

    public static final byte INFO_VIDEO_TYPE = 10;
    public static final byte INFO_TEXT_TYPE = 11;
    public static final byte INFO_GROUP_TYPE = 12;
    public static final byte INFO_VIDEO_CHILD_TYPE = 13;


    public static final byte SET_ITME_TYPE = 19;
    public static final byte SET_ITEM_SUB_TITLE = 20;
    public static final byte SET_ITEM_COMPOSITE = 21;


    public static final byte USER_INFO_TYPE = 22;
    public static final byte USER_INFO_IMAGE_TYPE = 23;

    public static final byte ACT_ITEM_TYPE = 15;
    public static final byte SERVICE_ITEM_TYPE = 16;
    public static final byte BUTTON_TYPE = 18;

    public webBaseModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing either order alone
     * shifts every later field and corrupts the object.
     */
    public webBaseModel(Parcel in) {
        url = in.readString();
        name = in.readString();
        type = in.readInt();
        // The flag travels as a byte: 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        isVisible = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static CREATOR field; Parcel calls it to rebuild single instances
     * and arrays.
     */
    public static final Creator<webBaseModel> CREATOR = new Creator<webBaseModel>() {
        @Override
        public webBaseModel createFromParcel(Parcel in) {
            return new webBaseModel(in);
        }

        @Override
        public webBaseModel[] newArray(int size) {
            return new webBaseModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(name);
        parcel.writeInt(type);
        // Parcel in this code has no boolean write, so the flag is narrowed to a 1 or 0 byte.
        parcel.writeByte((byte) (isVisible ? 1 : 0));
    }
}
