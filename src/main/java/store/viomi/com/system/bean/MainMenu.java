/*
 * Mutable holder with a setter for each field, so it can be filled one field at a time; every
 * field is null until set.
 */
package store.viomi.com.system.bean;

/**
 * An entry of the dashboard's menu grids: its group name, its label and the H5 page it opens.
 */
public class MainMenu {

    private String name;
    private String menuName;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
