/*
 * Keeps every part of AgencyAdapter's row and only puts "所属：" before the channel level text on the
 * line under the name.
 */
package store.viomi.com.system.adapter;

import android.content.Context;

import java.util.List;

import store.viomi.com.system.bean.AgencyEntity;

/**
 * One row per store; the same row as a distributor's, with the store's distributor under the name.
 */
public class StoreAdapter extends AgencyAdapter {

    public StoreAdapter(List<AgencyEntity> list, Context context) {
        super(list, context);
    }

    @Override
    protected String third(AgencyEntity entity) {
        return "所属：" + entity.getChannelLevel();
    }
}
