/*
 * Adds a typed view model and status handling to the activity template: init builds the view model
 * from this class's type argument and, when one is created, subscribes stateObserver to its status
 * events with this activity as owner. It also sets slide transitions for entering and leaving and
 * opens other activities with optional extras, while the status, refresh and loading-dialog
 * callbacks stay empty for subclasses.
 */
package com.nortenix.core.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortenix.core.R;
import com.nortenix.core.jetpack.helper.ViewModelFactory;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.core.viewmodel.StatusObserver;
import com.nortenix.core.viewmodel.view.StatusView;

public abstract class FrameActivity<T extends BaseViewModel> extends BaseActivity implements StatusView {

	protected T viewModel;
	/**
	 * Created during field initialization, before onCreate, with this activity as the StatusView
	 * it reports to.
	 */
	protected StatusObserver stateObserver = new StatusObserver(this);

	@Override
	protected void applyEnterAnim() {
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}

	@Override
	protected void applyExitAnim() {
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public void finishActivity() {
		finish();
	}

	public void showErrorStatus() {

	}

	public void showEmptyStatus() {

	}

	public void showNormalStatus() {

	}

	@Override
	public void showLoadStatus() {

	}

	@Override
	public void init(@Nullable Bundle savedInstanceState) {
		// viewModel is only assigned here, so a subclass overriding init must call super or it
		// stays null.
		viewModel = ViewModelFactory.createByTypeArgument(this);
		if (null != viewModel) {
			viewModel.getStatusEvents().observe(this, stateObserver);
		}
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
	public void startActivity(@Nullable Bundle bundle, @NonNull Class clazz) {
		Intent intent = new Intent(this, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public void showLoadingDialog() {

	}

	@Override
	public void hideLoadingDialog() {

	}
}
