/*
 * Builds a settings-style row in a RelativeLayout from XML attributes. It holds a left image and
 * label, a right image with a label and a second image to its left, a bottom divider, and a middle
 * slot with an edit field and a centre text. The constructor first reads every attribute into
 * fields, then initViews creates each child in code from those fields and links them through fixed
 * view ids. After construction the fields are not read again. The getters and chainable setters
 * act directly on the child views.
 */
package com.nortenix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EnhancedItem extends RelativeLayout {

    /**
     * Fallback for dimensions, in pixels; a zero image size later becomes WRAP_CONTENT, and a zero
     * min or max width is left unset.
     */
    private int defaultSize = 0;
    /**
     * Opaque black, used when a text or hint colour is not given.
     */
    private int defaultColor = 0xFF000000;
    /**
     * Starts as 15 in dp and is replaced by its pixel value in readAttributes, because
     * getDimension defaults must be in pixels.
     */
    private int defaultTextSize = 15;
    private Typeface boldTypeface;
    private boolean leftTvBoldDefault = false;
    /**
     * Edit gravity code: 0 centre, 1 left, 2 right; 1 is the default.
     */
    private int editGravity = 0x01;
    private boolean editable = true;
    private boolean rightTvBold = false;
    /**
     * Fully transparent, so the divider shows nothing unless a colour is given.
     */
    private int dividerColor = 0x00000000;
    /**
     * Holds dp only until readAttributes converts it to serve as the default; from then on it
     * holds pixels.
     */
    private float dividerHeight = 1;

    private String centerTvText;
    private float centerTvTextSize;
    private int centerTvTextColor;
    private float centerTvMarginLeft;
    private float centerTvMarginRight;
    /**
     * True only when at least one centre-text attribute appears in XML; otherwise the centre text
     * is still created but hidden.
     */
    private boolean centerTvVisible;
    /**
     * Left ImageView
     */
    private Drawable leftImg;
    private float leftImgHeight;
    private float leftImgWidth;
    private float leftImgMarginLeft;

    /**
     * Left Text
     */
    private String leftTvText;
    private float leftTvTextSize;
    private int leftTvTextColor;
    private float leftTvMarginLeft;
    private boolean leftTvBold;
    private float leftTvMinWidth;

    /**
     * Edit
     */
    private float editMarginLeft;
    private float editMarginRight;
    private int editTextColor;
    private String editHint;
    private int editHintColor;
    private float editTextSize;
    /**
     * Like centerTvVisible, this is true only when some edit attribute is present; ei_editable
     * alone does not count.
     */
    private boolean editVisible;


    /**
     * Right Image View
     */
    private Drawable rightImg;
    private float rightImgHeight;
    private float rightImgWidth;
    private float rightImgMarginRight;

    /**
     * Secondary Right Image View
     */
    private Drawable secondaryRightImg;
    private float secondaryRightImgHeight;
    private float secondaryRightImgWidth;
    private float secondaryRightImgMarginRight;

    /**
     * Right Text
     */
    private String rightTvText;
    private float rightTvTextSize;
    private int rightTvTextColor;
    private float rightTvMarginRight;
    private float rightTvMinWidth;
    private float rightTvMaxWidth;

    /**
     * Divider
     */
    private float dividerMarginLeft;
    private float dividerMarginRight;

    /**
     * Layout Views
     */
    private ImageView leftImgView;
    private ImageView rightImgView;
    private ImageView secondaryRightImgView;
    private TextView leftTv;
    private TextView rightTv;
    private TextView centerTv;
    private EditText editText;
    private View dividerView;

    public EnhancedItem(Context context) {
        this(context, null);
    }

    public EnhancedItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initViews, because every add method builds its view from the
     * fields that readAttributes fills.
     */
    public EnhancedItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews();
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        // readAttributes runs once per instance, from the constructor. This matters because the
        // next step converts defaultTextSize in place: at density 2.0 the 15 dp default becomes 30
        // px, and a second pass would treat 30 as dp.
        boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);

        /**
         * Default text size is given in dp, convert to px
         */
        defaultTextSize = dpToPx(defaultTextSize);

        // Each getter falls back to the default passed to it when the attribute is absent;
        // dimensions come back already in pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnhancedItem);

        leftImg = a.getDrawable(R.styleable.EnhancedItem_ei_leftImg);
        leftImgHeight = a.getDimension(R.styleable.EnhancedItem_ei_leftImgHeight, defaultSize);
        leftImgWidth = a.getDimension(R.styleable.EnhancedItem_ei_leftImgWight, defaultSize);
        leftImgMarginLeft = a.getDimension(R.styleable.EnhancedItem_ei_leftImgMarginLeft, defaultSize);

        leftTvText = a.getString(R.styleable.EnhancedItem_ei_leftTvText);
        leftTvTextSize = a.getDimension(R.styleable.EnhancedItem_ei_leftTvTextSize, defaultTextSize);
        leftTvTextColor = a.getColor(R.styleable.EnhancedItem_ei_leftTvTextColor, defaultColor);
        leftTvMarginLeft = a.getDimension(R.styleable.EnhancedItem_ei_leftTvTextMarginLeft, defaultSize);
        leftTvBold = a.getBoolean(R.styleable.EnhancedItem_ei_leftTvBoldText, leftTvBoldDefault);
        leftTvMinWidth = a.getDimension(R.styleable.EnhancedItem_ei_leftTvTextMinWidth, defaultSize);

        editMarginLeft = a.getDimension(R.styleable.EnhancedItem_ei_editMarginLeft, defaultSize);
        editMarginRight = a.getDimension(R.styleable.EnhancedItem_ei_editMarginRight, defaultSize);
        editTextColor = a.getColor(R.styleable.EnhancedItem_ei_editTextColor, defaultColor);
        editHint = a.getString(R.styleable.EnhancedItem_ei_editHint);
        editHintColor = a.getColor(R.styleable.EnhancedItem_ei_editHintColor, defaultColor);
        editTextSize = a.getDimension(R.styleable.EnhancedItem_ei_editTextSize, defaultTextSize);
        // Any integer is accepted here; values other than 0 and 2 end up left-aligned in
        // addEditText.
        editGravity = a.getInt(R.styleable.EnhancedItem_ei_editGravity, editGravity);

        // The edit field is shown as soon as any edit attribute is present, even if its value
        // equals the default.
        if (a.hasValue(R.styleable.EnhancedItem_ei_editMarginLeft) ||
                a.hasValue(R.styleable.EnhancedItem_ei_editMarginRight) ||
                a.hasValue(R.styleable.EnhancedItem_ei_editHint) ||
                a.hasValue(R.styleable.EnhancedItem_ei_editHintColor) ||
                a.hasValue(R.styleable.EnhancedItem_ei_editTextSize) ||
                a.hasValue(R.styleable.EnhancedItem_ei_editTextColor) ||
                a.hasValue(R.styleable.EnhancedItem_ei_editGravity)) {
            editVisible = true;
        }

        editable = a.getBoolean(R.styleable.EnhancedItem_ei_editable, editable);

        centerTvText = a.getString(R.styleable.EnhancedItem_ei_centerTvText);
        centerTvTextSize = a.getDimension(R.styleable.EnhancedItem_ei_centerTvTextSize, defaultTextSize);
        centerTvTextColor = a.getColor(R.styleable.EnhancedItem_ei_centerTvTextColor, defaultColor);
        centerTvMarginLeft = a.getDimension(R.styleable.EnhancedItem_ei_centerTvTextMarginLeft, defaultSize);
        centerTvMarginRight = a.getDimension(R.styleable.EnhancedItem_ei_centerTvTextMarginRight, defaultSize);

        if (a.hasValue(R.styleable.EnhancedItem_ei_centerTvText) ||
                a.hasValue(R.styleable.EnhancedItem_ei_centerTvTextSize) ||
                a.hasValue(R.styleable.EnhancedItem_ei_centerTvTextColor) ||
                a.hasValue(R.styleable.EnhancedItem_ei_centerTvTextMarginLeft) ||
                a.hasValue(R.styleable.EnhancedItem_ei_centerTvTextMarginRight)) {
            centerTvVisible = true;
        }

        rightImg = a.getDrawable(R.styleable.EnhancedItem_ei_rightImg);
        rightImgHeight = a.getDimension(R.styleable.EnhancedItem_ei_rightImgHeight, defaultSize);
        rightImgWidth = a.getDimension(R.styleable.EnhancedItem_ei_rightImgWight, defaultSize);
        rightImgMarginRight = a.getDimension(R.styleable.EnhancedItem_ei_rightImgMarginRight, defaultSize);

        secondaryRightImg = a.getDrawable(R.styleable.EnhancedItem_ei_secondaryRightImg);
        secondaryRightImgHeight = a.getDimension(R.styleable.EnhancedItem_ei_secondaryRightImgHeight, defaultSize);
        secondaryRightImgWidth = a.getDimension(R.styleable.EnhancedItem_ei_secondaryRightImgWight, defaultSize);
        secondaryRightImgMarginRight = a.getDimension(R.styleable.EnhancedItem_ei_secondaryRightImgMarginRight, defaultSize);

        rightTvText = a.getString(R.styleable.EnhancedItem_ei_rightTvText);
        rightTvTextSize = a.getDimension(R.styleable.EnhancedItem_ei_rightTvTextSize, defaultTextSize);
        rightTvTextColor = a.getColor(R.styleable.EnhancedItem_ei_rightTvTextColor, defaultColor);
        rightTvMarginRight = a.getDimension(R.styleable.EnhancedItem_ei_rightTvTextMarginRight, defaultSize);
        rightTvBold = a.getBoolean(R.styleable.EnhancedItem_ei_rightTvBoldText, rightTvBold);
        rightTvMinWidth = a.getDimension(R.styleable.EnhancedItem_ei_rightTvTextMinWidth, defaultSize);
        rightTvMaxWidth = a.getDimension(R.styleable.EnhancedItem_ei_rightTvTextMaxWidth, defaultSize);

        dividerColor = a.getColor(R.styleable.EnhancedItem_ei_dividerColor, dividerColor);
        // The default is 1 dp in pixels after truncation; for example 2 px at density 2.0, or 1 px
        // at density 1.5.
        dividerHeight = a.getDimension(R.styleable.EnhancedItem_ei_dividerHeight, dpToPx(dividerHeight));
        dividerMarginLeft = a.getDimension(R.styleable.EnhancedItem_ei_dividerMarginLeft, defaultSize);
        dividerMarginRight = a.getDimension(R.styleable.EnhancedItem_ei_dividerMarginRight, defaultSize);

        // The TypedArray is handed back to the system here, so it must not be read after this
        // point; every value needed later is already in a field.
        a.recycle();
    }

    /**
     * Spans the full width minus its margins and is pinned to the bottom edge; its height is
     * dividerHeight truncated to whole pixels.
     */
    private void addDividerView() {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) dividerHeight);
        layoutParams.leftMargin = (int) dividerMarginLeft;
        layoutParams.rightMargin = (int) dividerMarginRight;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        dividerView = new View(getContext());
        dividerView.setLayoutParams(layoutParams);
        dividerView.setBackgroundColor(dividerColor);
        addView(dividerView);
    }

    /**
     * Fills the full row height and the width between the left label and the right label, found by
     * their ids; it shares this slot with the centre text.
     */
    private void addEditText() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = (int) editMarginLeft;
        layoutParams.rightMargin = (int) editMarginRight;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.enhanced_item_left_tv_id);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.enhanced_item_right_tv_id);

        editText = new EditText(getContext());
        editText.setLayoutParams(layoutParams);
        editText.setSingleLine(true);
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setHint(editHint);
        editText.setHintTextColor(editHintColor);
        editText.setTextColor(editTextColor);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        // Replaces the default EditText background, so no field frame or underline is drawn over
        // the row.
        editText.setBackgroundColor(Color.TRANSPARENT);
        int gravity;
        // Example: 0 centres the text both ways, 2 aligns it right, and 1 or any other value
        // aligns it left; every case centres vertically.
        switch (editGravity) {
            case 0:
                gravity = Gravity.CENTER;
                break;
            case 1:
            default:
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case 2:
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
        }
        editText.setGravity(gravity);
        // A non-editable field cannot take focus, so it cannot be typed into, but it stays
        // clickable so taps still reach a click listener; long clicks are turned off.
        if (!editable) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setClickable(true);
            editText.setLongClickable(false);
        }
        addView(editText);
        // INVISIBLE rather than GONE keeps the hidden field measured and holding its slot.
        if (editVisible) {
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * A zero width or height, the default, becomes WRAP_CONTENT; the field itself is overwritten
     * with that constant, -2.
     */
    private void addLeftImg() {
        leftImgWidth = leftImgWidth == 0 ? LayoutParams.WRAP_CONTENT : leftImgWidth;
        leftImgHeight = leftImgHeight == 0 ? LayoutParams.WRAP_CONTENT : leftImgHeight;
        LayoutParams layoutParams = new LayoutParams((int) leftImgWidth, (int) leftImgHeight);
        layoutParams.leftMargin = (int) leftImgMarginLeft;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        leftImgView = new ImageView(getContext());
        leftImgView.setLayoutParams(layoutParams);
        // The left label's RIGHT_OF rule points at this id.
        leftImgView.setId(R.id.enhanced_item_left_img_id);
        if (leftImg != null) {
            leftImgView.setImageDrawable(leftImg);
        }
        addView(leftImgView);
    }

    private void addLeftTv() {
        LayoutParams leftTvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftTvParams.leftMargin = (int) leftTvMarginLeft;
        leftTvParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Sits right of the left image view, which is always added even when no drawable was
        // given.
        leftTvParams.addRule(RelativeLayout.RIGHT_OF, R.id.enhanced_item_left_img_id);
        leftTv = new TextView(getContext());
        leftTv.setText(leftTvText);
        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTvTextSize);
        leftTv.setTextColor(leftTvTextColor);
        leftTv.setLayoutParams(leftTvParams);
        // The edit field and the centre text anchor their left side to this id.
        leftTv.setId(R.id.enhanced_item_left_tv_id);
        if (leftTvBold) {
            leftTv.setTypeface(boldTypeface);
        }
        // Zero means no minimum was set, so the TextView's own default stays in place.
        if (leftTvMinWidth != 0) {
            leftTv.setMinWidth((int) leftTvMinWidth);
        }
        addView(leftTv);
    }

    private void addRightImg() {
        rightImgWidth = rightImgWidth == 0 ? LayoutParams.WRAP_CONTENT : rightImgWidth;
        rightImgHeight = rightImgHeight == 0 ? LayoutParams.WRAP_CONTENT : rightImgHeight;
        LayoutParams layoutParams = new LayoutParams((int) rightImgWidth, (int) rightImgHeight);
        layoutParams.rightMargin = (int) rightImgMarginRight;
        // Pinned to the right edge; the right label and the secondary image both position
        // themselves to the left of it.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightImgView = new ImageView(getContext());
        rightImgView.setLayoutParams(layoutParams);
        rightImgView.setId(R.id.enhanced_item_right_img_id);
        if (rightImg != null) {
            rightImgView.setImageDrawable(rightImg);
        }
        addView(rightImgView);
    }

    private void addRightTv() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = (int) rightTvMarginRight;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.enhanced_item_right_img_id);
        rightTv = new TextView(getContext());
        rightTv.setText(rightTvText);
        rightTv.setTextColor(rightTvTextColor);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTvTextSize);
        rightTv.setLayoutParams(layoutParams);
        // One line with an ending ellipsis, so long values are cut off instead of wrapping.
        rightTv.setMaxLines(1);
        rightTv.setEllipsize(TextUtils.TruncateAt.END);
        // The edit field and the centre text anchor their right side to this id.
        rightTv.setId(R.id.enhanced_item_right_tv_id);
        if (rightTvBold) {
            rightTv.setTypeface(boldTypeface);
        }
        if (rightTvMinWidth != 0) {
            rightTv.setMinWidth((int) rightTvMinWidth);
        }
        // Applied only when set; for example, with 100 px, wider text is shortened with an
        // ellipsis.
        if (rightTvMaxWidth != 0) {
            rightTv.setMaxWidth((int) rightTvMaxWidth);
        }
        addView(rightTv);
    }

    /**
     * Placed left of the right image, the same anchor the right label uses, and has no id of its
     * own; CENTER_CROP fills its box and crops the overflow.
     */
    private void addSecondaryRightImg() {
        secondaryRightImgWidth = secondaryRightImgWidth == 0 ? LayoutParams.WRAP_CONTENT : secondaryRightImgWidth;
        secondaryRightImgHeight = secondaryRightImgHeight == 0 ? LayoutParams.WRAP_CONTENT : secondaryRightImgHeight;
        LayoutParams layoutParams = new LayoutParams((int) secondaryRightImgWidth, (int) secondaryRightImgHeight);
        layoutParams.rightMargin = (int) secondaryRightImgMarginRight;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.enhanced_item_right_img_id);
        secondaryRightImgView = new ImageView(getContext());
        secondaryRightImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        secondaryRightImgView.setLayoutParams(layoutParams);
        if (secondaryRightImg != null) {
            secondaryRightImgView.setImageDrawable(secondaryRightImg);
        }
        addView(secondaryRightImgView);
    }

    /**
     * Children are added in this order, so later ones draw above earlier ones: the edit field and
     * centre text go over the divider and side views. Each id that a layout rule refers to is set
     * by a method earlier in this list.
     */
    private void initViews() {
        addLeftImg();
        addLeftTv();
        addRightImg();
        addSecondaryRightImg();
        addRightTv();
        addDividerView();
        addEditText();
        addCenterTv();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Returns the typed text as a String, which is empty when nothing has been entered.
     */
    public String getEditTextStr() {
        String s = editText.getText().toString();
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public ImageView getLeftImg() {
        return leftImgView;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public ImageView getRightImg() {
        return rightImgView;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public String getRightTvText() {
        return rightTv.getText().toString();
    }

    public ImageView getSecondaryRightImg() {
        return secondaryRightImgView;
    }

    /**
     * Returns this so calls can be chained, like the other setters.
     */
    public EnhancedItem setRightImageResource(int resourceID) {
        rightImgView.setImageResource(resourceID);
        return this;
    }

    /**
     * Null or empty input is ignored, so this cannot clear the field; clearing needs the EditText
     * from getEditText.
     */
    public EnhancedItem setEditTextStr(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
        return this;
    }

    /**
     * Same rule: empty input leaves the current label text unchanged.
     */
    public EnhancedItem setRightTvText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            rightTv.setText(text);
        }
        return this;
    }

    public EnhancedItem setLeftTvText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            leftTv.setText(text);
        }
        return this;
    }

    /**
     * Scales by the display density and truncates toward zero; for example, 15 dp at density 2.75
     * gives 41.25, returned as 41. It needs a context, so it runs only after the super
     * constructor.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }


    /**
     * Occupies the same slot as the edit field and is added after it, so it draws on top; its text
     * is centred vertically and starts at the left.
     */
    private void addCenterTv() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = (int) centerTvMarginLeft;
        layoutParams.rightMargin = (int) centerTvMarginRight;
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.enhanced_item_left_tv_id);
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.enhanced_item_right_tv_id);

        centerTv = new TextView(getContext());
        centerTv.setText(centerTvText);
        centerTv.setTextColor(centerTvTextColor);
        centerTv.setGravity(Gravity.CENTER_VERTICAL);
        centerTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTvTextSize);
        centerTv.setLayoutParams(layoutParams);
        addView(centerTv);
        if (centerTvVisible) {
            centerTv.setVisibility(View.VISIBLE);
        } else {
            centerTv.setVisibility(View.INVISIBLE);
        }
    }

    public EnhancedItem setCenterTvText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            centerTv.setText(text);
        }
        return this;
    }

    /**
     * Replaces the field's input type, such as numeric or password.
     */
    public EnhancedItem setEditInputType(int inputType) {
        editText.setInputType(inputType);
        return this;
    }

    /**
     * Replaces any filters already on the field, such as a length limit.
     */
    public EnhancedItem setEditFilters(InputFilter[] filters){
        editText.setFilters(filters);
        return this;
    }
}
