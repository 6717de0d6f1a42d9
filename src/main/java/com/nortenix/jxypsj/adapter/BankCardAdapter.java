/*
 * Binds each BankCard to one item_rv_bank_card row. The logo is loaded through a new ImageRequest,
 * and the bank name and holder are set as given. The type label is one fixed string for every
 * card. The card number is cut to its last four characters by maskCardNumber before it fills the
 * bank_card_num_cover_str format.
 */
package com.nortenix.jxypsj.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.BankCard;

/** 银行卡适配器 */
public class BankCardAdapter extends BaseRecyclerAdapter<BankCard> {

    /**
     * Read once in the constructor from deposit_card, so every row shows the same type label
     * whatever the card holds.
     */
    private String cardTypeName;

    public BankCardAdapter() {
        super(R.layout.item_rv_bank_card);

        cardTypeName = ResUtils.getResString(R.string.deposit_card);
    }

    @Override
    public void convert(RecyclerViewHolder holder, BankCard item, int position) {
        ViewHelper helper = holder.getHelper();
        // 银行卡logo
        helper.loadImage(R.id.bank_card_picture_img, item.bankLogo, new ViewHelper.ImageLoader() {
            @Override
            public void load(ImageView imageView, String url) {
                ImageRequest imageRequest = ImageRequest.create();
                imageRequest.setUrl(url);
                imageRequest.into(imageView);
            }
        });
        // 银行名称
        helper.setText(R.id.bank_name_tv, item.bankName);
        // 类型名称
        helper.setText(R.id.bank_card_type_name_tv, cardTypeName);
        // 银行卡号
        String bankNumberStr = maskCardNumber(item.bankNumber);
        // Example: bankNumber "123456789" gives "6789" as the format argument. A null, empty or
        // three-character number gives an empty string, so only the fixed text of the format
        // shows.
        String formattedStr = ResUtils.getFormattedString(R.string.bank_card_num_cover_str, bankNumberStr);
        helper.setText(R.id.bank_card_num_tv, formattedStr);
        // 持卡人
        helper.setText(R.id.bank_card_user_name_tv, item.bankHolder);
    }

    /**
     * 若为空或小于4个字符则返回空字符串，否则返回末尾4个字符
     */
    private String maskCardNumber(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() < 4) {
            return "";
        }
        return cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
    }
}
