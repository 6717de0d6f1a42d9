package com.nortenix.jxypsj.module.shop.activity.r;

import android.widget.EditText;

import com.nortenix.jxypsj.viewmodel.SellerViewModel;

/**
 * <p>
 * description ：店铺字段配置接口
 * </p>
 */
public interface ShopFieldSpec {

    /**
     * 获取字段当前内容。
     */
    String getCurrentValue();

    /**
     * 配置输入框（输入类型、过滤器、行数等）。
     */
    void configure(EditText editText);

    /**
     * 应用变更到 ViewModel。
     */
    void apply(SellerViewModel viewModel, String newValue);

    /**
     * 标题文本资源 ID。
     */
    int getTitleRes();

    /**
     * 提示文本资源 ID。
     */
    int getHintRes();

    /**
     * 字段序号，与启动页面时传入的类型一致。
     */
    int getIndex();
}
