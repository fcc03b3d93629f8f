/*
 * Binds a flow-recharge history list with two row kinds through the quick-adapter library. View
 * type 0 rows show a section title, and view type 1 rows show one order. The library calls convert
 * for each visible row, and the row's view type decides which layout is filled from the
 * FlowRechargesItemEntity. Order rows read the price, pay type, state, phone, order id and product
 * amount from item.order, and turn each value into text, an icon or a colour on the row.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.view.FlowRechargesItemEntity;
import com.solronix.open.sales.utils.MathUtil;

import java.util.List;

/**
 * 流量充值记录适配器
 **/
public class FlowRechargeHistoryAdapter extends BaseMultiItemQuickAdapter<FlowRechargesItemEntity, BaseViewHolder> {

    /**
     * Context used while binding to read string resources, drawables and colours; the adapter
     * keeps it for its whole lifetime.
     */
    public Context context;


    public FlowRechargeHistoryAdapter(Context context, List<FlowRechargesItemEntity> data) {
        super(data);
        this.context = context;

        // View type 0 maps to the shared history title layout and type 1 to the order layout. An
        // item must report one of these two types for convert to fill anything.
        addItemType(0, R.layout.layout_item_common_history_title);
        addItemType(1, R.layout.layout_item_flow_recharge_history);
    }

    @Override
    public void convert(BaseViewHolder helper, FlowRechargesItemEntity item) {
        // Branches on the type registered in the constructor; a row of any other type is left with
        // nothing bound.
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.textView_common_history_title, item.title);

                break;
            case 1:
                helper.setText(R.id.textView_flow_recharge_history_item_date, item.date);
                // Held as a TextView because both the price text and the pay-type icon are set on
                // this one view.
                TextView textViewPrice = (TextView) helper.getView(R.id.textView_flow_recharge_history_item_price);
                // An empty or null price skips this block and leaves the price text as it was.
                if (!TextUtils.isEmpty(item.order.getPrice())) {
                    // 价格以分为单位，无法解析时按 0 显示
                    int priceInCents = 0;
                    try {
                        priceInCents = Integer.valueOf(item.order.getPrice());
                    } catch (NumberFormatException e) {
                        priceInCents = 0;
                    }
                    // Dividing by 100.0f gives a float, so a price of 1999 becomes 19.99, which is
                    // passed as the format argument of the two-digit price string.
                    textViewPrice.setText(context.getString(R.string.price_value_keep_two_digits, priceInCents / 100.0f));
                }

                // Codes 1, 2 and 3 each put a different small pay icon at the left of the price.
                // Any other code leaves the compound drawables unchanged.
                String payType = item.order.getPayType();
                switch (payType) {
                    case "1":
                        textViewPrice.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(context, R.drawable.icon_solronix_pay_small), null, null, null);
                        break;
                    case "2":
                        textViewPrice.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(context, R.drawable.icon_wechat_pay_small), null, null, null);
                        break;
                    case "3":
                        textViewPrice.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(context, R.drawable.icon_alipay_pay_small), null, null, null);
                        break;

                }

                // Each known state code from 1 to 6 makes the status view visible and sets its
                // text and colour. An unknown code changes none of these.
                switch (item.order.getState()) {
                    case "1":
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, true);
                        helper.setText(R.id.textView_flow_recharge_history_item_status, R.string.not_yet_paid)
                                .setTextColor(R.id.textView_flow_recharge_history_item_status,
                                        ContextCompat.getColor(context, R.color.textColorBlackSecond));
                        break;
                    case "2":
                        // 支付失败
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, true);
                        helper.setText(R.id.textView_flow_recharge_history_item_status, R.string.pay_fail)
                                .setTextColor(R.id.textView_flow_recharge_history_item_status,
                                        ContextCompat.getColor(context, R.color.orange));
                        break;
                    case "3":
                        // 已支付未充值
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, true);
                        helper.setText(R.id.textView_flow_recharge_history_item_status, R.string.already_paid_not_yet_recharge)
                                .setTextColor(R.id.textView_flow_recharge_history_item_status,
                                        ContextCompat.getColor(context, R.color.red));
                        break;
                    case "4":
                        // 充值失败
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, true);
                        helper.setText(R.id.textView_flow_recharge_history_item_status, R.string.already_paid_recharge_fail)
                                .setTextColor(R.id.textView_flow_recharge_history_item_status,
                                        ContextCompat.getColor(context, R.color.red));
                        break;
                    case "5":
                        // 充值成功
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, true);
                        helper.setText(R.id.textView_flow_recharge_history_item_status, R.string.recharge_success)
                                .setTextColor(R.id.textView_flow_recharge_history_item_status,
                                        ContextCompat.getColor(context, R.color.green));
                        break;
                    case "6":
                        // 已关闭
                        helper.setVisible(R.id.textView_flow_recharge_history_item_status, true);
                        helper.setText(R.id.textView_flow_recharge_history_item_status, R.string.has_been_closed)
                                .setTextColor(R.id.textView_flow_recharge_history_item_status,
                                        ContextCompat.getColor(context, R.color.textColorBlackSecond));
                        break;
                }

                // The phone is passed through MathUtil.formatPhoneNumber before it is shown, while
                // the order id is shown exactly as received.
                helper.setText(R.id.textView_flow_recharge_history_item_desc, MathUtil.formatPhoneNumber(item.order.getPhone()));
                helper.setText(R.id.textView_flow_recharge_history_item_order_id, item.order.getOrderId());
                // The face value is the product number and its unit joined by string
                // concatenation, with no separator between them.
                helper.setText(R.id.textView_flow_recharge_history_item_face_value,
                        item.order.getProNum() + item.order.getProUnit()
                );

                break;


        }
    }
}
