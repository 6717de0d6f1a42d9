/*
 * Bottom sheet for setting a goods item's selling price. show fills the views from a Goods object
 * and a list position. A TextWatcher on the price field recomputes profit from the typed price and
 * goods.costPrice on every change. Confirm accepts only a positive profit; it then writes the
 * typed price and the profit into the same Goods object and passes it, with its position, to
 * PriceConfirmListener. Cancel and a successful confirm both dismiss the dialog.
 */
package com.nortenix.jxypsj.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nortenix.core.dialog.BottomDialog;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.DecimalUtil;
import com.nortenix.core.util.MaxLengthInputFilter;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.Goods;
import com.nortenix.jxypsj.store.DecimalInputFilter;
import com.nortenix.ui.shape.ShapeTextView;

public class ControlPriceDialog implements View.OnClickListener {
    private BottomDialog dialog;
    private Context context;
    private View contentView;

    private ImageView goodsPictureView;
    private ShapeTextView goodsNameView;
    private ShapeTextView costPriceView;
    private ShapeTextView retailPriceView;
    private EditText priceInput;
    private ShapeTextView profitView;
    private ShapeTextView cancelView;
    private ShapeTextView confirmView;

    private PriceConfirmListener listener;
    private Goods goods;
    /**
     * Set by show and passed back unchanged in onConfirm.
     */
    private int position;
    /**
     * 利润
     */
    private double profit = 0.0;


    public ControlPriceDialog(Context context) {
        this.context = context;
        this.dialog = new BottomDialog(context);
        this.dialog.setContentView(R.layout.dialog_control_price);
        this.contentView = dialog.getContentView();
        initViews();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancel_tv:
                break;
            case R.id.confirm_tv:
                // For example, clearing the field sets profit to 0, so confirm shows the hint
                // toast and returns before dismiss, leaving the dialog open. A profit of exactly 0
                // is refused just like a negative one.
                if (profit <= 0) {
                    ToastHelper.show(ResUtils.getResString(R.string.please_input_price_hint));
                    return;
                }

                // The field is non-empty here, because an empty field forces profit to 0 in the
                // TextWatcher. goods is the object given to show and is changed in place.
                goods.price = Double.valueOf(priceInput.getText().toString());
                goods.profit = profit;
                if (listener != null) {
                    listener.onConfirm(goods, position);
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String price = s.toString();
                // Text changes made before show has set goods leave profit untouched.
                if (goods == null) {
                    return;
                }
                if (TextUtils.isEmpty(price)) {
                    profit = 0;
                    profitView.setText("");
                } else {
                    // Each change recomputes profit from the whole field text, using
                    // DecimalUtil.subtract with goods.costPrice.
                    profit = DecimalUtil.subtract(Double.valueOf(price), goods.costPrice);
                    profitView.setText(ResUtils.getFormattedString(R.string.profit_str, profit));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initViews() {
        goodsPictureView = contentView.findViewById(R.id.goods_picture_img);
        goodsNameView = contentView.findViewById(R.id.goods_name_tv);
        costPriceView = contentView.findViewById(R.id.goods_cost_price_tv);
        retailPriceView = contentView.findViewById(R.id.goods_retail_price_tv);
        priceInput = contentView.findViewById(R.id.input_price_edit);
        profitView = contentView.findViewById(R.id.goods_profit_tv);
        cancelView = contentView.findViewById(R.id.cancel_tv);
        confirmView = contentView.findViewById(R.id.confirm_tv);
        // Android applies the filters in array order, so input passes DecimalInputFilter first and
        // then MaxLengthInputFilter with 9.
        priceInput.setFilters(new InputFilter[]{new DecimalInputFilter(), new MaxLengthInputFilter(9)});
    }


    public void show(Goods goods, int position) {
        this.goods = goods;
        this.position = position;

        String price = String.valueOf(this.goods.price);
        ImageRequest request = ImageRequest.create();
        request.setUrl(this.goods.image);

        request.into(goodsPictureView);
        goodsNameView.setText(this.goods.fullName);
        costPriceView.setText(ResUtils.getFormattedString(R.string.cost_price_str, this.goods.costPrice));
        retailPriceView.setText(ResUtils.getFormattedString(R.string.retail_price_str, this.goods.price));
        // setText fires the TextWatcher, which now sees goods and recomputes profit from this
        // price. String.valueOf gives text such as "12.5" or "10.0".
        priceInput.setText(price);
        // Places the cursor after the last character, for example at index 4 for "12.5".
        priceInput.setSelection(price.length());
        // Shows the stored goods.profit, replacing the text the TextWatcher just set. The profit
        // field keeps the recomputed value, which is what confirm checks.
        profitView.setText(ResUtils.getFormattedString(R.string.profit_str, this.goods.profit));

        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setListener(PriceConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 事件监听类
     */
    public interface PriceConfirmListener {
        /**
         * 点击提交
         *
         * @param goods    商品
         * @param position 位置
         */
        void onConfirm(Goods goods, int position);
    }
}
