/*
 * Has no constructor or setters, so the fields change only through reflection, such as a JSON
 * mapper, and otherwise stay 0 and null. toString prints both fields.
 */
package store.viomi.com.system.bean;

/**
 * A downloadable plug-in (the H5 bundle): its version and the address of its zip.
 */
public class IotPluginInfo {

    private int versionCode;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "{versionCode=" + versionCode + ", url=" + url + "}";
    }
}
