/*
 * Lists business point audit records with a single layout, binding each record's order id, dates,
 * content, audit state and optional remark. getLastId reads the id of the last loaded record, or
 * "0" when nothing is loaded.
 */
package com.solronix.open.sales.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.BusinessScopeHistoryEntity;

import java.util.List;

/**
 * 业务点审核记录adapter
 */

public class BusinessScopeHistoryAdapter extends BaseQuickAdapter<BusinessScopeHistoryEntity, BaseViewHolder> {
    public BusinessScopeHistoryAdapter() {
        // Starts with no data; passing null lets the base adapter begin with an empty list.
        super(R.layout.layout_item_business_scope_history, null);
    }

    /**
     * Example: with records whose ids are 12 and 15 loaded in that order, this returns "15"; with
     * none loaded, it returns "0".
     */
    public String getLastId(){
        String lastId = "0";//默认 0
        List<BusinessScopeHistoryEntity> oldData = getData();
        if (oldData.size() == 0){
            return lastId;
        }
        lastId = oldData.get(oldData.size() - 1).getId();
        return lastId;
    }

    @Override
    public void convert(BaseViewHolder helper, BusinessScopeHistoryEntity item) {
        helper.setText(R.id.textView_business_scope_history_item_order_id, item.getOrderId())
                .setText(R.id.textView_business_scope_history_item_create_date, item.getCreateTime())
                .setText(R.id.textView_business_scope_history_item_content, item.getContent())
                .setText(R.id.textView_business_scope_history_item_audit_date, item.getAuditTime());

        //1审核中-橙色，2审核通过-绿色，3审核拒绝-红色
        switch (item.getState()){
            // A state other than 1, 2 or 3 matches no case and leaves the status view's text and
            // color unchanged.
            case "1"://审核中
                helper.setText(R.id.textView_business_scope_history_item_status, R.string.audit_under_review)
                        .setTextColor(R.id.textView_business_scope_history_item_status, ContextCompat.getColor(mContext, R.color.orange));
                break;
            case "2"://审核通过
                helper.setText(R.id.textView_business_scope_history_item_status, R.string.audit_succeed)
                        .setTextColor(R.id.textView_business_scope_history_item_status, ContextCompat.getColor(mContext, R.color.green));
                break;
            case "3"://审核拒绝
                helper.setText(R.id.textView_business_scope_history_item_status, R.string.audit_not_passed)
                        .setTextColor(R.id.textView_business_scope_history_item_status, ContextCompat.getColor(mContext, R.color.red));
                break;
        }

        //无审核备注时隐藏备注
        if (TextUtils.isEmpty(item.getReason())){
            // setGone with false hides both the remark title and the remark, and with true shows
            // them. This way a recycled row that showed a remark hides it again when the next
            // record has none.
            helper.setGone(R.id.textView_business_scope_history_item_remark_title, false)
                    .setGone(R.id.textView_business_scope_history_item_remark, false);
        }else {
            helper.setGone(R.id.textView_business_scope_history_item_remark_title, true)
                    .setGone(R.id.textView_business_scope_history_item_remark, true)
                    .setText(R.id.textView_business_scope_history_item_remark, item.getReason());
        }
    }
}
