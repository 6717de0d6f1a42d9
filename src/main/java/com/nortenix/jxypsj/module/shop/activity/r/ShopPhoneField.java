/*
 * Describes the shop telephone as one editable field. The number is read from AppPrefs and entered
 * on a numeric keyboard as at most 20 characters on one line, and the edit goes to
 * SellerViewModel.updateShopTelephone. Index 3 selects it.
 */
package com.nortenix.jxypsj.module.shop.activity.r;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.nortenix.core.util.MaxLengthInputFilter;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.jxypsj.viewmodel.SellerViewModel;

/**
 * <p>
 * description ：店铺电话字段配置
 * </p>
 */
public class ShopPhoneField implements ShopFieldSpec {

    @Override
    public String getCurrentValue() {
        return AppPrefs.getShopTelephone();
    }

    @Override
    public void configure(EditText editText) {
        // TYPE_CLASS_NUMBER with no sign or decimal flags accepts digits only, so characters such
        // as '+', '-' or spaces cannot be typed into the number.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new MaxLengthInputFilter(20)});
        editText.setMaxLines(1);
    }

    @Override
    public void apply(SellerViewModel viewModel, String newValue) {
        viewModel.updateShopTelephone(newValue);
    }

    @Override
    public int getTitleRes() {
        return R.string.shop_phone_number_str;
    }

    @Override
    public int getHintRes() {
        return R.string.shop_phone_number_hint;
    }

    public int getIndex() {
        return 3;
    }
}
