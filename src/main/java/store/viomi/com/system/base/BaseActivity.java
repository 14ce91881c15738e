/*
 * Sets the order every screen starts in: after the framework's onCreate it stores itself in
 * activity, lets xUtils inject the layout and views, then calls init and then initListener.
 */
package store.viomi.com.system.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * Injects the xUtils @ContentView and @ViewInject views, then runs init() and initListener().
 */
public abstract class BaseActivity extends FragmentActivity {

    public final String TAG = getClass().getSimpleName();
    public BaseActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Injection must come before init, which reads the injected views; any view used before
        // this point would still be null.
        x.view().inject(this);
        init();
        initListener();
    }

    protected abstract void init();

    protected abstract void initListener();

    /** Shows the screen's loading view. */
    protected abstract void loading();

    /** Hides the screen's loading view. */
    protected abstract void loadingfinish();
}
