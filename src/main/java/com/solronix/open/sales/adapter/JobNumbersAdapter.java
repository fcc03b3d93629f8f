/*
 * Shows a mixed job-number list in which each item's type selects one of four layouts registered
 * in the constructor: a hint line, an in-audit user, a static title and a swipeable user row.
 * convert binds by view type and reads a GetJobNumbersRespEntity.UserListBean from the item's data
 * for user rows. Swipe rows keep their open or closed state in the item rather than in the view,
 * so a recycled view is restored to match the item bound to it. Taps on delete and on the row
 * container are reported through the adapter's child-click listener.
 */
package com.solronix.open.sales.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.entity.view.JobNumbersItemEntity;
import com.solronix.open.sales.utils.MathUtil;

import java.util.List;

public class JobNumbersAdapter extends BaseMultiItemQuickAdapter<JobNumbersItemEntity, BaseViewHolder> {

    /**
     * Type numbers 0 to 3 must match the types the JobNumbersItemEntity items report, or the base
     * adapter has no layout for them.
     */
    public JobNumbersAdapter(List<JobNumbersItemEntity> data) {
        super(data);
        addItemType(0, R.layout.layout_item_job_number_hint);
        addItemType(1, R.layout.layout_item_job_number_in_audit);
        addItemType(2, R.layout.layout_item_job_number_user_list_title);
        addItemType(3, R.layout.layout_item_job_number_list);
    }

    @Override
    public void convert(BaseViewHolder helper, JobNumbersItemEntity item) {
        Object data = item.getData();
        // Switches on the holder's view type, which comes from the item's type through the mapping
        // made in the constructor.
        switch (helper.getItemViewType()) {
            case 0:
                // Non-string data skips binding, leaving the hint text the recycled view last had.
                if (data instanceof String) {
                    helper.setText(R.id.textView_item_job_number_hint, (String) data);
                }
                break;
            case 1:
                {
                    // Unchecked cast: type-1 items must carry a UserListBean, or this line throws
                    // ClassCastException.
                    GetJobNumbersRespEntity.UserListBean userListBean = (GetJobNumbersRespEntity.UserListBean) data;
                    helper.setText(R.id.textView_item_job_number_name, String.format(helper.itemView.getContext().getString(R.string.user_and_city), userListBean.getUserName(), userListBean.getCityName()));
                    helper.setText(R.id.textView_item_job_number_create_time, userListBean.getCreateTimeFormatted());
                    helper.setText(R.id.textView_item_job_number_phone_num, MathUtil.formatPhoneNumber(userListBean.getPhone()));
                }
                break;
            case 2:
                // The title layout has no data to bind.
                break;
            case 3:
                // Unlike case 1, data of any other type is skipped without error.
                if (data instanceof GetJobNumbersRespEntity.UserListBean) {
                    GetJobNumbersRespEntity.UserListBean userListBean = (GetJobNumbersRespEntity.UserListBean) data;
                    final SwipeRevealLayout swipeRevealLayout = helper.getView(R.id.swipeRevealLayout_item_job_number);
                    //主账号不可以滑动
                    if (TextUtils.equals(userListBean.getIsMain(), "1")) {
                        // Locking drag alone would leave a recycled view open, so the row is also
                        // closed without animation. Rows with isMain "1" then get the master label
                        // and its background.
                        swipeRevealLayout.setLockDrag(true);
                        swipeRevealLayout.close(false);
                        helper
                                .setGone(R.id.imageView_item_job_number_account, true)
                                .setGone(R.id.imageView_item_job_number_lock, true)
                                .setText(R.id.textView_item_job_number_level, R.string.master)
                                .setBackgroundRes(R.id.textView_item_job_number_level, R.drawable.bg_user_list);
                    } else {
                        // Restores the swipe position stored in the item, without animation,
                        // because the view may last have shown a different row.
                        swipeRevealLayout.setLockDrag(false);
                        if (item.isOpened()) {
                            swipeRevealLayout.open(false);
                        } else {
                            swipeRevealLayout.close(false);
                        }
                        helper
                                .setGone(R.id.imageView_item_job_number_account, false)
                                .setGone(R.id.imageView_item_job_number_lock, false)
                                .setText(R.id.textView_item_job_number_level, R.string.child)
                                .setBackgroundRes(R.id.textView_item_job_number_level, R.drawable.bg_user_list2);
                    }
                    // The tag is set before the listener so its callbacks update the item
                    // currently bound to this view, which keeps open state correct after
                    // recycling.
                    swipeRevealLayout.setTag(item);
                    swipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener() {
                        @Override
                        public void onOpened(SwipeRevealLayout view) {
                            if (view.getTag() instanceof JobNumbersItemEntity) {
                                ((JobNumbersItemEntity) view.getTag()).setOpened(true);
                            }
                        }

                        @Override
                        public void onClosed(SwipeRevealLayout view) {
                            if (view.getTag() instanceof JobNumbersItemEntity) {
                                ((JobNumbersItemEntity) view.getTag()).setOpened(false);
                            }
                        }
                    });
                    // Registers both views for the base adapter's child-click callback, which
                    // receives the clicked view and position so a handler can tell a delete from a
                    // row tap.
                    helper.addOnClickListener(R.id.button_item_job_number_delete, R.id.constraintLayout_item_job_number_container);
                    helper.setText(R.id.textView_item_job_number_name, String.format(helper.itemView.getContext().getString(R.string.user_and_city), userListBean.getUserName(), userListBean.getCityName()));
                    helper.setText(R.id.textView_item_job_number_create_time, userListBean.getCreateTimeFormatted());
                    helper.setText(R.id.textView_item_job_number_phone_num, MathUtil.formatPhoneNumber(userListBean.getPhone()));
                }
                break;
            default:
                break;
        }
    }
}
