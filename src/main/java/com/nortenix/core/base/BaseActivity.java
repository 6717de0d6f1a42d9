/*
 * Runs a fixed activity setup in onCreate: lock portrait, force font scale to 1, inflate
 * getLayoutId's layout, let hookView wrap it, pass any intent extras to getBundleData, then call
 * initView, init, initListener and applyEnterAnim in that order. Subclasses supply the abstract
 * hooks, while the animation, data and request hooks do nothing unless overridden. finish plays
 * applyExitAnim after the base finish.
 */
package com.nortenix.core.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

	public BaseActivity() {
		getClass().getSimpleName();
	}

	/**
	 * 锁定竖屏
	 */
	protected void lockPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Activity进入时候执行动画
	 */
	protected void applyEnterAnim() {

	}

	/**
	 * Activity退出时候执行动画
	 */
	protected void applyExitAnim() {

	}

	/**
	 * 重设置字体比例
	 */
    private void resetFontScale() {
		Resources resources = super.getResources();
		Configuration configuration = resources.getConfiguration();
		// The configuration is only rewritten when the scale differs from 1, so a system setting
		// of 1.3 becomes 1 and the default needs no update call.
		if (configuration.fontScale != 1) {
			configuration.fontScale = 1;
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		}
    }

    @Override
    public void finish() {
		// The exit hook runs after super.finish so that a transition override set there applies to
		// this closing activity.
		super.finish();
		applyExitAnim();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 锁定竖屏
		lockPortrait();

		// 禁用字体比例
		resetFontScale();

		// The inflated root gets no parent here, so hookView receives it detached and may wrap it
		// in another container before it becomes the content view.
		setContentView(hookView(LayoutInflater.from(this).inflate(getLayoutId(), null)));
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			getBundleData(bundle);
		}
		initView();
		init(savedInstanceState);

		initListener();
		applyEnterAnim();
	}

	/**
	 * 获取activity传入的值
	 *
	 * @param bundle bundle
	 */
	public void getBundleData(Bundle bundle) {

	}

	/**
	 * 页面布局文件的id
	 */
	public abstract int getLayoutId();

	/**
	 * 对布局View进行包装，默认返回原View
	 */
	public View hookView(View view) {
		return view;
	}

	/**
	 * 在{@link #initView()} 方法之后被调用
	 */
	public abstract void init(@Nullable Bundle savedInstanceState);

	/**
	 * 初始化监听
	 */
	public abstract void initListener();

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 请求数据
	 */
	public void requestData() {

	}

}
