/*
 * Shows a message center list whose first three rows are fixed entries (activity notifications,
 * system notifications, service chat) and whose later rows are customer conversations. init fills
 * the adapter with the view model's fixed entries. requestData runs on resume, on pull-to-refresh
 * and when the fragment is shown again; it calls the chat helper's login, then asks the view model
 * for recent news, service messages and conversations. All results come back through one LiveData,
 * told apart by key, and the observer either patches the fixed rows in place or rebuilds the list
 * after them. Clicks are routed by row position, so the order of the fixed entries decides which
 * screen each row opens.
 */
package com.nortenix.jxypsj.module.message.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import com.nortenix.chat.customer.ui.activity.CustomerChatActivity;
import com.nortenix.chat.service.ui.activity.ServiceChatActivity;
import com.nortenix.chat.util.ChatHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.decoration.ColorDividerDecoration;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.util.StatusBarUtil;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.MessageAdapter;
import com.nortenix.jxypsj.entity.Message;
import com.nortenix.jxypsj.entity.RecentNews;
import com.nortenix.jxypsj.module.message.activity.ActivityNotificationActivity;
import com.nortenix.jxypsj.module.message.activity.SystemNotificationActivity;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.viewmodel.MessageViewModel;

import java.util.List;

/**
 * 消息Fragment
 * 消息模块，负责管理消息
 */
public class MessageFragment extends AppFragment<MessageViewModel> {

    /**
     * Container that the navigation bar is built into.
     */
    private LinearLayout messageLayout;

    private RefreshRecyclerLayout messageList;
    /**
     * Created with the fragment instance, so it is non-null in every callback below, before the
     * list view exists.
     */
    private MessageAdapter messageAdapter = new MessageAdapter();

    /**
     * 初始化标题栏
     * 标题栏背景透明
     */
    private void initTitleBar() {
        // The same transparent color is used for the bar and the status bar, so the page
        // background shows through behind the title.
        int transparentColor = ResUtils.getColor(R.color.transparent);
        NavigationBar.Builder builder = NavigationBar.create(getContext(), messageLayout);
        builder.setTitleRes(R.string.message_center);
        builder.setBackgroundColor(transparentColor);
        builder.setStatusBarColor(transparentColor);
        builder.setStatusBarMargin();
        builder.build();
    }

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so previews and unread flags update after returning from a
        // notification or chat screen.
        requestData();
    }

    @Override
    public void finishRefresh() {
        messageList.finishRefresh();
    }

    @Override
    public void initListener() {
        // 点击消息
        messageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Message>() {
            @Override
            public void onClick(View view, Message item, int position) {
                // Routing goes by position, not by item: 0 opens activity notifications, 1 opens
                // system notifications, 2 opens the service chat with the id "administrator", and
                // 3 or more opens a customer chat built from the tapped item's id, title and
                // image.
                switch (position) {
                    case 0:
                        startActivity(null, ActivityNotificationActivity.class);
                        break;

                    case 1:
                        startActivity(null, SystemNotificationActivity.class);
                        break;

                    case 2:
                        ServiceChatActivity.launch(getContext(), AppPrefs.getShopLogo(), "administrator");
                        break;

                    default:
                        CustomerChatActivity.launch(getContext(), AppPrefs.getShopLogo(), item.mId, item.mTitle, item.mImageUrl);
                        break;
                }
            }
        });

        // 请求数据
        messageList.setOnRequestDataListener(new RefreshRecyclerLayout.OnRequestDataListener() {
            @Override
            public void onLoadData(boolean isRefresh, int pageIndex) {
                // Both arguments are ignored; every load, refresh or not, requests all three
                // sources again.
                requestData();
            }
        });

        // 获取数据
        viewModel.getResultLiveData().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler result) {
                // Keys that match none of the cases are ignored.
                switch (result.getKey()) {
                    case "RESULT_CODE_GET_RECENT_NEWS":
                        // Rows 0 and 1 are edited in place, so at least two items must exist; init
                        // puts the fixed entries there.
                        List<Message> recentNewsList = messageAdapter.getItems();
                        RecentNews recentNews = result.getDefault();
                        if (recentNews == null) {
                            // A null result leaves both previews as they were.
                            return;
                        }
                        // Each preview is updated separately; a missing part keeps that row's old
                        // content and time.
                        if (recentNews.subjectNews != null) {
                            recentNewsList.get(0).mContent = recentNews.subjectNews.title;
                            recentNewsList.get(0).mTime = recentNews.subjectNews.createDate;
                        }
                        if (recentNews.systemNews != null) {
                            recentNewsList.get(1).mContent = recentNews.systemNews.title;
                            recentNewsList.get(1).mTime = recentNews.systemNews.createDate;
                        }
                        // Handing the edited list back makes the adapter show the changed fields.
                        messageAdapter.setItems(recentNewsList);
                        break;

                    case "RESULT_CODE_GET_CONVERSATION_MESSAGES":
                        // subList(0, 3) needs at least three items and is a view on the adapter's
                        // list, so addAll inserts the loaded conversations at index 3, right after
                        // the fixed entries.
                        List<Message> entryList = messageAdapter.getItems().subList(0, 3);
                        entryList.addAll(result.getDefault());
                        messageAdapter.setItems(entryList);
                        break;

                    case "RESULT_CODE_GET_SERVICE_MESSAGES":
                        Message serviceMessage = result.getDefault();
                        // Content, time and the unread flag are copied into the fixed entry at
                        // position 2; its title and image stay as they were.
                        Message oldMessage = messageAdapter.getItems().get(2);

                        oldMessage.mContent = serviceMessage.mContent;
                        oldMessage.mTime = serviceMessage.mTime;
                        oldMessage.mHasNewMessage = serviceMessage.mHasNewMessage;
                        // The row object was changed in place rather than replaced, so the whole
                        // adapter is told to redraw.
                        messageAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        messageLayout = getView().findViewById(R.id.message_ll);
        messageList = getView().findViewById(R.id.message_rrl);
        // 初始设置消息列表间的样式
        messageList.setRecyclerViewPadding(17, 0, 17, 0);
        // 添加分割线
        messageList.addItemDecoration(new ColorDividerDecoration(Color.TRANSPARENT, DimenUtils.dpToPx(10.0f)));
        // The adapter already holds its items before it is attached.
        messageList.setAdapter(messageAdapter);
        // 初始Title
        initTitleBar();
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // 初始化固定信息
        messageAdapter.setItems(viewModel.getServiceEntries());
    }

    @Override
    public void requestData() {
        // The login call uses the saved seller id and is made before the three loads.
        ChatHelper.getInstance(getContext()).login(AppPrefs.getSellerId(), null);
        viewModel.loadRecentNews();
        viewModel.loadServiceMessages();
        viewModel.loadConversationMessages();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Returning to this tab sets the dark status bar mode, the opposite of what
            // ShopFragment sets when it is shown.
            StatusBarUtil.setDarkMode(getActivity());
            requestData();
        }
    }
}
