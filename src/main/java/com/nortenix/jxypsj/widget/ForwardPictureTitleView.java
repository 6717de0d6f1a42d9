/*
 * A product header shows the product name, an optional edit icon and up to two promotion lines.
 * setData fills the views from a ProductDetail. Tapping the edit icon passes the name currently on
 * screen to a single registered listener, and does nothing when no listener is set.
 */
package com.nortenix.jxypsj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.ProductDetail;
import com.nortenix.ui.shape.ShapeTextView;

import java.util.List;

public class ForwardPictureTitleView extends FrameLayout
{

    private View rootView;
    private ShapeTextView productNameText;
    private ImageView editImage;
    private ShapeTextView promotionText;
    private ShapeTextView promotionOneText;
    private ShapeTextView promotionTwoText;

    private ProductEditListener editListener;

    public ForwardPictureTitleView(Context context)
    {
        this(context, null);
    }

    public ForwardPictureTitleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ForwardPictureTitleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        rootView = LayoutInflater.from(context).inflate(R.layout.weight_forward_picture_title_view, this);
        productNameText = rootView.findViewById(R.id.product_name_tv);
        editImage = rootView.findViewById(R.id.product_edit_img);
        promotionText = rootView.findViewById(R.id.product_promotion_tv);
        promotionOneText = rootView.findViewById(R.id.product_promotion_one_tv);
        promotionTwoText = rootView.findViewById(R.id.product_promotion_two_tv);

        initListeners();
    }

    private void initListeners()
    {
        editImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null)
                {
                    // Sends the displayed text rather than the value from setData, so a name set
                    // later through setProductName is the one reported.
                    editListener.onEditClick(productNameText.getText().toString());
                }
            }
        });
    }

    /**
     * 填充商品数据
     *
     * @param product 商品对象
     */
    public void setData(ProductDetail product)
    {
        // A null product leaves all views unchanged.
        if (product == null) { return; }
        setProductName(product.fullName);
        List<ProductDetail.PromotionsBean> promotions = product.promotions;
        // This method only ever makes the promotion views visible and never hides them. A later
        // call with no promotions therefore leaves previously shown lines visible.
        if (promotions != null && promotions.size() > 0)
        {
            promotionText.setVisibility(VISIBLE);
            promotionOneText.setVisibility(VISIBLE);
            promotionOneText.setText(product.promotions.get(0).intro);

            // Only the first two intros are shown. For example, three promotions fill the first
            // two lines, and a single promotion leaves the second line's visibility untouched.
            if (product.promotions.size() > 1)
            {
                promotionTwoText.setVisibility(VISIBLE);
                promotionTwoText.setText(product.promotions.get(1).intro);
            }
        }
    }

    /**
     * 设置商品名称
     *
     * @param productName 商品名称
     */
    public void setProductName(String productName)
    {
        productNameText.setText(productName);
    }

    /**
     * 设置是否可编辑
     *
     * @param isVisible 是否可编辑
     */
    public void setEditVisible(boolean isVisible)
    {
        // INVISIBLE keeps the icon's space in the header when editing is turned off.
        editImage.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * 编辑监听
     *
     * @param listener 监听
     */
    public void setOnEditClickListener(ProductEditListener listener)
    {
        // Replaces any earlier listener. Passing null makes edit clicks do nothing.
        this.editListener = listener;
    }

    public interface ProductEditListener
    {
        void onEditClick(String productName);
    }
}
