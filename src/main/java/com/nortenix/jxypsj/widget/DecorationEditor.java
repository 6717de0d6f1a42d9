/*
 * A vertical strip holds up, down and delete buttons, with dividers drawn between them. Each click
 * is routed by view id to the matching callback of the single registered listener, and clicks are
 * ignored while no listener is set. The setters return this, so the host can chain them when
 * configuring each item.
 */
package com.nortenix.jxypsj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;

public class DecorationEditor extends LinearLayout implements View.OnClickListener {

    private ImageButton              upButton;
    private ImageButton              downButton;
    private ImageButton              deleteButton;
    private DecorationEditorListener editorListener;

    public DecorationEditor(Context context)
    {
        this(context, null);
    }

    public DecorationEditor(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DecorationEditor(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        // SHOW_DIVIDER_MIDDLE draws this drawable only between children, not before the first or
        // after the last.
        setDividerDrawable(ResUtils.getBoundedDrawable(R.drawable.shape_decoration_editor_divider));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the inflated content to this layout, and the
        // buttons are then looked up from it.
        View editorView = inflater.inflate(R.layout.widget_decoration_editor, this);
        upButton = editorView.findViewById(R.id.decoration_editor_up_btn);
        downButton = editorView.findViewById(R.id.decoration_editor_down_btn);
        deleteButton = editorView.findViewById(R.id.decoration_editor_delete_btn);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * A disabled button stays visible but no longer delivers clicks, so onUpClick is not reached.
     * setDownEnabled works the same way.
     */
    public DecorationEditor setUpEnabled(boolean enabled)
    {
        upButton.setEnabled(enabled);
        return this;
    }

    public DecorationEditor setDownEnabled(boolean enabled)
    {
        downButton.setEnabled(enabled);
        return this;
    }

    /**
     * GONE also removes the button's space. No method in this class makes it visible again.
     */
    public DecorationEditor hideDeleteButton()
    {
        deleteButton.setVisibility(View.GONE);
        return this;
    }

    @Override
    public void onClick(View v)
    {
        if (editorListener == null) { return; }
        // Dispatch depends only on the clicked view's id. Any other id falls through to default
        // and is ignored.
        switch (v.getId())
        {
            case R.id.decoration_editor_up_btn:
                editorListener.onUpClick(v);
                break;
            case R.id.decoration_editor_down_btn:
                editorListener.onDownClick(v);
                break;
            case R.id.decoration_editor_delete_btn:
                editorListener.onDeleteClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * Only one listener is held, so a new one replaces the old, and passing null turns all clicks
     * into no-ops.
     */
    public void setOnEditorClickListener(DecorationEditorListener listener)
    {
        this.editorListener = listener;
    }

    public interface DecorationEditorListener {
        void onUpClick(View v);
        void onDownClick(View v);
        void onDeleteClick(View v);
    }

}
