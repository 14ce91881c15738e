/*
 * Serializable area record, used as the province, city and district of OrderSearchParameter.
 */
package store.viomi.com.system.bean;

import java.io.Serializable;

public class Area implements Serializable{
    public int id;
    public int parent;
    public int level;
    public String name;
    public int code;
    public int display;
    public int version;
}
