/*
 * Fragment counterpart of the activity template: onCreate passes non-null arguments to
 * getBundleData, onCreateView inflates getLayoutId into rootView and returns whatever wrapRootView
 * gives back, and onActivityCreated then runs initView, init and initListener.
 */
package com.nortenix.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements BaseView {

	protected View rootView;

	public BaseFragment() {
		getClass().getSimpleName();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// rootView keeps the unwrapped layout, so subclasses can still find their views in it when
		// wrapRootView returns a container around it.
		rootView = inflater.inflate(getLayoutId(), null);
		return wrapRootView(rootView);
	}

	/**
	 * Must return the view the fragment shows; returning rootView unchanged is the plain case.
	 */
	public abstract View wrapRootView(View rootView);

	// 依次初始化控件、数据与监听
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		init(savedInstanceState);
		initListener();
	}

	/**
	 * 获取传入的参数
	 *
	 * @param bundle bundle
	 */
	public void getBundleData(@NonNull Bundle bundle) {

	}

	/**
	 * 页面布局文件的id
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化监听
	 */
	public abstract void initListener();

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 在{@link #initView()} 方法之后被调用
	 */
	public abstract void init(@Nullable Bundle savedInstanceState);

	public void requestData() {

	}

	// 读取传入的参数
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			getBundleData(bundle);
		}
	}
}
