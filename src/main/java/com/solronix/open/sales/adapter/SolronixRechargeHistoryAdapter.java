/*
 * Binds in-app recharge records with two row kinds through the quick-adapter library. View type 0
 * rows show a section title, and view type 1 rows show one SolronixRechargeHistoryEntity. For each
 * order row it fills in the order id, formatted time, amount, phone and face value, then shows or
 * hides the remark and picks a payment icon from the pay type. It also sets the status text from
 * the state code. The status view's default text colours are captured once and restored on every
 * bind, so a recycled row does not keep the green of an earlier success state.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeHistoryEntity;
import com.solronix.open.sales.entity.view.HistoryItemEntity;
import com.solronix.open.sales.utils.DateUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.PhoneNumberUtil;

/**
 * 站内充值记录适配器
 **/
public class SolronixRechargeHistoryAdapter extends BaseMultiItemQuickAdapter<HistoryItemEntity, BaseViewHolder> {

    public Context context;

    /**
     * Text colours read from the first bound status view before any colour is applied to it; null
     * until then.
     */
    private ColorStateList defaultStateColors;


    public SolronixRechargeHistoryAdapter(Context context) {
        // Starts with no list; data is supplied later through the base adapter.
        super(null);
        this.context = context;

        addItemType(0, R.layout.layout_item_common_history_title);
        addItemType(1, R.layout.layout_item_solronix_recharge_history);
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryItemEntity item) {
        switch (helper.getItemViewType()) {


            case 0:
                // The header's data object is turned into its title with String.valueOf.
                helper.setText(R.id.textView_common_history_title, String.valueOf(item.getData()));

                break;


            case 1:

                // Only SolronixRechargeHistoryEntity data is bound. Any other object on a type 1
                // row binds nothing.
                if (item.getData() instanceof SolronixRechargeHistoryEntity) {

                    SolronixRechargeHistoryEntity entity = (SolronixRechargeHistoryEntity) item.getData();

                    // The face value drops the last two characters of getFaceFee and appends 元, so
                    // "1000" becomes "10元". A string shorter than two characters makes substring
                    // throw.
                    helper.setText(R.id.textView_recharge_history_item_order_num, entity.getOrderId())
                            .setText(R.id.textView_recharge_history_item_date, DateUtil.formatDate(entity.getCreateTime()))
                            .setText(R.id.textView_recharge_history_item_money, String.format(context.getString(R.string.total_money), MathUtil.formatAmount(entity.getPayMoney())))
                            .setText(R.id.textView_recharge_history_item_phone, MathUtil.formatPhoneNumber((entity.getPhone())))
                            .setText(R.id.textView_recharge_history_item_face_value,
                                    entity.getFaceFee().substring(0, entity.getFaceFee().length() - 2) + "元");
                    // An empty or null special explanation hides the remark. Otherwise its text is
                    // set on the remark id and the remark is shown.
                    if (TextUtils.isEmpty(entity.getSpecialExplain())) {
                        helper.setVisible(R.id.linearLayout_recharge_history_item_remark, false);
                    } else {
                        helper.setText(R.id.linearLayout_recharge_history_item_remark,
                                entity.getSpecialExplain())
                                .setVisible(R.id.linearLayout_recharge_history_item_remark, true);
                    }


                    // Pay types 1 and 2 have their own icons. Every other value, null included,
                    // gets the Alipay icon.
                    if ("1".equals(entity.getPayType())) {

                        // 开卡
                        helper.setImageDrawable(R.id.imageView_recharge_history_item_icon,
                                ContextCompat.getDrawable(
                                        context,
                                        R.drawable.pay_icon_kaika));
                    } else if ("2".equals(entity.getPayType())) {
                        // 微信
                        helper.setImageDrawable(R.id.imageView_recharge_history_item_icon, ContextCompat.getDrawable(context, R.drawable.icon_wechat_pay));
                    } else {
                        //支付宝
                        helper.setImageDrawable(R.id.imageView_recharge_history_item_icon,
                                ContextCompat.getDrawable(context, R.drawable.icon_alipay_pay));
                    }

                    // The text colour is first reset to the layout's default, and only state "4"
                    // then sets its own colour.
                    TextView stateView = helper.getView(R.id.textView_recharge_history_recharge_fail);
                    // Captured only once, so the first status view's layout colours become the
                    // default for all later rows.
                    if (defaultStateColors == null) {
                        defaultStateColors = stateView.getTextColors();
                    }
                    stateView.setTextColor(defaultStateColors);
                    // States 1, 2 and 0 set only the text and keep the restored default colour.
                    // Any state not listed here shows the failure text.
                    if ("4".equals(entity.getState())) {
                        // 充值成功
                        helper.setText(R.id.textView_recharge_history_recharge_fail, R.string.recharge_success)
                                .setTextColor(R.id.textView_recharge_history_recharge_fail, ContextCompat.getColor(context, R.color.green));
                    } else if ("1".equals(entity.getState())) {
                        // 支付失败
                        helper.setText(R.id.textView_recharge_history_recharge_fail, "支付失败");
                    } else if ("2".equals(entity.getState())) {
                        // 充值处理中
                        helper.setText(R.id.textView_recharge_history_recharge_fail, "充值处理中");
                    } else if ("0".equals(entity.getState())) {
                        // 等待支付
                        helper.setText(R.id.textView_recharge_history_recharge_fail, "等待支付");
                    } else {
                        helper.setText(R.id.textView_recharge_history_recharge_fail, "充值失败");
                    }
                }


                break;


        }
    }
}
