/*
 * Feeds the message screens from several sources: local Hyphenate chat conversations joined with
 * customer-group data from the server, fixed service entries, a summary of the service
 * conversation, recent news, and paged system and activity notifications. Every result goes out on
 * the one status event, keyed RESULT_CODE_... or, for the two paged lists, as a default Bundler,
 * so observers tell them apart by key. Reused list fields keep state across calls: paged lists are
 * cleared on page 1 and appended otherwise, and the conversation and customer lists are refilled
 * on each refresh, so lists handed out earlier change in place.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;
import android.util.Pair;

import com.nortenix.chat.util.ConversationHelper;
import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.core.viewmodel.SingleLiveEvent;
import com.nortenix.frame.entity.request.RequestListObserver;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.api.CustomerGroupApi;
import com.nortenix.jxypsj.api.NewsApi;
import com.nortenix.jxypsj.entity.ActivityMessage;
import com.nortenix.jxypsj.entity.CustomerGroup;
import com.nortenix.jxypsj.entity.Message;
import com.nortenix.jxypsj.entity.RecentNews;
import com.nortenix.jxypsj.entity.SystemMessage;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class MessageViewModel extends BaseViewModel {
    private NewsApi newsApi = new NewsApi();
    private CustomerGroupApi groupApi = new CustomerGroupApi();

    /**
     * Accumulated pages of system notifications; the same list object is posted after every page.
     */
    private List<SystemMessage> systemMessages = new ArrayList<>();
    /**
     * Accumulated pages of activity messages, handled like systemMessages.
     */
    private List<ActivityMessage> activityMessages = new ArrayList<>();
    /**
     * Rebuilt by getServiceEntries on every call and returned directly, not copied.
     */
    private List<Message> serviceEntries = new ArrayList<>();
    /**
     * Scratch list refilled by collectCustomers on each conversation refresh.
     */
    private List<CustomerGroup.Customer> customers = new ArrayList<>();
    /**
     * Scratch list refilled by buildConversationMessages and posted as the conversation result.
     */
    private List<Message> conversationMessages = new ArrayList<>();

    /**
     * One instance updated in place by loadServiceMessages and posted again each time.
     */
    private Message serviceMessage = new Message();

    public MessageViewModel(Application application) {
        super(application);
    }

    /**
     * 获取消息列表
     *
     * @return 返回对应的会话数据
     */
    private List<EMConversation> getLocalConversations() {
        // The loop below holds this map's monitor while copying entries, so other code that locks
        // the same map cannot change it mid-loop.
        Map<String, EMConversation> conversations =
                EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
        /*按照最后一条消息的时间排序*/
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations with no loaded messages are skipped, since they have no last
                // message time to sort by.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A sort failure is printed and ignored, and the list keeps whatever order it has.
        try {
            sortConversations(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 加载会话消息
     */
    public void loadConversationMessages() {
        // Customer groups supply avatars and nicknames for the local conversations. The list is
        // built on the main thread, so overlapping refreshes take turns with the reused lists.
        Disposable disposable = groupApi.searchGroups(null)
                .compose(GsonUtil.<RequestResult<List<CustomerGroup>>>applySchedulers())
                .flatMap(new Function<RequestResult<List<CustomerGroup>>, ObservableSource<List<Message>>>() {
                    @Override
                    public ObservableSource<List<Message>> apply(RequestResult<List<CustomerGroup>> listRequestResult) {
                        // An unsuccessful group search becomes an error, so the second Consumer
                        // runs instead of posting a list.
                        if (listRequestResult.isSuccess()) {
                            List<EMConversation> conversations = getLocalConversations();
                            List<CustomerGroup.Customer> customers = collectCustomers(listRequestResult.getData());
                            return Observable.just(buildConversationMessages(conversations, customers));
                        }
                        return Observable.error(new RuntimeException());
                    }
                })
                .subscribe(new Consumer<List<Message>>() {
                    @Override
                    public void accept(List<Message> data) {
                        // The posted list is the conversationMessages field itself, refilled on
                        // the next refresh.
                        getStatus().setValue(Bundler.withKeyAndValue(
                                "RESULT_CODE_GET_CONVERSATION_MESSAGES", data));
                        //刷新结束
                        getStatusView().finishRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // A failed search leaves the rows as they were and ends the refresh.
                        getStatusView().finishRefresh();
                    }
                });
        addDisposable(disposable);
    }

    /**
     * 获取服务消息入口路由
     *
     * @return 服务消息列表
     */
    public List<Message> getServiceEntries() {
        // Cleared first, so repeated calls return exactly three entries in this order: activity,
        // system, customer service.
        serviceEntries.clear();
        // 活动消息
        serviceEntries.add(new Message(R.drawable.ic_activity_message,
                ResUtils.getResString(R.string.activity_notification)));
        // 系统消息
        serviceEntries.add(new Message(R.drawable.ic_system_message,
                ResUtils.getResString(R.string.system_notification)));
        // 客服
        serviceEntries.add(new Message(R.drawable.service_ic_default_head_portrait,
                ResUtils.getResString(R.string.hao_wan_jia_ke_fu)));
        return serviceEntries;
    }

    /**
     * 加载最近新闻
     */
    public void loadRecentNews() {
        Observable observable = newsApi.getRecentNews()
                .compose(GsonUtil.applySchedulers());
        RequestObserver<RecentNews> observer = new RequestObserver<RecentNews>() {
            @Override
            public void onRequestSuccess(RecentNews data, String message) {
                getStatus().setValue(Bundler.withKeyAndValue(
                        "RESULT_CODE_GET_RECENT_NEWS", data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 加载服务消息
     */
    public void loadServiceMessages() {
        // A null summary, or one without exactly three parts (content, time, unread flag), posts
        // nothing and leaves serviceMessage unchanged.
        String[] summary = ConversationHelper.getConversationSummary();
        if (summary == null) {
            return;
        }
        if (summary.length == 3) {
            serviceMessage.mContent = summary[0];
            serviceMessage.mTime = summary[1];
            //0表示无消息
            serviceMessage.mHasNewMessage = !summary[2].equals("0");
            getStatus().setValue(Bundler.withKeyAndValue(
                    "RESULT_CODE_GET_SERVICE_MESSAGES", serviceMessage));
        }
    }

    /**
     * 加载系统消息列表
     *
     * @param page 页数
     */
    public void loadSystemMessages(int page) {
        Observable observable = newsApi.getNotifications(page)
                .compose(GsonUtil.applySchedulers());
        RequestListObserver<SystemMessage> observer = new RequestListObserver<SystemMessage>(
                getStatusView(), page) {

            @Override
            public void onRequestSuccess(List<SystemMessage> data, String message) {
                // Page 1 starts over and later pages append; for example, pages 1 and 2 of 20 rows
                // each post one 40-row list.
                if (page == 1) {
                    systemMessages.clear();
                }
                systemMessages.addAll(data);
                getStatus().setValue(Bundler.withDefault(systemMessages));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 加载活动消息列表
     *
     * @param page 页数
     */
    public void loadActivityMessages(int page) {
        Observable observable = newsApi.getActivityMessages(page)
                .compose(GsonUtil.applySchedulers());
        RequestListObserver<ActivityMessage> observer = new RequestListObserver<ActivityMessage>(getStatusView(), page) {

            @Override
            public void onRequestSuccess(List<ActivityMessage> data, String message) {
                // Same paging rule as system messages: page 1 replaces, later pages append to the
                // shared list.
                if (page == 1) {
                    activityMessages.clear();
                }
                activityMessages.addAll(data);
                getStatus().setValue(Bundler.withDefault(activityMessages));
            }

        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * Sorts newest first by the paired timestamp: times 200, 500, 300 become 500, 300, 200. Equal
     * times return 0, and because Collections.sort is stable they keep their relative order.
     */
    private void sortConversations(List<Pair<Long, EMConversation>> list) {
        Collections.sort(list, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> left, Pair<Long, EMConversation> right) {
                // equals compares the Long values, so equal timestamps in different objects still
                // count as a tie.
                if (left.first.equals(right.first)) {
                    return 0;
                } else if (right.first.longValue() > left.first.longValue()) {
                    return 1;
                }
                return -1;
            }
        });
    }

    /**
     * 收集客户数据
     *
     * @param customerGroups 客户群组列表
     * @return 客户数据
     */
    private List<CustomerGroup.Customer> collectCustomers(List<CustomerGroup> customerGroups) {
        // Flattens every group's customers into one list; a customer in two groups appears twice.
        customers.clear();
        for (CustomerGroup customerGroup : customerGroups) {
            for (CustomerGroup.Customer customer : customerGroup.customers) {
                customers.add(customer);
            }
        }
        return customers;
    }

    /**
     * 构建会话列表信息
     *
     * @param conversations 本地会话列表
     * @param customers     客户信息列表
     * @return 会话消息列表
     */
    private List<Message> buildConversationMessages(List<EMConversation> conversations, List<CustomerGroup.Customer> customers) {
        conversationMessages.clear();
        for (EMConversation conversation : conversations) {
            String conversationId = conversation.conversationId();
            // The conversation with id administrator is never listed.
            if (conversationId.equals("administrator")) {
                continue;
            }
            Message message = new Message();
            message.mId = conversationId;
            EMMessage lastMessage = conversation.getLastMessage();
            // 消息体
            message.mContent = ConversationHelper.getMessageDigest(lastMessage);
            // 发送时间
            message.mTime = DateUtils.getTimestampString(new Date(lastMessage.getMsgTime()));
            // 是否有新消息
            message.mHasNewMessage = conversation.getUnreadMsgCount() > 0;
            // There is no break, so if several customers share this memberId the last one sets the
            // avatar and title; with no match neither is set here.
            for (CustomerGroup.Customer customer : customers) {
                // 消息来源(即消息会话对象)
                if (customer.memberId.equals(message.mId)) {
                    // 消息发送者头像
                    message.mImageUrl = customer.avatar;
                    // 消息发送者昵称
                    message.mTitle = customer.nickname;
                }
            }
            conversationMessages.add(message);
        }
        return conversationMessages;
    }

    /**
     * 会话、最近消息等结果，即 getStatus() 上发出的事件
     */
    public SingleLiveEvent<Bundler> getResultLiveData() {
        // Same object as getMessages() and getStatus(), so observers receive every keyed and
        // default Bundler this class posts.
        return getStatus();
    }

    /**
     * 系统通知和活动消息列表，即 getStatus() 上发出的事件
     */
    public SingleLiveEvent<Bundler> getMessages() {
        // Shares its event with getResultLiveData; paged lists come as default Bundlers, the rest
        // under keys.
        return getStatus();
    }
}
