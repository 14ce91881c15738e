/*
 * Reuses the distributor filter screen, changing only its title, the name hint and the result code
 * it returns.
 */
package store.viomi.com.system.activity;

/**
 * 门店筛选: returns the typed name under result code 1012, extra "name" (empty: all).
 */
public class StoreSelectActivity extends AgencySelectActivity {

    @Override
    protected int resultCode() {
        return 1012;
    }

    @Override
    protected void init() {
        title.setText("门店筛选");
        name.setHint("请输入门店名称");
    }
}
