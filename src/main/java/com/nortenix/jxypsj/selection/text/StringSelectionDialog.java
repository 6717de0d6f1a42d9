/*
 * Shows a string list in a bottom sheet, headed by the adapter's prompt row, and reports the
 * picked string to a listener. The constructor inflates the shared selection layout, builds the
 * adapter and looks up the views before wiring listeners to them. Callers can load items and open
 * the sheet in separate calls, with setItems and then show, or in one call with showItems. A tap
 * on the prompt row is ignored; any other tap reports the string with its index in the caller's
 * list and closes the sheet.
 */
package com.nortenix.jxypsj.selection.text;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nortenix.core.dialog.BottomDialog;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.ui.shape.ShapeButton;

import java.util.List;

public class StringSelectionDialog {

    private Context context;
    private BottomDialog dialog;
    private View contentView;

    private StringSelectionAdapter adapter;
    /**
     * Largest height the list may take: 300dp, converted to pixels when the dialog is built.
     */
    private int maxHeight = DimenUtils.dpToPx(300f);

    private ListView listView;
    private ShapeButton cancelButton;

    private OnStringSelectListener listener;

    public StringSelectionDialog(Context context) {
        this.context = context;
        dialog = new BottomDialog(this.context);
        dialog.setContentView(R.layout.dialog_selection);
        contentView = dialog.getContentView();

        adapter = new StringSelectionAdapter(context);
        initViews();
        // The order matters: bindListeners needs listView and cancelButton, which initViews
        // assigns.
        bindListeners();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项为"请选择"提示，不可选
                if (position == 0) {
                    // Row 0 is the prompt the adapter inserts, so tapping it neither notifies the
                    // listener nor closes the sheet.
                    return;
                }
                // Without a listener, a tap on a real row leaves the sheet open.
                if (listener != null) {
                    // position − 1 undoes the prompt's shift: for items ["A","B"], tapping row 2
                    // reports index 1 and "B", which is items.get(1).
                    listener.onStringSelected(position - 1, adapter.getItem(position));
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
                // Runs after layout through the posted Runnable, so getHeight gives the measured
                // height; a list at or above the cap is set to exactly maxHeight.
                if (listView.getHeight() >= maxHeight) {
                    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                    layoutParams.height = maxHeight;
                    listView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Loads items without opening the sheet; a null list keeps the rows already shown.
     */
    public void setItems(List<String> items) {
        adapter.setItems(items);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Does the same as setItems followed by show.
     */
    public void showItems(List<String> items) {
        adapter.setItems(items);
        dialog.show();
    }

    public interface OnStringSelectListener {
        void onStringSelected(int position, String string);
    }

    /**
     * Replaces any earlier listener; with null, taps on real rows do nothing.
     */
    public void setOnStringSelectListener(OnStringSelectListener listener) {
        this.listener = listener;
    }

}
