/*
 * Shows the single header row of the tracking page with the carrier name and tracking number, and
 * copies the number to the system clipboard when the copy icon is tapped, confirming with a toast.
 */
package com.nortenix.jxypsj.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.frame.widget.vlayout.BaseVLayoutAdapter;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.LogisticsInfo;

/**
 * 物流信息适配器（头部分）：物流代码和物流公司
 */
public class LogisticsHeaderAdapter extends BaseVLayoutAdapter<LogisticsInfo> {

    /**
     * 物流代码
     */
    private String trackingNumber;

    /**
     * 剪贴板管理
     */
    private ClipboardManager clipboardManager;

    public LogisticsHeaderAdapter(Context context) {
        // The clipboard service is fetched through the application context, and the passed context
        // itself is not stored.
        clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public LayoutHelper createLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getViewType() {
        // Differs from the record adapter's view type, which is 1.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_rv_logistics_header;
    }

    @Override
    public int getRecycleCount() {
        return 1;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, LogisticsInfo item, int position) {
        // 单号
        trackingNumber = item.trackingNo;
        // 快递名称
        ViewHelper viewHelper = holder.getHelper();
        // The number is kept in a field that the copy listener reads at tap time, so a tap copies
        // the most recently bound number.
        viewHelper.setText(R.id.item_logistics_company_name_tv, item.trackingName)
                .setText(R.id.item_logistics_code_tv, trackingNumber)
                // 设置复制按钮
                .setOnClickListener(R.id.item_logistics_copy_code_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty or null number copies nothing and shows no toast.
                        if (!TextUtils.isEmpty(trackingNumber)) {
                            // The label is only a description of the clip; the tracking number is
                            // the copied text.
                            ClipData clipData = ClipData.newPlainText("Label", trackingNumber);
                            clipboardManager.setPrimaryClip(clipData);
                            ToastHelper.show(ResUtils.getResString(R.string.copy_success));
                        }
                    }
                });
    }
}
