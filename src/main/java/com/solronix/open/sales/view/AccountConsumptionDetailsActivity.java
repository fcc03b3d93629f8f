/*
 * Shows an account's consumption history as an expandable list grouped by month. initCreate binds
 * the list view and attaches a presenter. initViews then sets up the adapter, opens the first
 * group and asks the presenter for the first month's details. The presenter answers through
 * onResp, which hands the rows to the adapter. The adapter's selected index is the shared state
 * that keeps one group open and decides which month the presenter loads.
 */
package com.solronix.open.sales.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.adapter.AccountConsumptionDetailsAdapter;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.AccountConsumptionDetailsContract;
import com.solronix.open.sales.entity.http.resp.AccountConsumptionDetailsRespEntity;
import com.solronix.open.sales.presenter.AccountConsumptionDetailsPresenter;
import com.solronix.open.sales.utils.TitleUtil;

import java.util.List;

/**
 * 账户消费明细
 */

public class AccountConsumptionDetailsActivity extends AbsBaseActivity<AccountConsumptionDetailsContract.Presenter> implements AccountConsumptionDetailsContract.View {
    /**
     * Created in initViews; holds the selected group index and supplies the month keys passed to
     * the presenter.
     */
    public AccountConsumptionDetailsAdapter mAdapter;
    @BindView(R.id.recyclerView_account_consumption_details)
    public ExpandableListView mRecyclerView;

    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new AccountConsumptionDetailsPresenter();
        mPresenter.attachView(this, savedInstanceState);
    }

    @Override
    public void initTitle() {
        new TitleUtil(this).setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitle(0, R.string.consumption_detail);
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_account_consumption_details;
    }

    @Override
    public void initViews() {
        mAdapter = new AccountConsumptionDetailsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Moves the group indicator to the right edge, spanning from 70 pixels short of the
        // display width to the width; on a 1080-pixel-wide display it spans x 1010 to 1080.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        mRecyclerView.setIndicatorBounds(width - 70, width);
        // The first group is opened before the expand listener is attached, so this does not
        // trigger a load; the explicit call at the end of initViews covers it instead.
        mRecyclerView.expandGroup(0);
        mRecyclerView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // keep only one group expanded at a time
                if (groupPosition != mAdapter.getSelectedIndex()) {
                    // Collapses the previously open group and records the new one, so later
                    // expansions compare against it; with group 0 open, expanding group 2
                    // collapses 0 and sets the index to 2.
                    mRecyclerView.collapseGroup(mAdapter.getSelectedIndex());
                    mAdapter.setSelectedIndex(groupPosition);
                }
                // Runs on every expansion, so reopening the same group reloads its month.
                mPresenter.loadConsumptionDetails(mAdapter.getSelectedMonth());
            }
        });
        // Initial load for the first group, needed because expandGroup ran before the listener
        // existed.
        mPresenter.loadConsumptionDetails(mAdapter.getFirstMonth());
    }

    // ------------------------------------ Interface methods -------------------------------------

    @Override
    public void onResp(List<AccountConsumptionDetailsRespEntity> data) {
        // Replaces the adapter's rows with the presenter's response for the requested month.
        mAdapter.setEntities(data);
    }
}
