/*
 * Translates status events back into StatusView calls: each Bundler's key picks one method, and
 * the key strings match those StatusViewImpl sets. Observing StatusViewImpl's events with this
 * observer on a real view replays the ViewModel's calls on that view.
 */
package com.nortenix.core.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.viewmodel.view.StatusView;

/**
 * 观察者
 */
public class StatusObserver implements Observer<Bundler> {

    private StatusView view;

    public StatusObserver(StatusView view) {
        this.view = view;
    }

    @Override
    public void onChanged(Bundler bundler) {
        // With no view, every event is ignored.
        if (null == view) {
            return;
        }
        // A switch on a String throws NullPointerException if getKey returns null; unknown keys
        // reach default and do nothing.
        switch (bundler.getKey()) {
            case "NORMAL":
                view.showNormalStatus();
                break;
            case "LOAD":
                view.showLoadStatus();
                break;
            case "EMPTY":
                view.showEmptyStatus();
                break;
            case "ERROR":
                view.showErrorStatus();
                break;
            case "SHOW_LOADING_DIALOG":
                view.showLoadingDialog();
                break;
            case "HIDE_LOADING_DIALOG":
                view.hideLoadingDialog();
                break;
            case "FINISH_REFRESH":
                view.finishRefresh();
                break;
            case "FINISH_LOAD_MORE":
                view.finishLoadMore();
                break;
            case "ENABLE_LOAD_MORE":
                view.enableLoadMore(bundler.getDefault());
                break;
            case "START_ACTIVITY":
                // Bundle and class are read back under the same two keys
                // StatusViewImpl.startActivity stores them under.
                Bundle bundle = bundler.get("KEY_PARAMS_1");
                Class clazz = bundler.get("KEY_PARAMS_2");
                view.startActivity(bundle, clazz);
                break;
            case "FINISH":
                view.finishActivity();
                break;
            default:
                break;
        }
    }
}
