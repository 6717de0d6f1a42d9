/*
 * Switches between the soft keyboard and the voice panel under the chat list without the list
 * jumping. Build it with with() and call bindContentView, bindEditText and bindVoiceLayout before
 * init or hideSoftInput, since both use all three. Each switch runs in the same order: lock the
 * list at its current pixel height, change the keyboard or panel, then restore the saved height
 * and weight 200 ms later.
 */
package com.nortenix.chat.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;

/**
 * 聊天界面软键盘与语音面板的切换。切换时先锁定消息列表的高度，避免列表随键盘跳动。
 */
public class ChatScrollHelper {
    private final Activity activity;
    private final InputMethodManager inputManager;
    private RefreshRecyclerLayout contentView;
    private EditText editText;
    private FrameLayout voiceLayout;
    /** The list's layout height and weight from before the first lock. */
    private int contentHeight;
    private float contentWeight;
    /**
     * True from the first lock until a delayed restore has run.
     */
    private boolean locked;

    private ChatScrollHelper(Activity activity) {
        this.activity = activity;
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static ChatScrollHelper with(Activity activity) {
        return new ChatScrollHelper(activity);
    }

    public ChatScrollHelper bindContentView(RefreshRecyclerLayout contentView) {
        this.contentView = contentView;
        return this;
    }

    public ChatScrollHelper bindEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    public ChatScrollHelper bindVoiceLayout(FrameLayout voiceLayout) {
        this.voiceLayout = voiceLayout;
        return this;
    }

    /**
     * The window resizes for the keyboard, which starts hidden. Touching the text box while the
     * voice panel is open closes the panel and brings up the keyboard in its place.
     */
    public void init() {
        // With ADJUST_RESIZE the window shrinks for the keyboard instead of panning, so the list's
        // height would change; that is why each switch locks it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The switch runs only on ACTION_UP and only while the panel is shown. The
                // listener returns false, so the EditText still takes focus and places the cursor
                // itself.
                if (event.getAction() == MotionEvent.ACTION_UP && voiceLayout.isShown()) {
                    lockContentHeight();
                    voiceLayout.setVisibility(View.GONE);
                    showSoftInput();
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
    }

    /**
     * Called from the voice tab: the keyboard is hidden and the voice panel opens in its place;
     * when the panel is already open it is closed instead.
     */
    public void hideSoftInput() {
        lockContentHeight();
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // The panel's visibility is read after the keyboard is hidden, and then it is toggled.
        voiceLayout.setVisibility(voiceLayout.isShown() ? View.GONE : View.VISIBLE);
        unlockContentHeightDelayed();
    }

    private void showSoftInput() {
        editText.requestFocus();
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * Fixes the list's height at its current value so it does not jump while the keyboard or the
     * panel below it changes.
     */
    private void lockContentHeight() {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Only LinearLayout parameters are changed. With any other kind the list is never locked,
        // and the restore finds locked false and does nothing.
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
            if (!locked) {
                contentHeight = lp.height;
                contentWeight = lp.weight;
                locked = true;
            }
            // The measured height becomes the fixed height, and weight 0 stops the parent from
            // sharing out extra space. Example: weight 1 with height 0 laid out at 900 px becomes
            // height 900 with weight 0, and the restore puts back 0 and 1.
            lp.height = contentView.getHeight();
            lp.weight = 0.0F;
            contentView.setLayoutParams(lp);
        }
    }

    /**
     * Gives the list its flexible height back once the keyboard has settled.
     */
    private void unlockContentHeightDelayed() {
        // With two switches inside 200 ms, the first runnable restores the values and clears
        // locked. The second then finds locked false and leaves the layout as it is.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                if (locked && params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                    lp.height = contentHeight;
                    lp.weight = contentWeight;
                    contentView.setLayoutParams(lp);
                    locked = false;
                }
            }
        }, 200L);
    }
}
