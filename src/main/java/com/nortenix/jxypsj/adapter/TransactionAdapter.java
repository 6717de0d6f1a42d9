/*
 * Shows each TransactionInfo as one row. The row holds the type and status joined as type(status),
 * the creation date, the content text in the number field, and the amount through the rmb_str
 * format.
 */
package com.nortenix.jxypsj.adapter;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.TransactionInfo;

/** 交易列表适配器 */
public class TransactionAdapter extends BaseRecyclerAdapter<TransactionInfo> {

    public TransactionAdapter() {
        super(R.layout.item_rv_transaction);
    }

    @Override
    public void convert(RecyclerViewHolder holder, TransactionInfo item, int position) {
        ViewHelper helper = holder.getHelper();
        // Example: typeDesc "Withdraw" and statusDesc "Done" give "Withdraw(Done)"; string
        // concatenation prints a null part as "null".
        helper.setText(R.id.item_transaction_type_tv, item.typeDesc + "(" + item.statusDesc + ")");
        helper.setText(R.id.item_transaction_date_tv, item.createDate); // 日期
        helper.setText(R.id.item_transaction_num_tv, item.content); // 交易号
        helper.setText(R.id.item_transaction_money_tv,
                ResUtils.getFormattedString(R.string.rmb_str, item.amount)); // 金额
    }
}
