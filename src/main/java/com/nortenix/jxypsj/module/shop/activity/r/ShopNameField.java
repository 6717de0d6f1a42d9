/*
 * Describes the shop name as one editable field. The value is read from AppPrefs and limited to 20
 * characters on a single line, and the edit is saved through SellerViewModel.updateShopName. Index
 * 0 selects it.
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
 * description ：店铺名称字段配置
 * </p>
 */
public class ShopNameField implements ShopFieldSpec {

    @Override
    public String getCurrentValue() {
        return AppPrefs.getShopName();
    }

    @Override
    public void configure(EditText editText) {
        editText.setFilters(new InputFilter[]{new MaxLengthInputFilter(20)});
        editText.setMaxLines(1);
    }

    @Override
    public void apply(SellerViewModel viewModel, String newValue) {
        viewModel.updateShopName(newValue);
    }

    @Override
    public int getTitleRes() {
        return R.string.shop_name_str;
    }

    @Override
    public int getHintRes() {
        return R.string.shop_name_hint;
    }

    public int getIndex() {
        // 0 is the lowest index of the four field specs shown, so a launch type of 0 picks the
        // name field.
        return 0;
    }
}
