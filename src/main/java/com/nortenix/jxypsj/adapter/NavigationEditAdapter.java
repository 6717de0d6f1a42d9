/*
 * Binds the editable navigation entries of a decoration list, where each row shows a picture, a
 * numbered title, a name field with a length filter and a link button, plus arrows that move the
 * entry one place. Typing writes straight into the bound entry's title, and the watcher is kept in
 * the field's tag so that a later bind can find and remove it. Picture and link taps go to the
 * item-child listener; deletion is not offered, and moves change the item list in place and then
 * refresh all rows.
 */
package com.nortenix.jxypsj.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.MaxLengthInputFilter;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.widget.DecorationEditor;
import com.nortenix.ui.shape.ShapeEditText;

import java.util.Collections;

public class NavigationEditAdapter extends BaseRecyclerAdapter<DecorationInfo.DecorationContent> {

    /**
     * 导航标题前缀
     */
    private String titlePrefix = ResUtils.getResString(R.string.navigation);

    public NavigationEditAdapter() {
        super(R.layout.item_rv_edit_navigation);
    }

    @Override
    public void convert(final RecyclerViewHolder holder, final DecorationInfo.DecorationContent content, final int position) {
        // One listener serves both the picture and the link button, so the receiver tells them
        // apart by the view passed in.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onClick(v, content, position);
                }
            }
        };

        // 清除旧的监听器
        ShapeEditText edit = holder.getHelper().findView(R.id.input_navigation_name_edit);
        // Must run before the field is filled below, because a recycled field still carries the
        // watcher of the entry it showed before, and that watcher would copy the new text into the
        // old entry's title.
        if (edit.getTag() instanceof TextWatcher) {
            edit.removeTextChangedListener((TextWatcher) edit.getTag());
        }

        ViewHelper viewHelper = holder.getHelper();
        viewHelper.loadImage(R.id.navigation_picture_img, content.image, new ViewHelper.ImageLoader() {
            @Override
            public void load(ImageView iv, String url) {
                ImageRequest imageRequest = ImageRequest.create();
                imageRequest.setUrl(url);
                imageRequest.into(iv);
            }
        })
                // 设置标题
                .setText(R.id.navigation_title_tv, titlePrefix + (position + 1))
                // 设置输入框记录
                .setText(R.id.input_navigation_name_edit, content.title)
                // 设置添加链接按钮文字
                .setText(R.id.add_link_tv, getLinkLabel(content.id))
                // 设置图片和添加链接按钮点击事件
                .setOnClickListener(R.id.navigation_picture_img, clickListener)
                .setOnClickListener(R.id.add_link_tv, clickListener);

        // Attached only after the field is filled, so setting the stored title does not run this
        // watcher.
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 文本变化，数据集同步
                content.title = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // 添加编辑监听
        edit.addTextChangedListener(tw);
        // 6个字限制输入
        edit.setFilters(new InputFilter[]{new MaxLengthInputFilter(6)});
        // The tag is what the removal step above looks up on the next bind of this holder.
        edit.setTag(tw);

        // 编辑视图
        DecorationEditor editor = holder.getHelper().findView(R.id.navigation_editor);
        // Up is off on the first row and down on the last; the delete button is hidden, and
        // onDeleteClick below does nothing.
        editor.setUpEnabled(position != 0)
                .setDownEnabled(position != getItems().size() - 1)
                // 设置隐藏删除按钮
                .hideDeleteButton();

        editor.setOnEditorClickListener(new DecorationEditor.DecorationEditorListener() {
            @Override
            public void onDeleteClick(View v) {

            }

            @Override
            public void onUpClick(View v) {
                //向前移动一位
                int prev = position - 1;
                if (prev < 0) {
                    return;
                }
                // Example: tapping up on position 3 swaps entries 2 and 3, and the refresh
                // renumbers their titles.
                Collections.swap(getItems(), prev, position);
                notifyDataSetChanged();
            }

            @Override
            public void onDownClick(View v) {
                //向后移动一位
                int next = position + 1;
                if (next > getItemCount() - 1) {
                    return;
                }
                Collections.swap(getItems(), position, next);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 根据id判断是否绑定商品或链接，确定按钮上的文字
     */
    private String getLinkLabel(String id) {
        // An empty or null id shows the add-link text; otherwise the button shows the
        // already-added text.
        return ResUtils.getResString(TextUtils.isEmpty(id) ? R.string.add_abs_link : R.string.had_added);
    }

}
