/*
 * Describes the shop address as one editable field for the shared field editor. The current value
 * comes from AppPrefs, input is capped at 200 characters in a box at least ten lines tall, and the
 * edit goes to SellerViewModel.updateShopAddress. Index 2 identifies this field among the four
 * shop field specs.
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
 * description ：店铺地址字段配置
 * </p>
 */
public class ShopAddressField implements ShopFieldSpec {

    @Override
    public String getCurrentValue() {
        return AppPrefs.getShopAddress();
    }

    @Override
    public void configure(EditText editText) {
        editText.setFilters(new InputFilter[]{new MaxLengthInputFilter(200)});
        // A minimum line count only gives the box a tall starting height and does not limit
        // growth, unlike the one-line name, phone and announcement fields.
        editText.setMinLines(10);
    }

    @Override
    public void apply(SellerViewModel viewModel, String newValue) {
        viewModel.updateShopAddress(newValue);
    }

    @Override
    public int getTitleRes() {
        return R.string.shop_address_str;
    }

    @Override
    public int getHintRes() {
        return R.string.shop_address_hint;
    }

    public int getIndex() {
        return 2;
    }
}
