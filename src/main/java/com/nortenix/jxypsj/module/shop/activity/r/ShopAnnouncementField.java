/*
 * Describes the shop announcement as one editable field. The value is read from AppPrefs and shown
 * on one line with at most 40 characters, and the edit is passed to
 * SellerViewModel.updateShopAnnouncement. Index 1 identifies it when the editor is launched with
 * that type.
 */
package com.nortenix.jxypsj.module.shop.activity.r;

import android.text.InputFilter;
import android.widget.EditText;

import com.nortenix.core.util.MaxLengthInputFilter;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.viewmodel.SellerViewModel;

/**
 * <p>
 * description ：店铺公告字段配置
 * </p>
 */
public class ShopAnnouncementField implements ShopFieldSpec {

    @Override
    public String getCurrentValue() {
        return AppPrefs.getShopAnnouncement();
    }

    @Override
    public void configure(EditText editText) {
        editText.setFilters(new InputFilter[]{new MaxLengthInputFilter(40)});
        editText.setMaxLines(1);
    }

    @Override
    public void apply(SellerViewModel viewModel, String newValue) {
        viewModel.updateShopAnnouncement(newValue);
    }

    @Override
    public int getTitleRes() {
        return R.string.shop_announcement_str;
    }

    @Override
    public int getHintRes() {
        return R.string.shop_announcement_hint;
    }

    public int getIndex() {
        // Index 1 puts the announcement between the name at 0 and the address at 2 among these
        // field specs.
        return 1;
    }
}
