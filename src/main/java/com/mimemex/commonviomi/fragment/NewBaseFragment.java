/*
 * Abstract fragment base that supplies the lifecycle wiring shared by its subclasses. onCreateView
 * inflates the view from getContentView, onViewCreated binds ButterKnife fields to it and then
 * calls initView, and onDestroyView releases the binding. onResume and onPause report page start
 * and end to StatsManager under the subclass's simple name. The remaining methods are shortcuts
 * for logging, toasts and starting activities from the host activity.
 */
package com.mimemex.commonviomi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mimemex.commonviomi.manager.StatsManager;
import com.mimemex.commonviomi.util.log;

public abstract class NewBaseFragment extends Fragment {

    /**
     * Simple name of the runtime subclass, so log lines from each fragment carry their own tag.
     */
    public final String TAG = this.getClass().getSimpleName();
    private Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return getContentView(container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // initView runs after binding so that subclasses can use ButterKnife-injected views inside
        // it.
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only in onViewCreated, so this relies on the view having been created
        // and bound first.
        unbinder.unbind();
    }

    protected View getContentView(ViewGroup container) {
        return getLayoutInflater().inflate(getContentViewId(), container, false);
    }


    protected abstract int getContentViewId();

    protected abstract void initView();

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.recordFragmentStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsManager.recordFragmentPageEnd(this);
    }

    public void logd(String msg) {
        log.d(TAG, msg);
    }

    public void loge(String msg) {
        log.myE(TAG, msg);
    }

    /**
     * When finish is true the host activity is finished right after the new one is started, taking
     * this fragment with it.
     */
    public void startActivity(Class clazz, boolean finish) {
        startActivity(new Intent(getActivity(), clazz));
        if (finish) {
            getActivity().finish();
        }
    }

    public void startActivity(Class clazz, Bundle bundle, boolean finish) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtras(bundle);
        startActivity(intent);
        if (finish) {
            getActivity().finish();
        }
    }

    public void startActivityForResult(Class clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtras(bundle);
        // Uses the fragment's own startActivityForResult, so the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, requestCode);

    }

    public void startActivityForResult(Class clazz, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(getActivity(), msg, duration).show();
    }

    public void showToast(int msgId) {
        Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int msgId, int duration) {
        Toast.makeText(getActivity(), msgId, duration).show();
    }

}
