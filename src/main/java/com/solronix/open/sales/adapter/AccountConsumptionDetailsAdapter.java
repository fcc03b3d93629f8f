/*
 * Backs an expandable list of the last six calendar months, one group header per month, in which
 * only the group at selectedIndex has child rows. The constructor fills months, getGroupView turns
 * each yyyyMM key back into a header label, and setEntities supplies the rows for the selected
 * month. getChildrenCount and getChild return data only for that group, so getChildView can index
 * entities by child position alone. Changing selectedIndex does not refresh the list by itself;
 * the counts change on the next notifyDataSetChanged, such as the one in setEntities.
 */
package com.solronix.open.sales.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.resp.AccountConsumptionDetailsRespEntity;
import com.solronix.open.sales.utils.MathUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountConsumptionDetailsAdapter extends BaseExpandableListAdapter {

    /**
     * Kept for inflating rows and, through getContext, for resolving colors in ChildViewHolder.
     */
    public Context context;
    /**
     * Index 0 is the month that was current at construction and index 5 the oldest; the array is
     * filled once and never refreshed.
     */
    public String[] months = new String[6];
    public List<AccountConsumptionDetailsRespEntity> entities = new ArrayList<>();
    /**
     * Group whose children are shown, and the index getSelectedMonth reads. It is not
     * range-checked: a value outside 0 to 5 makes getSelectedMonth throw.
     */
    public int selectedIndex = 0;
    /**
     * initMonths moves this calendar back one month per entry, so after construction it points six
     * months before the start.
     */
    public Calendar calendar = Calendar.getInstance();

    public AccountConsumptionDetailsAdapter(Context context) {
        this.context = context;
        initMonths();
    }

    // Fills months with the last six months as "yyyyMM", newest first
    private void initMonths() {
        // Example: when the calendar is in month 3, Calendar.MONTH is 2, so the keys end in 03, 02
        // and 01; then the year rolls back and 12, 11 and 10 follow. The zero branch keeps every
        // key six characters long so that GroupViewHolder can split it at index 4.
        for (int i = 0; i < 6; i++) {
            if (calendar.get(Calendar.MONTH) + 1 < 10) {
                months[i] = calendar.get(Calendar.YEAR) + "0" + (calendar.get(Calendar.MONTH) + 1);
            } else {
                months[i] = calendar.get(Calendar.YEAR) + "" + (calendar.get(Calendar.MONTH) + 1);
            }
            calendar.add(Calendar.MONTH, -1);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedMonth() {
        return months[selectedIndex];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == selectedIndex) {
            return entities.get(childPosition);
        }
        // Groups other than the selected one have no children; -1 is returned boxed as an Integer
        // rather than as null.
        return -1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just child positions; with hasStableIds false the list does not rely on them
        // across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_account_consumption_details_data, parent, false);
            holder = new ChildViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Indexes entities directly, ignoring groupPosition, because only the selected group ever
        // reports children.
        holder.bindEntity(entities.get(childPosition));
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == selectedIndex) {
            return entities.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return months[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return months.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_account_consumption_details_head, parent, false);
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bindMonth(months[groupPosition]);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * The same value as months[0], the month current when the adapter was built.
     */
    public String getFirstMonth() {
        return months[0];
    }

    /**
     * A null argument is ignored with no refresh. An empty list is swapped for one placeholder
     * entity so the selected group still has a row; bindEntity renders a row as no-data when its
     * type is null. A non-empty list is kept by reference, so later changes the caller makes to it
     * reach the adapter but are drawn only on the next notifyDataSetChanged.
     */
    public void setEntities(List<AccountConsumptionDetailsRespEntity> entities) {
        if (entities != null) {
            this.entities = new ArrayList<>();
            if (entities.size() == 0) {
                AccountConsumptionDetailsRespEntity entity = new AccountConsumptionDetailsRespEntity();
                this.entities.add(entity);
            } else {
                this.entities = entities;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Does not call notifyDataSetChanged, so the child counts change only on the next refresh.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public class ChildViewHolder {
        @BindView(R.id.textView_account_consumption_item_data_phone_title)
        public TextView textViewPhoneTitle;
        @BindView(R.id.textView_account_consumption_item_data_phone)
        public TextView textViewPhone;
        @BindView(R.id.textView_account_consumption_item_data_order_id)
        public TextView textViewOrderId;
        @BindView(R.id.textView_account_consumption_item_data_expenditure)
        public TextView textViewExpenditure;
        @BindView(R.id.textView_account_consumption_item_data_type)
        public TextView textViewDateType;
        @BindView(R.id.textView_account_consumption_item_data_date)
        public TextView textViewDate;
        @BindView(R.id.textView_account_consumption_item_data_expenditure_title)
        public TextView textViewExpenditureTitle;
        @BindView(R.id.textView_account_consumption_item_no_data)
        public TextView textViewNoData;
        @BindView(R.id.layout_account_consumption_content)
        public ConstraintLayout layoutContent;

        private ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * A null type shows the no-data text and hides the content layout. Otherwise the type
         * picks the title and amount color: "0" is expenditure in red, "1" income in green and "2"
         * unknown in black. Any other value leaves the title and color that this recycled view
         * last had.
         */
        public void bindEntity(AccountConsumptionDetailsRespEntity entity) {

            if (entity.getType() == null) {
                textViewNoData.setVisibility(View.VISIBLE);
                layoutContent.setVisibility(View.GONE);
            } else {
                textViewNoData.setVisibility(View.GONE);
                layoutContent.setVisibility(View.VISIBLE);
                textViewDate.setText(entity.getCreateTime());
                textViewOrderId.setText(entity.getSysOrderId());
                textViewExpenditure.setText(MathUtil.formatAmount(entity.getFee()));
                textViewPhone.setText(entity.getPhone());
                textViewDateType.setText(entity.getNote());
                if (TextUtils.equals("0", entity.getType())) {
                    textViewExpenditureTitle.setText("支出");
                    textViewExpenditure.setTextColor(ContextCompat.getColor(getContext(AccountConsumptionDetailsAdapter.this), R.color.red));
                } else if ("1".equals(entity.getType())) {
                    textViewExpenditureTitle.setText("收入");
                    textViewExpenditure.setTextColor(ContextCompat.getColor(getContext(AccountConsumptionDetailsAdapter.this), R.color.green));
                } else if ("2".equals(entity.getType())) {
                    textViewExpenditureTitle.setText("未知");
                    textViewExpenditure.setTextColor(ContextCompat.getColor(getContext(AccountConsumptionDetailsAdapter.this), R.color.textColorBlackPrimary));
                }
            }

        }
    }

    public class GroupViewHolder {
        @BindView(R.id.textView_account_consumption_item_head_month)
        public TextView textViewMonth;

        private GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bindMonth(String month) {
            Calendar calendar = Calendar.getInstance();
            // Expects the six-character yyyyMM keys from initMonths: the first four characters are
            // the year and the rest are the month. A key ending in 07 gives 7 and the label "7月";
            // a shorter key makes substring throw.
            int year = Integer.parseInt(month.substring(0, 4));
            int currentMonth = Integer.parseInt(month.substring(4));
            // Compares against a fresh calendar, so the this-month label follows the current date
            // even if the adapter was built in an earlier month.
            if (year == calendar.get(Calendar.YEAR) && currentMonth == calendar.get(Calendar.MONTH) + 1) {
                textViewMonth.setText(R.string.this_month);
            } else {
                textViewMonth.setText(currentMonth + "月");
            }
        }
    }

    /**
     * Static accessor that ChildViewHolder uses to reach the outer adapter's context when it
     * resolves colors.
     */
    public static Context getContext(AccountConsumptionDetailsAdapter adapter) {
        return adapter.context;
    }
}
