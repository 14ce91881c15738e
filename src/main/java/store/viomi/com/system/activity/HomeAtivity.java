package store.viomi.com.system.activity;

import android.os.Bundle;

import store.viomi.com.system.R;
import store.viomi.com.system.base.BaseActivity;
import store.viomi.com.system.fragment.a.HomeAFragment;

/**
 * Hosts HomeAFragment alone. The base class hooks are empty.
 */
public class HomeAtivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_a);
        // Tag "f1" lets the fragment be looked up later by tag. A restored activity gets its
        // fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, HomeAFragment.getInstance(), "f1").commit();
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loading() {

    }

    @Override
    protected void loadingfinish() {

    }
}
