/*
 * Fragment version of the view-model template: init, run from onActivityCreated, creates the view
 * model from the type argument and subscribes stateObserver to its status events with this
 * fragment as owner. finishActivity and startActivity act through the host activity.
 */
package com.nortenix.core.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortenix.core.jetpack.helper.ViewModelFactory;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.core.viewmodel.StatusObserver;
import com.nortenix.core.viewmodel.view.StatusView;

public abstract class FrameFragment<T extends BaseViewModel> extends BaseFragment implements StatusView {

	protected T viewModel;
	/**
	 * Built at field initialization, before any lifecycle callback, with this fragment as its
	 * status target.
	 */
	protected StatusObserver stateObserver = new StatusObserver(this);

	@Override
	public void finishActivity() {
		Activity activity = getActivity();
		// Finishes the whole activity returned by getActivity(), not just this fragment.
		activity.finish();
	}

    @Override
    public void finishLoadMore() {

    }

    @Override
    public void finishRefresh() {

    }

    @Override
    public void enableLoadMore(boolean enable) {

    }

	@Override
	public void init(@Nullable Bundle savedInstanceState) {
		viewModel = ViewModelFactory.createByTypeArgument(this);
		if (null != viewModel) {
			viewModel.getStatusEvents().observe(this, stateObserver);
		}
	}

	@Override
	public void startActivity(@Nullable Bundle bundle, @NonNull Class clazz) {
		// The intent uses getActivity() as its context.
		Intent intent = new Intent(getActivity(), clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// This resolves to the framework's startActivity(Intent), not this two-argument overload,
		// so it does not recurse.
		startActivity(intent);
	}

}
