/*
 * Reuses the distributor detail screen. init sets its own title before the parent's init runs, and
 * rows pairs each label with a field key for the parent to fill.
 */
package store.viomi.com.system.activity;

/**
 * 门店详情: as the distributor's details, with the store's distributor in place of the level.
 */
public class StoreDetailActivity extends AgencyDetailActivity {

    @Override
    protected void init() {
        title.setText("门店详情");
        super.init();
    }

    @Override
    protected String[][] rows() {
        return new String[][]{{"所属经销商", "parentName"}, {"所属区域", "divisionName"},
                {"联系人", "contactName"}, {"联系电话", "contactMobile"}, {"地址", "address"},
                {"状态", "statusDesc"}, {"审核", "approveStatusDesc"}};
    }
}
