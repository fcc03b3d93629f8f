/*
 * Shows a refreshable list of staff entries and lets the user open an entry's detail, delete an
 * entry after confirmation, and add one while under the limit. initCreate binds the views,
 * attaches a new presenter and starts a load. Results arrive through refreshData, which fills the
 * JobNumbersAdapter, and confirmed deletions come back through onDeleteSucceed. The numbered
 * listener classes read the presenter and both dialog fields directly. Data is reloaded on
 * pull-to-refresh, on every onRestart, and when the detail screen returns RESULT_OK.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.JobNumbersAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.StaffManagementContract;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.entity.view.JobNumbersItemEntity;
import com.solronix.open.sales.presenter.StaffManagementPresenter;
import com.solronix.open.sales.utils.DialogUtil;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;

import java.util.List;

import me.dkzwm.widget.srl.MaterialSmoothRefreshLayout;
import me.dkzwm.widget.srl.RefreshingListenerAdapter;

public class StaffManagementActivity extends AbsBaseActivity<StaffManagementContract.Presenter> implements StaffManagementContract.View {

    @BindView(R.id.recyclerView_job_number_list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.smoothRefreshLayout_job_number_container)
    public MaterialSmoothRefreshLayout mRefreshLayout;

    public JobNumbersAdapter mAdapter;

    /**
     * Replaced on every showDeleteDialog call; the cancel and confirm listeners dismiss whatever
     * it holds when they run.
     */
    public Dialog mDeleteDialog;
    /**
     * Null until the limit is first reached, then built once and reused.
     */
    public Dialog mExceedLimitDialog;

    /**
     * initTitle reads this extra with a default of true, so only callers passing false hide the
     * add button.
     */
    public static Intent createIntent(Context context, boolean canAdd) {
        Intent intent = new Intent(context, StaffManagementActivity.class);
        intent.putExtra("extra_key_can_add", canAdd);
        return intent;
    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new StaffManagementPresenter();
        mPresenter.attachView(this, savedInstanceState);
        mPresenter.loadData();
    }

    @Override
    public void initTitle() {
        TitleUtil titleUtil = new TitleUtil(this)
                .setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back,
                        new StaffManagementActivity$1(this))
                .setTitle(0, R.string.staff_manager);
        if (getIntent().getBooleanExtra("extra_key_can_add", true)) {
            titleUtil.setRightButton(0, R.string.add, new StaffManagementActivity$2(this));
        }
    }

    @Override
    public void initViews() {
        mRefreshLayout.materialStyle();
        mRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshing() {
                // A pull runs the same loadData as the first load; refreshData then calls
                // refreshComplete to end the indicator.
                mPresenter.loadData();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with no data; refreshData supplies rows through setNewData.
        mAdapter = new JobNumbersAdapter(null);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                JobNumbersItemEntity entity = (JobNumbersItemEntity) mAdapter.getItem(position);
                // Only rows whose data is a UserListBean react. A null item or other data returns
                // early, so both the delete button and the row container need a user behind them.
                if (entity == null || !(entity.getData() instanceof GetJobNumbersRespEntity.UserListBean)) {
                    return;
                }
                GetJobNumbersRespEntity.UserListBean bean = (GetJobNumbersRespEntity.UserListBean) entity.getData();
                switch (view.getId()) {
                    case R.id.button_item_job_number_delete:
                        showDeleteDialog(bean, position);
                        break;
                    case R.id.constraintLayout_item_job_number_container:
                        // Request code 257 must match the check in onActivityResult, which reloads
                        // only for this request with RESULT_OK.
                        startActivityForResult(StaffDetailActivity.createIntent(StaffManagementActivity.this, bean), 257);
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Dividers between rows take the large common padding dimension as a pixel size.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .d(getResources().getDimensionPixelSize(R.dimen.view_common_large_padding))
                .a(0)
                .b()
                .c());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 257) {
            mPresenter.loadData();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Any return to this screen reloads, which covers coming back from the add-staff flow,
        // since it is started without a request code.
        mPresenter.loadData();
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_job_number_list;
    }

    @Override
    public void refreshData(List<JobNumbersItemEntity> list) {
        mRefreshLayout.refreshComplete();
        mAdapter.setNewData(list);
    }

    @Override
    public void onDeleteSucceed(int position) {
        // position is the adapter index captured when the delete dialog was opened. A reload since
        // then may have shortened the list, so an index past its end is skipped.
        if (position < mAdapter.getData().size()) {
            mAdapter.remove(position);
        }
    }

    private void showDeleteDialog(final GetJobNumbersRespEntity.UserListBean bean, int position) {
        // A new dialog on each call keeps the confirm listener's bean and tag tied to the row just
        // tapped.
        mDeleteDialog = new CustomCenterDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete_job_number, null);
        TextView textView1 = (TextView) view.findViewById(R.id.textView_dialog_content1);
        TextView textView2 = (TextView) view.findViewById(R.id.textView_dialog_content2);
        Button cancel = (Button) view.findViewById(R.id.button_dialog_left);
        Button confirm = (Button) view.findViewById(R.id.button_dialog_right);

        String string = String.format(getString(R.string.delete_job_number), bean.getUserName(), bean.getPhone());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        // Colours the text between the first "(" and the first ")" of the formatted string,
        // parentheses excluded. For "X (123) Y", indexOf gives 2 and 6, so indices 3 to 6 cover
        // "123". The string must contain ")" for the end index to be valid, and a "(" inside the
        // user name moves the start.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorBlackFour)),
                string.indexOf("(") + 1, string.indexOf(")"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        textView1.setText(spannableStringBuilder);
        textView2.setText(spannableStringBuilder);

        cancel.setOnClickListener(new StaffManagementActivity$5(this));
        // The adapter position rides on the confirm button's tag. The confirm listener reads it
        // back with view.getTag() and passes it to deleteStaff.
        confirm.setTag(position);
        confirm.setOnClickListener(new StaffManagementActivity$6(this, bean));

        mDeleteDialog.setContentView(view);
        // Back and outside touches cannot close it, so only the cancel or confirm button does.
        mDeleteDialog.setCancelable(false);
        mDeleteDialog.setCanceledOnTouchOutside(false);
        mDeleteDialog.show();
    }

    /**
     * 展示超过上限弹窗
     */
    final void showExceedLimitDialog() {
        // Rebuilt on every call, so the text reflects the presenter's job-number count at that
        // moment.
        String info = String.format(getString(R.string.add_new_job_number_exceeds_limit),
                mPresenter.getJobNumberCount());
        // Built once with its dismiss listener; later calls pass only the new text to
        // updateDialog, with null as the last argument.
        if (mExceedLimitDialog == null) {
            mExceedLimitDialog = DialogUtil.createDialog(this, R.layout.layout_dialog_is_exceed_limit, info,
                    new StaffManagementActivity$7(this));
        } else {
            DialogUtil.updateDialog(mExceedLimitDialog, info, null);
        }
        mExceedLimitDialog.show();
    }
}
