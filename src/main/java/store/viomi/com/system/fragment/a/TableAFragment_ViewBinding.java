/*
 * Connects TableAFragment's view fields to its inflated layout. The constructor looks up each
 * field's view in source by id and stores it on the target, and unbind sets every one of those
 * fields back to null. Each lookup goes through ButterKnife's required-view helpers, so a layout
 * missing any of these ids fails at binding time with a message naming the field, rather than
 * leaving the field null. unbind may run at most once, since a second call throws.
 */
package store.viomi.com.system.fragment.a;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import store.viomi.com.system.R;

public class TableAFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is held only until unbind, which nulls it to mark the bindings as
   * cleared.
   */
  private TableAFragment target;

  /**
   * Marked to run on the UI thread, since it reads views out of source.
   */
  @UiThread
  public TableAFragment_ViewBinding(TableAFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds the view and casts it to the given class. The quoted
    // "field 'tvGmv'" text only describes the field in the exception thrown when the id is absent
    // or the view has another type.
    target.tvGmv = Utils.findRequiredViewAsType(source, R.id.tv_gmv, "field 'tvGmv'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tvDataDay = Utils.findRequiredViewAsType(source, R.id.tv_data_day, "field 'tvDataDay'", TextView.class);
    target.tvDataYesday = Utils.findRequiredViewAsType(source, R.id.tv_data_yesday, "field 'tvDataYesday'", TextView.class);
    target.tvDataMonth = Utils.findRequiredViewAsType(source, R.id.tv_data_month, "field 'tvDataMonth'", TextView.class);
    target.tvDataSeason = Utils.findRequiredViewAsType(source, R.id.tv_data_season, "field 'tvDataSeason'", TextView.class);
    target.tvDataYear = Utils.findRequiredViewAsType(source, R.id.tv_data_year, "field 'tvDataYear'", TextView.class);
    target.tvGmvLing = Utils.findRequiredViewAsType(source, R.id.tv_gmv_ling, "field 'tvGmvLing'", TextView.class);
    target.tvGmvZeng = Utils.findRequiredViewAsType(source, R.id.tv_gmv_zeng, "field 'tvGmvZeng'", TextView.class);
    target.tvShiPriceLing = Utils.findRequiredViewAsType(source, R.id.tv_shi_price_ling, "field 'tvShiPriceLing'", TextView.class);
    target.tvShiPriceZeng = Utils.findRequiredViewAsType(source, R.id.tv_shi_price_zeng, "field 'tvShiPriceZeng'", TextView.class);
    target.tvShiNumLing = Utils.findRequiredViewAsType(source, R.id.tv_shi_num_ling, "field 'tvShiNumLing'", TextView.class);
    target.tvShiNumZeng = Utils.findRequiredViewAsType(source, R.id.tv_shi_num_zeng, "field 'tvShiNumZeng'", TextView.class);
    target.tvShiSkuLing = Utils.findRequiredViewAsType(source, R.id.tv_shi_sku_ling, "field 'tvShiSkuLing'", TextView.class);
    target.tvShiSkuZeng = Utils.findRequiredViewAsType(source, R.id.tv_shi_sku_zeng, "field 'tvShiSkuZeng'", TextView.class);
    target.tvFenPrice = Utils.findRequiredViewAsType(source, R.id.tv_fen_price, "field 'tvFenPrice'", TextView.class);
    target.tvFenPriceM = Utils.findRequiredViewAsType(source, R.id.tv_fen_price_m, "field 'tvFenPriceM'", TextView.class);
    target.tvFenNum = Utils.findRequiredViewAsType(source, R.id.tv_fen_num, "field 'tvFenNum'", TextView.class);
    target.tvFenNumM = Utils.findRequiredViewAsType(source, R.id.tv_fen_num_m, "field 'tvFenNumM'", TextView.class);
    target.tvFenSku = Utils.findRequiredViewAsType(source, R.id.tv_fen_sku, "field 'tvFenSku'", TextView.class);
    target.tvFenSkuM = Utils.findRequiredViewAsType(source, R.id.tv_fen_sku_m, "field 'tvFenSkuM'", TextView.class);
    target.tvFenAvg = Utils.findRequiredViewAsType(source, R.id.tv_fen_avg, "field 'tvFenAvg'", TextView.class);
    target.tvFenAvgM = Utils.findRequiredViewAsType(source, R.id.tv_fen_avg_m, "field 'tvFenAvgM'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    // headTitle is the only RelativeLayout here. The three layout fields below bind LinearLayouts,
    // and every other field is a TextView except tvMe.
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", RelativeLayout.class);
    target.tvAvgPriceLing = Utils.findRequiredViewAsType(source, R.id.tv_avg_price_ling, "field 'tvAvgPriceLing'", TextView.class);
    target.tvAvgPriceZeng = Utils.findRequiredViewAsType(source, R.id.tv_avg_price_zeng, "field 'tvAvgPriceZeng'", TextView.class);
    target.tvAvgDiscountLing = Utils.findRequiredViewAsType(source, R.id.tv_avg_discount_ling, "field 'tvAvgDiscountLing'", TextView.class);
    target.tvAvgDiscountZeng = Utils.findRequiredViewAsType(source, R.id.tv_avg_discount_zeng, "field 'tvAvgDiscountZeng'", TextView.class);
    target.layoutDataDay = Utils.findRequiredViewAsType(source, R.id.layout_data_day, "field 'layoutDataDay'", LinearLayout.class);
    target.layoutRetail = Utils.findRequiredViewAsType(source, R.id.layout_retail, "field 'layoutRetail'", LinearLayout.class);
    target.layoutDistri = Utils.findRequiredViewAsType(source, R.id.layout_distri, "field 'layoutDistri'", LinearLayout.class);
    // tvMe is fetched with findRequiredView and no type, so it is stored as a plain View and any
    // kind of view with this id is accepted.
    target.tvMe = Utils.findRequiredView(source, R.id.tv_me, "field 'tvMe'");
    target.tvShiPrice = Utils.findRequiredViewAsType(source, R.id.tv_shi_price, "field 'tvShiPrice'", TextView.class);
  }

  /**
   * CallSuper requires any override to call this through super.
   */
  @Override
  @CallSuper
  public void unbind() {
    TableAFragment target = this.target;
    // The target is cleared before the fields, so a second unbind finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field bound in the constructor drops the fragment's references to the views,
    // so these fields no longer keep the old view tree alive.
    target.tvGmv = null;
    target.tvAmount = null;
    target.tvDataDay = null;
    target.tvDataYesday = null;
    target.tvDataMonth = null;
    target.tvDataSeason = null;
    target.tvDataYear = null;
    target.tvGmvLing = null;
    target.tvGmvZeng = null;
    target.tvShiPriceLing = null;
    target.tvShiPriceZeng = null;
    target.tvShiNumLing = null;
    target.tvShiNumZeng = null;
    target.tvShiSkuLing = null;
    target.tvShiSkuZeng = null;
    target.tvFenPrice = null;
    target.tvFenPriceM = null;
    target.tvFenNum = null;
    target.tvFenNumM = null;
    target.tvFenSku = null;
    target.tvFenSkuM = null;
    target.tvFenAvg = null;
    target.tvFenAvgM = null;
    target.tvTips = null;
    target.headTitle = null;
    target.tvAvgPriceLing = null;
    target.tvAvgPriceZeng = null;
    target.tvAvgDiscountLing = null;
    target.tvAvgDiscountZeng = null;
    target.layoutDataDay = null;
    target.layoutRetail = null;
    target.layoutDistri = null;
    target.tvMe = null;
    target.tvShiPrice = null;
  }
}
