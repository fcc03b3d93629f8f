/*
 * Binds recharge-donation records with two row kinds through the quick-adapter library. View type
 * 0 rows show a section title taken from the item's data, and view type 1 rows show one
 * RechargeDonateEntity. Each record row fills in the order id, formatted time, amount, phone and
 * info text. It then uses the info text and the result code to decide which fields are shown,
 * which record-kind label appears and what colour the amount takes.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.resp.RechargeDonateEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;

/**
 * 充值赠送记录适配器
 **/
public class RechargeDonateAdapter extends BaseMultiItemQuickAdapter<HistoryItemEntity, BaseViewHolder> {
    public Context context;

    public RechargeDonateAdapter(Context context) {
        // Starts with no list; rows are supplied later through the base adapter.
        super(null);
        this.context = context;
        addItemType(0, R.layout.layout_item_common_history_title);
        addItemType(1, R.layout.layout_item_recharge_donate);
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                // String.valueOf turns whatever object the header carries into its title text, and
                // gives "null" for a null object.
                helper.setText(R.id.textView_common_history_title, String.valueOf(item.getData()));
                break;
            case 1:

                // Record rows holding any other kind of data bind nothing.
                if (item.getData() instanceof RechargeDonateEntity) {

                    final RechargeDonateEntity entity = (RechargeDonateEntity) item.getData();
                    // The amount goes through MathUtil.formatAmount and then the total_money
                    // format string, and the phone goes through MathUtil.formatPhoneNumber.
                    helper.setText(R.id.textView_item_recharge_donate_order_id, entity.getOrderId())
                            .setText(R.id.textView_item_recharge_donate_time, DateUtil.formatDate(entity.getCreateTime()))
                            .setText(R.id.textView_item_recharge_donate_money,
                                    String.format(context.getString(R.string.total_money), MathUtil.formatAmount(entity.getValue())))
                            .setText(R.id.textView_item_recharge_donate_phone, MathUtil.formatPhoneNumber(entity.getPhone()))
                            .setText(R.id.textView_item_recharge_donate_type, entity.getInfo());

                    // The phone and its title are shown only when the info text contains 开卡. Both
                    // branches set visibility, so a reused row never keeps the previous record's
                    // visibility.
                    if (entity.getInfo().contains("开卡")) {
                        helper.setVisible(R.id.textView_item_recharge_donate_phone, true);
                        helper.setVisible(R.id.textView_item_recharge_donate_phone_title, true);
                    } else {
                        helper.setVisible(R.id.textView_item_recharge_donate_phone, false);
                        helper.setVisible(R.id.textView_item_recharge_donate_phone_title, false);
                    }

                    // Results 1 and 4 share one label and a green amount. Result 2 is red and
                    // result 3 is green. Any other result leaves the label and the amount colour
                    // unchanged.
                    if ("1".equals(entity.getResult()) || "4".equals(entity.getResult())) {
                        helper.setText(R.id.textView_item_recharge_donate_consume_type, "赠送");
                        helper.setTextColor(R.id.textView_item_recharge_donate_money,
                                ContextCompat.getColor(context, R.color.green));
                    } else if ("2".equals(entity.getResult())) {
                        helper.setText(R.id.textView_item_recharge_donate_consume_type, "支出");
                        helper.setTextColor(R.id.textView_item_recharge_donate_money,
                                ContextCompat.getColor(context, R.color.red));
                    } else if ("3".equals(entity.getResult())) {
                        helper.setText(R.id.textView_item_recharge_donate_consume_type, "返还");
                        helper.setTextColor(R.id.textView_item_recharge_donate_money,
                                ContextCompat.getColor(context, R.color.green));
                    }
                }


                break;
        }
    }


}
