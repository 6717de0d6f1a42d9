/*
 * Lists Goods with an image, full name, price and a CheckBox, and keeps at most one of them
 * chosen. Each item's isChecked flag drives its checkbox, while selectedPosition records which row
 * is chosen. A checkbox click flips the flag and calls setSelection, which clears the flag of the
 * previously chosen row and redraws all rows. getSelectedGoods reads the chosen item back out of
 * getItems() by that index.
 */
package com.nortenix.jxypsj.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.Goods;

/** 选择商品列表适配器 */
public class ChooseGoodsAdapter extends BaseRecyclerAdapter<Goods> {

    /**
     * Index into getItems() of the chosen goods, or NO_POSITION when nothing is chosen.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * One span instance, 11dp because the second argument marks the size as dip, reused by every
     * formatPrice call.
     */
    private AbsoluteSizeSpan priceSpan = new AbsoluteSizeSpan(11, true);

    public ChooseGoodsAdapter() {
        super(R.layout.item_rv_choose_goods);
    }

    public Goods getSelectedGoods() {
        return selectedPosition != RecyclerView.NO_POSITION ? getItems().get(selectedPosition) : null;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final Goods item, final int position) {
        ViewHelper helper = holder.getHelper();
        // 商品图
        helper.loadImage(R.id.choose_goods_picture_img, item.image, new ViewHelper.ImageLoader() {
            @Override
            public void load(ImageView imageView, String url) {
                ImageRequest imageRequest = ImageRequest.create();
                imageRequest.setUrl(url);
                imageRequest.into(imageView);
            }
        });
        // 商品全称
        helper.setText(R.id.choose_goods_name_tv, item.fullName);
        // 商品价格
        helper.setText(R.id.choose_goods_price_tv, formatPrice(item.price));
        // 选择按钮
        CheckBox checkBox = helper.findView(R.id.choose_goods_cb);
        checkBox.setChecked(item.isChecked);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first because setSelection takes it as its choose-or-clear
                // argument.
                item.isChecked = !item.isChecked;
                setSelection(item.isChecked, position);
            }
        });
    }

    /**
     * Example: row 2 is chosen and the user checks row 5. Row 2's flag is cleared,
     * selectedPosition becomes 5, and the full redraw unchecks row 2's box. Unchecking row 5
     * afterwards sets NO_POSITION and changes no other flag.
     */
    public void setSelection(boolean isChecked, int position) {
        // 将之前的选中取消
        if (isChecked && (selectedPosition != RecyclerView.NO_POSITION)) {
            getItems().get(selectedPosition).isChecked = false;
        }
        // 取消选中时置为-1，实现单选
        selectedPosition = isChecked ? position : RecyclerView.NO_POSITION;

        notifyDataSetChanged();
    }

    /**
     * 设置价格文本样式
     *
     * @param price 价格
     * @return 格式化后的价格文本
     */
    private SpannableString formatPrice(double price) {
        // 格式化价格
        String formattedPrice = ResUtils.getFormattedString(R.string.rmb_str, price);
        SpannableString spanText = new SpannableString(formattedPrice);
        // 设置价格单位文本样式
        spanText.setSpan(priceSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }
}
