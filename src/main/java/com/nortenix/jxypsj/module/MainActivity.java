/*
 * Hosts the main screen: three tab pages (shop, message, income) in one container, switched by a
 * bottom navigation bar, plus chat login, an app update check and press-twice-to-exit. The order
 * of the fragments list fixes each tab's index, and selectedTab mirrors the page last shown so it
 * can be saved in onSaveInstanceState and read back in init after recreation. Tab changes from the
 * bar, from a new intent and from switchToIncome all go through switchTab, so the content and
 * selectedTab stay in step.
 */
package com.nortenix.jxypsj.module;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.nortenix.chat.customer.util.ChatMessageObserver;
import com.nortenix.chat.util.ChatHelper;
import com.nortenix.chat.util.ChatMessageListenerManager;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.FragmentSwitcher;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.AppUpdateInfo;
import com.nortenix.jxypsj.module.income.fragment.IncomeFragment;
import com.nortenix.jxypsj.module.message.fragment.MessageFragment;
import com.nortenix.jxypsj.module.shop.fragment.ShopFragment;
import com.nortenix.jxypsj.module.shop.activity.UpdateActivity;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.viewmodel.AppUpdateViewModel;
import com.nortenix.jxypsj.widget.BottomNavigationBar;
import com.nortenix.ui.tab.TabsNavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：承载商城、收益、消息等
 */
public class MainActivity extends AppActivity<AppUpdateViewModel> {
    private FragmentSwitcher fragmentSwitcher;

    /**
     * Held in fields as well as in the list so that onSaveInstanceState can store each one under
     * its own key.
     */
    private ShopFragment shopFragment;
    private MessageFragment messageFragment;
    private IncomeFragment incomeFragment;
    
    /**
     * Assigned in initView; initListener, onNewIntent and switchToIncome all call it, so they need
     * initView to have run first.
     */
    private BottomNavigationBar navigationBar;

    /**
     * Time of the last back press that only showed the hint; it starts at 0, so the first press
     * always falls outside the two-second window.
     */
    private long lastBackPressTime = 0;

    /**
     * -1 means the visible tab is not known yet; a first start shows index 0, and a recreation
     * takes the index saved in onSaveInstanceState.
     */
    private int selectedTab = -1;

    /**
     * Built in init with this activity's lifecycle; initListener attaches the callback that
     * reloads the message page.
     */
    private ChatMessageListenerManager messageListenerManager;

    /**
     * Updates the shown page and selectedTab together but does not move the bottom bar, so callers
     * that don't come from the bar set it themselves, as onNewIntent and switchToIncome do.
     */
    private void switchTab(int index) {
        fragmentSwitcher.showFragment(fragments, index);
        selectedTab = index;
    }

    // 缓存页面
    private List<Fragment> fragments = new ArrayList<>();

    // 首次创建各个页面
    private void createFragments() {
        shopFragment = ShopFragment.newInstance();
        messageFragment = MessageFragment.newInstance();
        incomeFragment = IncomeFragment.newInstance();
        // The add order sets the tab indexes: shop is 0, message is 1 and income is 2, the indexes
        // that switchTab and switchToIncome rely on.
        fragments.add(shopFragment);
        fragments.add(messageFragment);
        fragments.add(incomeFragment);
        fragmentSwitcher.addFragments(fragments, 0);
        selectedTab = 0;
    }

    private void initNavigationBar() {
        StatusBarUtil.initStatusBar(this);
    }

    private void addFragment(Fragment fragment) {
        if (fragment != null) {
            fragments.add(fragment);
        }
    }

    @Override
    public void init(Bundle saveInstanceState) {
        super.init(saveInstanceState);
        // Built first, because createFragments adds the fragments through fragmentSwitcher.
        fragmentSwitcher = new FragmentSwitcher(getSupportFragmentManager(), R.id.main_container_fl);
        messageListenerManager = new ChatMessageListenerManager(this, getLifecycle());
        
        if (saveInstanceState != null) {
            // After recreation the FragmentManager already holds these fragments, so they are
            // looked up by the keys onSaveInstanceState wrote instead of being created again;
            // addFragment skips any that come back null.
            shopFragment = (ShopFragment) getSupportFragmentManager().getFragment(saveInstanceState, "KEY_SHOP");
            messageFragment = (MessageFragment) getSupportFragmentManager().getFragment(saveInstanceState, "KEY_MESSAGE");
            incomeFragment = (IncomeFragment) getSupportFragmentManager().getFragment(saveInstanceState, "KEY_INCOME");

            addFragment(shopFragment);
            addFragment(messageFragment);
            addFragment(incomeFragment);
            // Falls back to -1 if the key is missing, and onNewIntent then ignores tab requests.
            selectedTab = saveInstanceState.getInt("KEY_TAB", -1);
        } else {
            createFragments();
        }

        requestData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initListener() {
        // Logs in to chat with the stored user id; the message observer is registered only on
        // success, and an error does nothing.
        ChatHelper.getInstance(this).login(AppPrefs.getChatUserId(), new ChatHelper.Callback() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess() {
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.putExtra("KEY_PARAMS_1", 1);
                // The intent carries KEY_PARAMS_1 = 1, the message tab, which onNewIntent reads
                // when the intent arrives there; FLAG_UPDATE_CURRENT with request code 0 makes a
                // later call replace the extras of the existing PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // 注册消息提示监听
                new ChatMessageObserver(MainActivity.this, pendingIntent, getLifecycle())
                        .registerListener();
            }
        });

        messageListenerManager.setRefreshListener(new ChatMessageListenerManager.RefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the message list only while that page is visible; otherwise nothing
                // happens.
                if (messageFragment == null) return;
                if (messageFragment.isVisible()) {
                    messageFragment.requestData();
                }
            }
        });

        navigationBar.setOnTabChangeListener(new TabsNavigationBar.TabChangeAdapter() {
            @Override
            public void onTabSelected(View view, int position) {
                switchTab(position);
            }
        });

        viewModel.getUpdateInfoData().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler bundler) {
                UpdateActivity.launch(MainActivity.this, (AppUpdateInfo) bundler.getDefault());
            }
        });
    }

    @Override
    public void initView() {
        navigationBar = findViewById(R.id.main_bottom_bar);

        initNavigationBar();
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits. For example, presses at 10000 and 11500 give a gap
        // of 1500 < 2000, so the activity finishes; a second press at 12500 gives 2500, so the
        // hint shows again and the time resets.
        if (System.currentTimeMillis() - lastBackPressTime < 2 * 1000) {
            finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastHelper.show(getString(R.string.press_again_to_exit_hint));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Defaults to the current tab, so an intent without KEY_PARAMS_1 gives index ==
        // selectedTab and changes nothing; a switch also needs selectedTab to be known, that is,
        // not -1.
        int index = intent.getIntExtra("KEY_PARAMS_1", selectedTab);
        if (selectedTab != -1 && index != selectedTab) {
            navigationBar.setSelectedIndex(index);
            switchTab(index);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only non-null fragments are stored, under the same keys that init reads back.
        if (shopFragment != null) {
            getSupportFragmentManager().putFragment(outState, "KEY_SHOP", shopFragment);
        }
        if (messageFragment != null) {
            getSupportFragmentManager().putFragment(outState, "KEY_MESSAGE", messageFragment);
        }
        if (incomeFragment != null) {
            getSupportFragmentManager().putFragment(outState, "KEY_INCOME", incomeFragment);
        }
        outState.putInt("KEY_TAB", selectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void requestData() {
        // Starts the app update check; the result arrives through getUpdateInfoData, which
        // initListener observes to open UpdateActivity.
        viewModel.loadAppUpdate();
    }

    public void switchToIncome() {
        // Index 2 is the income page; the bar and the content are moved together so they stay in
        // step.
        navigationBar.setSelectedIndex(2);
        switchTab(2);
    }
}
