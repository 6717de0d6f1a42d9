/*
 * Renders a chat row for a visitor-track (product) message. The binder inflates the row layout and
 * wraps it in a holder that looks up the image and two text views once; each bind then reads the
 * track data out of the message and fills those views.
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
import com.hyphenate.helpdesk.model.VisitorTrack;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <p> description：访客跟踪
 */
public class VisitorTrackViewBinder extends ItemViewBinder<Message, VisitorTrackViewBinder.VisitorTrackHolder> {
    
    @Override
    protected VisitorTrackHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.service_item_rv_row_sent_visitor_tack, parent, false);
        return new VisitorTrackHolder(view);
    }
    
    @Override
    protected void onBindViewHolder(@NonNull VisitorTrackHolder holder, @NonNull Message item) {
        // A null result skips all three views, so they keep whatever was last bound to this
        // holder.
        VisitorTrack visitorTrack = MessageHelper.getVisitorTrack(item);
        if (visitorTrack != null) {
            ////绑定商品头像
            ImageRequest request = ImageRequest.create();
            request.setUrl(visitorTrack.getImageUrl());
            request.into(holder.productImage);
            ////绑定商品名称
            holder.productNameView.setText(visitorTrack.getTitle());
            ////绑定商品价格
            holder.productPriceView.setText(visitorTrack.getPrice());
        }
    }
    
    static class VisitorTrackHolder extends RecyclerView.ViewHolder {
        ////头像
        public ImageView productImage;
        ////产品名称
        public ShapeTextView productNameView;
        ////产品价格
        public ShapeTextView productPriceView;
    
        public VisitorTrackHolder(@NonNull View itemView) {
            super(itemView);
            // The lookups run once per holder, so every later bind reuses these references instead
            // of searching the row again.
            productImage = itemView.findViewById(R.id.chat_product_img);
            productNameView = itemView.findViewById(R.id.chat_product_name_tv);
            productPriceView = itemView.findViewById(R.id.chat_product_price_tv);
        }
    }
    
}
