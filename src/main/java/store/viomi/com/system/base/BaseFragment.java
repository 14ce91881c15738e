/*
 * Base class for xUtils-injected fragments. onCreateView inflates and binds the views first, then
 * hands control to the subclass, calling init() and then initListener().
 */
package store.viomi.com.system.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Inflates the xUtils @ContentView, injects the @ViewInject views, then runs init() and initListener().
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        // init() runs before initListener() and after injection, so both can use the injected
        // views, and the listeners can rely on what init() has set up.
        init();
        initListener();
        return view;
    }

    protected abstract void init();

    protected abstract void initListener();

    /** Shows the page's loading view. */
    protected abstract void loading();

    /** Hides the page's loading view. */
    protected abstract void loadingfinish();
}
