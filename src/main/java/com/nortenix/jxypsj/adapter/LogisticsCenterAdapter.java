/*
 * Builds and shows the timeline of shipment tracking records below the tracking header in a
 * vlayout list. setLogisticsInfo resets the shared records list and marker indices, then
 * processLogisticsInfo formats each record's time and derives statuses from keywords in its text,
 * and after that a shipped row and a paid row are appended when their dates are present, before
 * the list goes to setItems. bindItem styles each row by its position: the first and last rows get
 * padding and rounded backgrounds, the row at position 0 gets the highlighted tag, and rows with
 * status -1 show only plain text.
 */
package com.nortenix.jxypsj.adapter;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.widget.vlayout.BaseVLayoutAdapter;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.LogisticsInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 物流信息适配器（中心部分，物流头之外的各条物流记录）：<br>
 * 状态图标和状态名称：已付款、已发货、运输中、派件中、已签收<br>
 * 时间：月-日、时:分<br>
 * 状态内容<br>
 * <p>物流记录之后会追加已发货和已付款两条记录<br>
 * 每条记录之间有一个竖线，最后一条之后没有竖线<br>
 * 第一条之前和最后一条之后留白</p>
 */
public class LogisticsCenterAdapter extends BaseVLayoutAdapter<LogisticsInfo.DataBean> {

    /**
     * 各个物流状态
     * <p>0：已付款<br>
     * 1：已发货<br>
     * 2：运输中<br>
     * 3：派件中<br>
     * 4：已签收
     */
    private static final int STATUS_PAYMENT = 0;
    /**
     * These values are the cases handled in bindStatusTag; -1, which is not a constant, marks a
     * record that has no status tag.
     */
    private static final int STATUS_DELIVERED = 1;
    private static final int STATUS_TRANSPORTING = 2;
    private static final int STATUS_SENDING = 3;
    private static final int STATUS_RECEIVED = 4;
    /**
     * A reused list owned by this adapter; every setLogisticsInfo call clears and refills it and
     * then passes it to setItems.
     */
    private List<LogisticsInfo.DataBean> records = new ArrayList<>();

    /**
     * 日期格式
     */
    private DateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 简化日期格式
     */
    private DateFormat shortDateFormat = new SimpleDateFormat("MM-dd");
    /**
     * 简化时间格式
     */
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * 顶部留白
     */
    private int topPadding = DimenUtils.dpToPx(27);

    /**
     * 底部留白
     */
    private int bottomPadding = DimenUtils.dpToPx(20);

    /**
     * 记录“派件员”和“已签收”的下标
     */
    private int deliveryIndex = -1;
    /**
     * Both indices keep the last matching record, because later matches overwrite earlier ones; -1
     * means no match.
     */
    private int signedIndex = -1;

    @Override
    public LayoutHelper createLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getViewType() {
        // Differs from the header adapter's view type, which is 0.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rv_logistics_center;
    }

    @Override
    public int getRecycleCount() {
        return 8;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, LogisticsInfo.DataBean item, final int position) {
        // 开始和结束的留白尺寸
        int top = position == 0 ? topPadding : 0;
        // A single row is both first and last, so it gets the top padding and the bottom padding.
        int bottom = position == getItemCount() - 1 ? bottomPadding : 0;
        // 填充到条目上面
        holder.getItemView()
                .setPadding(0, top, 0, bottom);

        // A row with status -1 makes the tag icon INVISIBLE, which keeps its space, and swaps the
        // tag name and tag content for the plain content view; the connecting line is hidden only
        // on the last row.
        ViewHelper viewHelper = holder.getHelper();
        // 设置条目背景
        viewHelper.setBackgroundResource(R.id.item_logistics_cl, getItemBackground(position))
                // 日期
                .setText(R.id.item_logistics_date_tv, item.showDate.trim())
                // 时间
                .setText(R.id.item_logistics_time_tv, item.showTime.trim())
                // 标签图标
                .setVisibility(R.id.item_logistics_tag_img, item.status == -1 ? View.INVISIBLE : View.VISIBLE)
                // 标签名称
                .setVisibility(R.id.item_logistics_group_name_tv, item.status == -1 ? View.GONE : View.VISIBLE)
                // 标签内容
                .setVisibility(R.id.item_logistics_group_content_tv, item.status == -1 ? View.GONE : View.VISIBLE)
                // 普通内容
                .setVisibility(R.id.item_logistics_content_tv, item.status == -1 ? View.VISIBLE : View.GONE)
                // 线条
                .setVisibility(R.id.item_logistics_line_v, position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE)

                // 标签内容
                .setText(R.id.item_logistics_group_content_tv, item.context)
                .setText(R.id.item_logistics_content_tv, item.context);

        // 状态标签
        bindStatusTag(holder, item.status, position);
    }

    /**
     * 绑定状态标签
     */
    private void bindStatusTag(RecyclerViewHolder holder, int status, int position) {
        // Rows without a status keep their tag views hidden, as set in bindItem.
        if (status == -1) {
            return;
        }

        // Any status outside 0 to 4 leaves both ids at -1 when they reach the setters below.
        int tagIconId = -1, tagContentId = -1;
        // 设置标签内容
        switch (status) {
            // Only the row at position 0 gets the orange icon and the dark title color; every
            // other row gets the gray ones.
            case STATUS_PAYMENT:
                //设置图标
                tagIconId = position == 0 ? R.drawable.ic_logistics_order_orange : R.drawable.ic_logistics_order_gray;
                tagContentId = R.string.had_paid;
                break;
            case STATUS_DELIVERED:
                //设置图标
                tagIconId = position == 0 ? R.drawable.ic_logistics_delivery_orange : R.drawable.ic_logistics_delivery_gray;
                tagContentId = R.string.had_delivered;
                break;
            case STATUS_TRANSPORTING:
                //设置图标
                tagIconId = position == 0 ? R.drawable.ic_logistics_transport_orange : R.drawable.ic_logistics_transport_gray;
                tagContentId = R.string.transporting;
                break;
            case STATUS_SENDING:
                //设置图标
                tagIconId = position == 0 ? R.drawable.ic_logistics_send_orange : R.drawable.ic_logistics_send_gray;
                tagContentId = R.string.sending;
                break;
            // A signed row uses the orange icon at any position.
            case STATUS_RECEIVED:
                //设置图标和标签
                tagIconId = R.drawable.ic_logistics_received_orange;
                tagContentId = R.string.had_signed;
                break;
            default:
                break;
        }
        ViewHelper viewHelper = holder.getHelper();
        // 设置图标
        viewHelper.setImageOrBackgroundResource(R.id.item_logistics_tag_img, tagIconId)
                .setText(R.id.item_logistics_group_name_tv, ResUtils.getResString(tagContentId))
                // 设置标签文字颜色
                .setTextColor(R.id.item_logistics_group_name_tv, ResUtils.getColor(position == 0 ? R.color.color_1A2844 : R.color.color_707C96));
    }

    private int getItemBackground(int position) {
        int layout;
        // Example: with 3 rows, position 0 is rounded on top, position 1 is plain and position 2
        // is rounded at the bottom; a lone row is rounded on all sides.
        if (position == 0 && getItemCount() == 1) {
            layout = R.drawable.shape_white_round_rect;
        } else if (position == 0 && getItemCount() != 1) {
            layout = R.drawable.shape_white_round_rect_top;
        } else if (position == getItemCount() - 1) {
            layout = R.drawable.shape_white_round_rect_bottom;
        } else {
            layout = R.drawable.shape_white_rect;
        }
        return layout;
    }

    /**
     * 核心方法
     * 根据物流记录内容给各条记录标记状态
     */
    private void processLogisticsInfo(LogisticsInfo logisticsInfo) {
        if (logisticsInfo.data == null) {
            return;
        }
        // 数据为空，只保留后续添加的两个状态
        if (logisticsInfo.data.size() == 0) {
            return;
        }

        // 逐一填充状态
        for (int i = 0; i < logisticsInfo.data.size(); i++) {
            // Formats the time first so that every record from the server has showDate and
            // showTime set before it is bound.
            LogisticsInfo.DataBean item = logisticsInfo.data.get(i);
            //格式化日期格式
            formatDate(item);
            if (item.context.contains("签收")) {
                // 找到已签收
                signedIndex = i;
            }
            if (item.context.contains("派件人") || item.context.contains("派件员")) {
                // 找到派件员
                deliveryIndex = i;
            }
            // 去除括号
            item.context = item.context.replace("(", "");
            item.context = item.context.replace(")", "");
        }

        // 派件员之后的一条设为“运输中”
        if (deliveryIndex != -1 && deliveryIndex + 1 < logisticsInfo.data.size()) {
            logisticsInfo.data.get(deliveryIndex + 1).status = STATUS_TRANSPORTING;
        }
        // 没有“派件人”时，最后一条设为“运输中”
        if (deliveryIndex == -1) {
            // At this point data is known to be non-empty, so the last index is valid.
            logisticsInfo.data.get(logisticsInfo.data.size() - 1).status = STATUS_TRANSPORTING;
        }

        // 找到“签收”时，该条设为“已签收”，其后一条设为“派件中”
        if (signedIndex != -1 && signedIndex + 1 < logisticsInfo.data.size()) {
            // This step runs only when another record follows the signed one.
            logisticsInfo.data.get(signedIndex).status = STATUS_RECEIVED;
            logisticsInfo.data.get(signedIndex + 1).status = STATUS_SENDING;
        }
        // 如果有派件员并且没有“已签收”
        // 最后一条设为“派件中”
        if (deliveryIndex != -1 && signedIndex == -1) {
            logisticsInfo.data.get(logisticsInfo.data.size() - 1).status = STATUS_SENDING;
        }

        // 填充进数据集
        records.addAll(logisticsInfo.data);
    }

    /**
     * 新建物流的中间状态项目
     */
    private void addStatusItem(int status, String time, String content) {
        // A null or empty date skips the row entirely, so, for example, an order with no shipping
        // date gets no shipped row.
        if (!TextUtils.isEmpty(time)) {
            LogisticsInfo.DataBean item = new LogisticsInfo.DataBean();
            item.status = status;
            item.time = time;
            item.context = content;
            // The new row is formatted the same way as the records from the server, so bindItem
            // can read its showDate and showTime.
            formatDate(item);
            records.add(item);
        }
    }

    /**
     * 格式化日期存入ShowDate和ShowTime
     */
    private void formatDate(LogisticsInfo.DataBean item) {
        try {
            // A time in yyyy-MM-dd HH:mm:ss form is split into a month-day string and an
            // hour-minute string; a time that fails to parse leaves both fields as they were.
            Date date = fullDateFormat.parse(item.time);
            item.showDate = shortDateFormat.format(date);
            item.showTime = timeFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置信息
     */
    public void setLogisticsInfo(LogisticsInfo logisticsInfo) {
        if (logisticsInfo == null) {
            // A null info leaves the current rows unchanged.
            return;
        }

        // Cleared first because the same list is refilled and passed to setItems on every call;
        // the indices found in the previous records go with it.
        records.clear();
        deliveryIndex = -1;
        signedIndex = -1;

        // 处理中间物流信息
        processLogisticsInfo(logisticsInfo);

        // 已发货
        addStatusItem(STATUS_DELIVERED, logisticsInfo.shippingDate, ResUtils.getResString(R.string.had_delivered_hint));
        // 已付款
        addStatusItem(STATUS_PAYMENT, logisticsInfo.paymentDate, ResUtils.getResString(R.string.logistics_had_paid_hint));

        // Rows run from the tracking records to shipped and then paid, so the paid row is last
        // whenever its date is present.
        setItems(records);
    }
}
