/*
 * Shows Beijing bus card recharge records as a list that mixes section-title rows (type 0) and
 * record rows (type 1), each bound to its own layout in the constructor. convert fills a title row
 * with item.title. It fills a record row with the record's date, card number, amount in yuan and
 * colored order status, reading the record fields through item.record. The data list goes to the
 * library base class at construction, and the Context is kept only to resolve status colors.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.view.BusCardRechargesItemEntity;

import java.util.List;

/**
 * 北京公交卡- 充值记录adapter
 */

public class BusCardRechargeHistoryAdapter extends BaseMultiItemQuickAdapter<BusCardRechargesItemEntity, BaseViewHolder> {
    public Context context;

    public BusCardRechargeHistoryAdapter(Context context, List<BusCardRechargesItemEntity> data) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.layout_item_common_history_title);
        // Only these two types are registered, so an item whose type is neither 0 nor 1 has no
        // layout in this adapter.
        addItemType(1, R.layout.layout_item_beijing_bus_card_recharge_history_data);
    }

    @Override
    public void convert(BaseViewHolder helper, BusCardRechargesItemEntity item) {
        // Switches on the holder's view type, the same type that chose the row's layout.
        switch (helper.getItemViewType()){
            case 0:
                helper.setText(R.id.textView_common_history_title, item.title);
                break;
            case 1:
                // The date comes from the wrapper item and the card number from the wrapped
                // record.
                helper.setText(R.id.textView_beijing_bus_card_recharge_history_activity_item_date, item.date)
                        .setText(R.id.textView_beijing_bus_card_recharge_history_activity_item_card_no, item.record.getBusCardNo());

                // Starts at 0, so an unparseable amount string shows as 0元 instead of failing the
                // bind.
                int tradeFee = 0;
                String tradeFeeStr = item.record.getTradeFee();//交易金额 单位（分）
                // A null or empty amount leaves the price view untouched for this row.
                if (!TextUtils.isEmpty(tradeFeeStr)){
                    try {
                        tradeFee = Integer.valueOf(tradeFeeStr);
                    }catch (NumberFormatException exception){
                    }
                    // The amount is in fen and integer-divided: 250 gives 2, shown as 2元, with the
                    // 50 fen dropped.
                    helper.setText(R.id.textView_beijing_bus_card_recharge_history_activity_item_price, String.valueOf(tradeFee / 100) + "元");
                }

                // Status codes 1 to 9 each set a string and a color. In progress (2) is orange,
                // codes 3 and 5 (paid but not yet recharged, or recharge failed) are red, 4 is
                // green, and the rest use the secondary black. A code outside 1 to 9 changes
                // nothing.
                switch (item.record.getOrderStatus()){
                    case "1":
                        helper.setText(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, R.string.not_yet_paid)
                                .setTextColor(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, ContextCompat.getColor(context, R.color.textColorBlackSecond));
                        break;
                    case "2":
                        helper.setText(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, R.string.pay_in_progress)
                                .setTextColor(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, ContextCompat.getColor(context, R.color.orange));
                        break;
                    case "3"://已支付但还未充值
                        helper.setText(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, R.string.already_paid_not_yet_recharge)
                                .setTextColor(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, ContextCompat.getColor(context, R.color.red));
                        break;
                    case "4":
                        helper.setText(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, R.string.recharge_success)
                                .setTextColor(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, ContextCompat.getColor(context, R.color.green));
                        break;
                    case "5"://已支付但充值失败
                        helper.setText(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, R.string.already_paid_recharge_fail)
                                .setTextColor(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, ContextCompat.getColor(context, R.color.red));
                        break;
                    case "6":
                        helper.setText(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, R.string.has_been_refunds)
                                .setTextColor(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, ContextCompat.getColor(context, R.color.textColorBlackSecond));
                        break;
                    case "7":
                        helper.setText(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, R.string.payment_has_timeout_and_has_been_closed)
                                .setTextColor(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, ContextCompat.getColor(context, R.color.textColorBlackSecond));
                        break;
                    case "8":
                        helper.setText(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, R.string.not_yet_paid_has_been_closed)
                                .setTextColor(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, ContextCompat.getColor(context, R.color.textColorBlackSecond));
                        break;
                    case "9":
                        helper.setText(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, R.string.payment_has_been_failed_and_has_been_closed)
                                .setTextColor(R.id.textView_beijing_bus_card_recharge_history_activity_item_status, ContextCompat.getColor(context, R.color.textColorBlackSecond));
                        break;
                }
                break;
        }
    }
}
