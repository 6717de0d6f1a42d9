/*
 * Shows customer groups in a bottom sheet and reports the tapped group to a listener. The
 * constructor inflates the shared selection layout, creates the adapter, finds the views and only
 * then wires the listeners. show loads the groups into the adapter before opening the sheet.
 * Tapping a row passes its position and group to the listener and closes the sheet; the cancel
 * button only closes it. The list height is capped at 300dp once the list has been laid out.
 */
package com.nortenix.jxypsj.selection.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nortenix.core.dialog.BottomDialog;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.CustomerGroup;
import com.nortenix.ui.shape.ShapeButton;

import java.util.List;

public class CustomerGroupDialog {

    private Context context;
    private BottomDialog dialog;
    private View contentView;

    private CustomerGroupAdapter adapter;
    /**
     * Cap on the list's height, converted from 300dp to pixels when the dialog is built.
     */
    private int maxHeight = DimenUtils.dpToPx(300f);

    private ListView listView;
    private ShapeButton cancelButton;

    private OnGroupSelectListener listener;

    public CustomerGroupDialog(Context context) {
        this.context = context;
        dialog = new BottomDialog(this.context);
        dialog.setContentView(R.layout.dialog_selection);
        // contentView must be set before initViews, which looks up the list and the button inside
        // it.
        contentView = dialog.getContentView();

        adapter = new CustomerGroupAdapter(context);
        initViews();
        // bindListeners runs after initViews because it sets listeners on listView and
        // cancelButton, which stay null until initViews finds them.
        bindListeners();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing and the sheet stays open; the sheet
                // closes only after the listener has been told.
                if (listener != null) {
                    listener.onGroupSelected(position, adapter.getItem(position));
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews() {
        listView = contentView.findViewById(R.id.selection_lv);
        cancelButton = contentView.findViewById(R.id.selection_cancel_btn);

        listView.setAdapter(adapter);

        // 列表高度超过上限时限制为最大高度
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // The check runs in a posted Runnable, so it reads the list's laid-out height
                // rather than the 0 a view reports before layout. A list exactly at the cap is
                // also set to maxHeight, which leaves its size unchanged.
                if (listView.getHeight() >= maxHeight) {
                    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                    layoutParams.height = maxHeight;
                    listView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    public void show(List<CustomerGroup> groups) {
        // The adapter ignores a null list, so the sheet then opens with the groups it showed last.
        adapter.setItems(groups);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnGroupSelectListener {
        void onGroupSelected(int position, CustomerGroup customerGroup);
    }

    /**
     * Replaces any earlier listener; passing null makes row taps do nothing.
     */
    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        this.listener = listener;
    }

}
