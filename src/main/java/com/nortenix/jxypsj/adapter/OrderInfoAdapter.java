/*
 * Shows an order's code and creation date as label and value rows. A copy button on the first row
 * puts the order code on the clipboard. Rows are rebuilt from scratch by each bindOrderInfo call.
 */
package com.nortenix.jxypsj.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.base.BaseListAdapter;
import com.nortenix.core.adapter.base.ItemHolder;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.Info;
import com.nortenix.jxypsj.entity.OrderInfo;

import java.util.ArrayList;

public class OrderInfoAdapter extends BaseListAdapter<Info> {
    /**
     * Reused across calls; it is cleared and refilled before each updateItems.
     */
    private ArrayList<Info> infoList = new ArrayList<>();

    private String orderCode;
    private ClipboardManager clipboardManager;

    public OrderInfoAdapter(Context context) {
        super(context, R.layout.item_lv_order_info);
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void bindView(ItemHolder holder, int position, final Info item) {
        ViewHelper helper = holder.getHelper();
        helper.setText(R.id.item_order_info_name_tv, item.name);
        helper.setText(R.id.item_order_info_content_tv, item.content);
        // The copy button shows only on row 0, which holds the order code when sn is non-empty. If
        // sn is empty, row 0 is the date row, and the button stays inert because orderCode is
        // empty.
        helper.setVisibility(R.id.item_order_info_copy_tv, position == 0 ? View.VISIBLE : View.INVISIBLE);

        helper.setOnClickListener(R.id.item_order_info_copy_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies nothing and shows no toast when no order code is known.
                if (!TextUtils.isEmpty(orderCode)) {
                    ClipData clipData = ClipData.newPlainText("Label", orderCode);
                    clipboardManager.setPrimaryClip(clipData);
                    ToastHelper.show(ResUtils.getResString(R.string.copy_success));
                }
            }
        });
    }

    public void bindOrderInfo(OrderInfo orderInfo) {
        infoList.clear();
        // orderCode is assigned before addInfo checks it for emptiness, so an empty sn both skips
        // the row and disables copying.
        addInfo(R.string.order_code_str, orderCode = orderInfo.sn);
        addInfo(R.string.order_create_date_str, orderInfo.createDate);

        updateItems(infoList);
    }

    private void addInfo(int contentId, String content) {
        // Empty or null values add no row, so the list can hold 0, 1 or 2 entries.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Info info = new Info(ResUtils.getResString(contentId), content);
        infoList.add(info);
    }
}
