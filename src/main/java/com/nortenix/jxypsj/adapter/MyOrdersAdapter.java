/*
 * Binds each OrderInfo to an order card in a RecyclerView. The card shows the order number, the
 * estimated commission, a nested list of the order's products and a status label. For every bind,
 * a fresh OrderProductAdapter is built for that order's items and set on the nested NListView.
 * Tapping a product row or the card itself opens the order detail screen for the same order id. A
 * "check logistics" link is shown only for one status and opens the logistics screen.
 */
package com.nortenix.jxypsj.adapter;

import android.view.View;

import com.nortenix.core.adapter.base.BaseListAdapter;
import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.OrderInfo;
import com.nortenix.jxypsj.module.transaction.activity.LogisticsActivity;
import com.nortenix.jxypsj.module.transaction.activity.OrderDetailActivity;
import com.nortenix.ui.NListView;

public class MyOrdersAdapter extends BaseRecyclerAdapter<OrderInfo> {

    public MyOrdersAdapter() {
        super(R.layout.item_rv_my_order);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final OrderInfo order, int position) {
        ViewHelper helper = holder.getHelper();
        helper.setText(R.id.item_my_order_num_tv, ResUtils.getFormattedString(R.string.order_num_str, order.sn));
        helper.setText(R.id.item_my_order_income_tv, ResUtils.getFormattedString(R.string.estimate_settlement, order.commissionAmount));

        NListView listView = holder.getHelper().findView(R.id.item_my_order_goods_lv);
        // A new adapter is made on every bind, so the nested list always reflects this order's
        // items even when the row view is recycled.
        OrderProductAdapter adapter = new OrderProductAdapter(holder.getItemView().getContext());
        adapter.setItems(order.items);

        // A product row click opens the order, not the product, so the same detail screen is
        // reached from anywhere on the card.
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<OrderInfo.ItemsBean>() {
            @Override
            public void onClick(View view, OrderInfo.ItemsBean item, int position) {
                navigateToOrderDetail(view, order.id);
            }
        });
        listView.setAdapter(adapter);

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToOrderDetail(v, order.id);
            }
        });

        // Status and logistics binding runs last, after the shared click handling is in place.
        bindStatus(holder, order);
    }

    @LimitClick
    private void navigateToOrderDetail(View v, String orderId) {
        OrderDetailActivity.launch(v.getContext(), orderId);
    }

    private void bindStatus(RecyclerViewHolder holder, OrderInfo order) {
        // Stays -1 when the status code matches no case, and that -1 is then passed on as the
        // string resource id.
        int statusRes = -1;
        // The codes are not in numeric order. For example, status 5 maps to orders_take, which is
        // the only status that reveals the logistics link.
        switch (order.status) {
            case 2:
                statusRes = R.string.order_status_create;
                break;
            case 3:
                statusRes = R.string.order_status_paying;
                break;
            case 1:
                statusRes = R.string.order_status_audit;
                break;
            case 9:
                statusRes = R.string.order_status_close;
                break;
            case 8:
                statusRes = R.string.order_status_cancel;
                break;
            case 4:
                statusRes = R.string.orders_send;
                break;
            case 5:
                statusRes = R.string.orders_take;
                break;
            case 7:
                statusRes = R.string.order_status_complete;
                break;
            case 6:
                statusRes = R.string.order_status_confirm;
                break;
        }
        ViewHelper helper = holder.getHelper();
        helper.setText(R.id.item_my_order_status_tv, ResUtils.getResString(statusRes));
        // Compares resource ids rather than the status code, so the link shows only when the
        // switch picked orders_take (status 5). INVISIBLE keeps its layout space.
        helper.setVisibility(R.id.item_my_order_check_logistics_tv,
                statusRes == R.string.orders_take ? View.VISIBLE : View.INVISIBLE);

        // The listener is set on every bind even while the link is hidden. It captures this bind's
        // holder and order, so a recycled view always opens the current order.
        helper.setOnClickListener(R.id.item_my_order_check_logistics_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogisticsActivity.launch(holder.getItemView().getContext(), order.id);
            }
        });
    }
}
