/*
 * Implements StatusView by turning each call into a Bundler event under a fixed key and setting it
 * on one SingleLiveEvent, so a ViewModel can request UI actions without holding a view.
 * StatusObserver maps the same key strings back onto a real view.
 */
package com.nortenix.core.viewmodel.view;

import android.os.Bundle;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.viewmodel.SingleLiveEvent;

public class StatusViewImpl implements StatusView {
    /**
     * SingleLiveEvent delivers each value once, so an observer attached later does not replay the
     * last action.
     */
    private SingleLiveEvent<Bundler> events = new SingleLiveEvent<>();

    public SingleLiveEvent<Bundler> getEvents() {
        return events;
    }

    @Override
    public void showNormalStatus() {
        // Every method here uses setValue, which LiveData allows only on the main thread;
        // background callers need the event's post method instead.
        events.setValue(Bundler.withKey("NORMAL"));
    }

    @Override
    public void showLoadStatus() {
        events.setValue(Bundler.withKey("LOAD"));
    }

    @Override
    public void showEmptyStatus() {
        events.setValue(Bundler.withKey("EMPTY"));
    }

    @Override
    public void showErrorStatus() {
        events.setValue(Bundler.withKey("ERROR"));
    }

    @Override
    public void showLoadingDialog() {
        events.setValue(Bundler.withKey("SHOW_LOADING_DIALOG"));
    }

    @Override
    public void hideLoadingDialog() {
        events.setValue(Bundler.withKey("HIDE_LOADING_DIALOG"));
    }

    @Override
    public void finishRefresh() {
        events.setValue(Bundler.withKey("FINISH_REFRESH"));
    }

    @Override
    public void finishLoadMore() {
        events.setValue(Bundler.withKey("FINISH_LOAD_MORE"));
    }

    @Override
    public void enableLoadMore(boolean enable) {
        // The flag travels as a Boolean value, which StatusObserver reads back with getDefault.
        events.setValue(Bundler.withKeyAndValue("ENABLE_LOAD_MORE", Boolean.valueOf(enable)));
    }

    @Override
    public void startActivity(Bundle bundle, Class clazz) {
        // Bundle and target class travel together in one event under two fixed keys.
        Bundler bundler = Bundler.withKey("START_ACTIVITY");
        bundler.put("KEY_PARAMS_1", bundle);
        bundler.put("KEY_PARAMS_2", clazz);
        events.setValue(bundler);
    }

    @Override
    public void finishActivity() {
        events.setValue(Bundler.withKey("FINISH"));
    }
}
