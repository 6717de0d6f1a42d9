/*
 * Binds an outgoing order message to a card showing the product image, order title and price.
 * MessageHelper extracts the order info from the message, and the image and the two texts are set
 * only when it returns one. No timestamp, avatar or click handling is bound for this row.
 */
package com.nortenix.chat.adapter.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.R;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.ui.shape.ShapeTextView;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.OrderInfo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 发送的订单
 */
public class SentOrderItemBinder extends ItemViewBinder<Message, SentOrderItemBinder.SentOrderHolder> {
    @NonNull
    @Override
    protected SentOrderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.service_item_rv_row_sent_order, parent, false);
        return new SentOrderHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull SentOrderItemBinder.SentOrderHolder holder, @NonNull Message message) {
        OrderInfo orderInfo = MessageHelper.getOrderInfo(message);
        if (orderInfo != null) {
            ImageRequest imageRequest = ImageRequest.create();
            imageRequest.setUrl(orderInfo.getImageUrl());
            // Unlike the received image row, no placeholder or error drawable is set on this
            // request.
            imageRequest.into(holder.imageView);
            holder.titleView.setText(orderInfo.getOrderTitle());
            holder.priceView.setText(orderInfo.getPrice());
        }
    }


    /**
     * Looks up the product image and the two ShapeTextViews once per created row; the title goes
     * into the view with id chat_order_num_tv.
     */
    static class SentOrderHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ShapeTextView titleView;
        public ShapeTextView priceView;

        public SentOrderHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.chat_order_product_img);
            titleView = itemView.findViewById(R.id.chat_order_num_tv);
            priceView = itemView.findViewById(R.id.chat_order_price_tv);
        }
    }
}
