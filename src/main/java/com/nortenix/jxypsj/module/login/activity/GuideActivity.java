/*
 * Shows the guide screen: the activity makes the status bar transparent and full-screen, then adds
 * a new GuideFragment into the guide_content_fl container. Its listener hook is left empty.
 */
package com.nortenix.jxypsj.module.login.activity;

import androidx.fragment.app.FragmentTransaction;

import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.login.fragment.GuideFragment;

/**
 * @Description: 引导页
 */
public class GuideActivity extends AppActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setFullScreen(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.guide_content_fl, GuideFragment.newInstance());
        transaction.commit();
    }
}
