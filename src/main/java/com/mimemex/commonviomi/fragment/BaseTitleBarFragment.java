/*
 * Base fragment that can wrap a subclass layout inside a shared title bar layout. When isTitleBar
 * returns true, getContentView inflates the base layout, nests the subclass content in its center
 * container, and wires the back icon and right-side click hooks; otherwise the subclass layout is
 * inflated alone. The title bar fields are filled only on the title bar path. The showDivider,
 * showShadow and initBaseTitleBar helpers therefore need that path to have run, so call them after
 * onCreateView.
 */
package com.mimemex.commonviomi.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimemex.commonviomi.R;

public abstract class BaseTitleBarFragment extends NewBaseFragment {


    /**
     * These views are assigned only in getTitlebarContentView, so they stay null when isTitleBar
     * returns false.
     */
    protected ViewGroup centerRootView;
    protected TextView tvBaseBarTitle;
    protected ImageView ivBaseBarLeft;
    protected TextView tvBaseBarRight;
    protected ImageView ivBaseBarRight;
    protected View divider;
    protected View vShadow;
    protected View rootView;

    @Override
    protected View getContentView(ViewGroup container) {
        if (isTitleBar()) {
            return getTitlebarContentView(container);
        } else {
            return getNormalContentView(container);
        }
    }

    private View getNormalContentView(ViewGroup container) {
        return getLayoutInflater().inflate(getContentViewId(), container, false);
    }

    protected View getTitlebarContentView(ViewGroup container) {

        int contentViewId = getContentViewId();
        rootView = getLayoutInflater().inflate(getBaseContentViewId(), container, false);
        View centerView = getLayoutInflater().inflate(contentViewId, container, false);
        // The content view gets match-parent RelativeLayout params before being added, so it fills
        // the center container whatever params the inflate produced.
        centerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        centerRootView = rootView.findViewById(R.id.ll_center_view);
        //add center view
        centerRootView.addView(centerView);

        tvBaseBarTitle = rootView.findViewById(R.id.tv_title);
        ivBaseBarLeft = rootView.findViewById(R.id.iv_left);
        tvBaseBarRight = rootView.findViewById(R.id.tv_right);
        ivBaseBarRight = rootView.findViewById(R.id.iv_right);
        divider = rootView.findViewById(R.id.divider);
        vShadow = rootView.findViewById(R.id.v_shadow);

        //set listener
        ivBaseBarLeft.setOnClickListener(v -> {
            // The left icon closes the whole host activity, not just this fragment.
            getActivity().finish();
        });
        tvBaseBarRight.setOnClickListener(this::rightTextClick);
        ivBaseBarRight.setOnClickListener(this::rightIconClick);

        return rootView;

    }

    protected void showDivider() {
        divider.setVisibility(View.VISIBLE);
    }

    protected void showShadow() {
        vShadow.setVisibility(View.VISIBLE);
    }

    /**
     * Empty by default; subclasses override these to react to the right text or icon, which are
     * only clickable once the title bar path has wired them.
     */
    protected void rightTextClick(View view) {

    }

    protected void rightIconClick(View view) {

    }

    protected boolean isTitleBar() {
        return false;
    }

    protected int getBaseContentViewId() {
        return R.layout.title_bar_common_base;
    }

    private void setBaseTitle(String title) {
        tvBaseBarTitle.setText(title);
    }

    /**
     * The right text is always made visible, even for null text; the icon appears only when a
     * drawable is given, so the two-argument initBaseTitleBar shows text alone.
     */
    private void setBaseRight(Drawable iconDrawable, String text) {
        tvBaseBarRight.setVisibility(View.VISIBLE);
        tvBaseBarRight.setText(text);

        if (iconDrawable != null) {
            ivBaseBarRight.setVisibility(View.VISIBLE);
            ivBaseBarRight.setImageDrawable(iconDrawable);
        }
    }

    public void initBaseTitleBar(int titleId) {
        initBaseTitleBar(getString(titleId));
    }

    public void initBaseTitleBar(String titleStr) {
        setBaseTitle(titleStr);
    }

    protected void initBaseTitleBar(int titleId, String rightText) {
        initBaseTitleBar(titleId);
        setBaseRight(null, rightText);
    }

    protected void initBaseTitleBar(int titleId, String rightText, int iconId) {
        initBaseTitleBar(titleId);
        setBaseRight(getResources().getDrawable(iconId), rightText);
    }

}
