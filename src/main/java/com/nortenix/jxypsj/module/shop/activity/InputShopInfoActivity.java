package com.nortenix.jxypsj.module.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import com.nortenix.frame.aspect.CheckNet;
import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.util.FormValidator;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.shop.activity.r.ShopAddressField;
import com.nortenix.jxypsj.module.shop.activity.r.ShopAnnouncementField;
import com.nortenix.jxypsj.module.shop.activity.r.ShopFieldSpec;
import com.nortenix.jxypsj.module.shop.activity.r.ShopNameField;
import com.nortenix.jxypsj.module.shop.activity.r.ShopPhoneField;
import com.nortenix.jxypsj.viewmodel.SellerViewModel;
import com.nortenix.ui.shape.ShapeButton;
import com.nortenix.ui.shape.ShapeTextView;

/**
 * One screen for four single-line shop fields. The type from the intent picks a ShopFieldSpec,
 * which configures the input, title, hint and initial text, and decides how the value is saved.
 */
public class InputShopInfoActivity extends AppActivity<SellerViewModel> implements View.OnClickListener {

    private ShapeButton saveButton;


    private ShapeTextView titleView;
    private EditText inputEditText;

    // Field specs keyed by their input type index
    private SparseArray<ShopFieldSpec> inputFields = new SparseArray<>();

    private int inputType;
    private ShopFieldSpec currentField;

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_shop_info;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is absent, so a bare launch edits whichever field
        // has index 0.
        inputType = bundle.getInt("KEY_PARAMS_1");
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        ShopFieldSpec shopNameSpec = new ShopNameField();
        ShopFieldSpec shopAnnouncementSpec = new ShopAnnouncementField();
        ShopFieldSpec shopAddressSpec = new ShopAddressField();
        ShopFieldSpec shopPhoneSpec = new ShopPhoneField();

        // Specs are keyed by getIndex(). These keys must match the 0–3 passed by the launch
        // helpers, otherwise get returns null and configure fails.
        inputFields.put(shopNameSpec.getIndex(), shopNameSpec);
        inputFields.put(shopAnnouncementSpec.getIndex(), shopAnnouncementSpec);
        inputFields.put(shopAddressSpec.getIndex(), shopAddressSpec);
        inputFields.put(shopPhoneSpec.getIndex(), shopPhoneSpec);

        currentField = inputFields.get(inputType);
        currentField.configure(inputEditText);

        titleView.setText(getString(currentField.getTitleRes()));
        inputEditText.setHint(getString(currentField.getHintRes()));
        inputEditText.setText(currentField.getKey());

    }

    @Override
    public void initListener() {

        // The save button is enabled only while the validator reports the input as valid.
        FormValidator.FormBuilder formBuilder = FormValidator.newBuilder();
        formBuilder.addInput(inputEditText);
        formBuilder.setListener(new FormValidator.ResultListener() {
            @Override
            public void onResult(boolean isValid) {
                saveButton.setEnabled(isValid);
            }
        });
        formBuilder.build();

        saveButton.setOnClickListener(this);

    }

    @Override
    public void initView() {

        titleView = findViewById(R.id.input_shop_info_tv);
        inputEditText = findViewById(R.id.input_shop_info_edit);
        saveButton = findViewById(R.id.input_shop_info_save_btn);

        initNavigationBar();
    }

    private void initNavigationBar() {

        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.shop_info);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                finish();
            }
        });

        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.setStatusBarMargin();

        builder.build();

    }

    @CheckNet
    @LimitClick
    @Override
    public void onClick(View v) {
        // The current spec decides which view model call stores the text, so one click handler
        // serves all four fields.
        currentField.apply(viewModel, inputEditText.getText().toString());
    }

    /**
     * Each helper's number is the key of the spec it opens in inputFields.
     */
    public static void launchShopName(Context context) {
        launch(context, 0);
    }

    public static void launchShopAnnouncement(Context context) {
        launch(context, 1);
    }

    public static void launchShopAddress(Context context) {
        launch(context, 2);
    }

    public static void launchShopTelephone(Context context) {
        launch(context, 3);
    }

    private static void launch(Context context, int type) {
        Intent intent = new Intent(context, InputShopInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_PARAMS_1", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
