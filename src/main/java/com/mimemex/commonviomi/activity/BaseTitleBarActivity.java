/*
 * Wraps each subclass layout in a shared title bar. When NewBaseActivity asks for the content
 * view, title_bar_common_base is inflated, the subclass layout from getContentViewId is placed in
 * its center container, and the bar's views are stored in fields. The left icon finishes the
 * activity, while the right text and icon forward clicks to overridable hooks. If isTitleBar is
 * overridden to return false, only the bare layout is inflated and every bar field stays null, so
 * the title, divider and shadow helpers cannot be used. initBaseTitleBar is meant for after
 * onCreate has built the views.
 */
package com.mimemex.commonviomi.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimemex.commonviomi.R;

public abstract class BaseTitleBarActivity extends NewBaseActivity {

    protected View rootView;
    protected ViewGroup centerRootView;
    protected TextView tvBaseBarTitle;
    protected ImageView ivBaseBarLeft;
    protected ImageView ivBaseBarRight;
    protected TextView tvBaseBarRight;
    protected View divider;
    protected View vShadow;

    @Override
    protected View getContentView() {
        if(isTitleBar()) {
            return getTitlebarContentView();
        } else {
            return getNormalContentView();
        }
    }

    protected View getTitlebarContentView() {
        int subViewId = getContentViewId();
        rootView = getLayoutInflater().inflate(getBaseContentViewId(), null);
        View subView = getLayoutInflater().inflate(subViewId, null);
        // Inflated with no parent, the sub-layout has no layout params of its own, so these make
        // it fill the center container.
        subView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        centerRootView = rootView.findViewById(R.id.ll_center_view);
        centerRootView.addView(subView);
        tvBaseBarTitle = rootView.findViewById(R.id.tv_title);
        ivBaseBarLeft = rootView.findViewById(R.id.iv_left);
        tvBaseBarRight = rootView.findViewById(R.id.tv_right);
        ivBaseBarRight = rootView.findViewById(R.id.iv_right);
        divider = rootView.findViewById(R.id.divider);
        vShadow = rootView.findViewById(R.id.v_shadow);
        // The right-side listeners are set even when those views are hidden; they fire only once a
        // title call makes the views visible.
        ivBaseBarLeft.setOnClickListener(v -> finish());
        tvBaseBarRight.setOnClickListener(v -> rightTextClick(v));
        ivBaseBarRight.setOnClickListener(v -> rightIconClick(v));

        return rootView;
    }

    private View getNormalContentView() {
        return getLayoutInflater().inflate(getContentViewId(), null);
    }

    protected boolean isTitleBar() {
        return true;
    }

    protected void showDivider() {
        divider.setVisibility(View.VISIBLE);
    }

    protected void showShadow() {
        vShadow.setVisibility(View.VISIBLE);
    }

    /**
     * Overridable so a subclass can supply another bar layout, which must contain the same view
     * ids or the lookups above return null.
     */
    protected int getBaseContentViewId() {
        return R.layout.title_bar_common_base;
    }

    private void setBaseTitle(String title) {
        tvBaseBarTitle.setText(title);
    }

    private void setBaseRight(final Drawable drawable, final String right) {
        // The right text is always made visible, even for a null or empty string; the icon is
        // shown only when a drawable is given, and nothing here hides either again.
        tvBaseBarRight.setVisibility(View.VISIBLE);
        tvBaseBarRight.setText(right);

        if(drawable != null) {
            ivBaseBarRight.setVisibility(View.VISIBLE);
            ivBaseBarRight.setImageDrawable(drawable);
        }
    }

    public void initBaseTitleBar(int title) {
        initBaseTitleBar(getString(title));
    }

    public void initBaseTitleBar(String title) {
        setBaseTitle(title);
    }

    protected void initBaseTitleBar(int title, String right) {
        initBaseTitleBar(title);
        setBaseRight(null, right);
    }

    protected void initBaseTitleBar(int title, String right, int drawableId) {
        initBaseTitleBar(title);
        // Resolved from resources here, so an unknown id throws Resources.NotFoundException before
        // anything in the bar changes.
        Drawable drawable = getResources().getDrawable(drawableId);
        setBaseRight(drawable, right);
    }

    /**
     * Does nothing by default; subclasses override it to react to taps on the right text.
     */
    protected void rightTextClick(View v) {

    }

    protected void rightIconClick(View v) {

    }
}
