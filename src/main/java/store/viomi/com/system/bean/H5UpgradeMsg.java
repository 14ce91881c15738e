/*
 * Upgrade message fields; the strings start non-null, and minAppVersion starts at "1.0".
 */
package store.viomi.com.system.bean;

public class H5UpgradeMsg {
    public String url = "";
    public int versionCode;
    public String upgradeDescription = "";
    public String minAppVersion = "1.0";
}
