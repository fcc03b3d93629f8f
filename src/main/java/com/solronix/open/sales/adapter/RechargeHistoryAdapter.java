/*
 * Binds recharge records with two row kinds through the quick-adapter library. View type 0 rows
 * show a section title, and view type 1 rows show one RechargeHistoryFormatEntity. For each order
 * row it fills in the system order id, creation time, amount, payment icon and status. The icon is
 * chosen by type, and the status text and colour are chosen by order status.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.RechargeHistoryFormatEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.utils.MathUtil;

/**
 * 充值记录适配器
 **/
public class RechargeHistoryAdapter extends BaseMultiItemQuickAdapter<HistoryItemEntity, BaseViewHolder> {

    public Context context;


    public RechargeHistoryAdapter(Context context) {
        // Starts with no list; data is supplied later through the base adapter.
        super(null);
        this.context = context;

        addItemType(0, R.layout.layout_item_common_history_title);
        addItemType(1, R.layout.layout_item_recharge_history);
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryItemEntity item) {
        switch (helper.getItemViewType()) {

            case 0:
                // The header's data object is turned into text with String.valueOf.
                helper.setText(R.id.textView_common_history_title, String.valueOf(item.getData()));

                break;
            case 1:


                // Only RechargeHistoryFormatEntity data is bound on an order row; any other data
                // leaves the row untouched.
                if (item.getData() instanceof RechargeHistoryFormatEntity) {

                    RechargeHistoryFormatEntity entity = (RechargeHistoryFormatEntity) item.getData();

                    // The creation time is shown as received, without DateUtil. The fee goes
                    // through MathUtil.formatAmount and then the total_money format string.
                    helper.setText(R.id.textView_recharge_history_item_order_num, entity.getSysOrderId())
                            .setText(R.id.textView_recharge_history_item_date, entity.getCreateTime())
                            .setText(R.id.textView_recharge_history_item_money,  String.format(context.getString(R.string.total_money), MathUtil.formatAmount(entity.getRechFee())));

                    // Type 2 selects the WeChat icon. Every other type, null included, gets the
                    // Alipay icon.
                    if ("2".equals(entity.getType())) {
                        helper.setImageDrawable(R.id.imageView_recharge_history_item_icon, ContextCompat.getDrawable(context, R.drawable.icon_wechat_pay));
                    } else {
                        helper.setImageDrawable(R.id.imageView_recharge_history_item_icon, ContextCompat.getDrawable(context, R.drawable.icon_alipay_pay));
                    }

                    // Statuses 2 and 4 have their own text. Every other status, null included,
                    // falls through to the failure text, so each order row always gets a status
                    // text and colour.
                    if ("2".equals(entity.getOrderStatus())) {
                        // 充值成功
                        helper.setText(R.id.textView_recharge_history_recharge_fail, R.string.recharge_success)
                                .setTextColor(R.id.textView_recharge_history_recharge_fail, ContextCompat.getColor(context, R.color.green));
                    } else if ("4".equals(entity.getOrderStatus())) {
                        // 未支付
                        helper.setText(R.id.textView_recharge_history_recharge_fail, R.string.not_pay)
                                .setTextColor(R.id.textView_recharge_history_recharge_fail, ContextCompat.getColor(context, R.color.red));
                    } else {
                        // 充值失败
                        helper.setText(R.id.textView_recharge_history_recharge_fail, R.string.recharge_fail)
                                .setTextColor(R.id.textView_recharge_history_recharge_fail, ContextCompat.getColor(context, R.color.red));
                    }
                }

                break;


        }
    }
}
