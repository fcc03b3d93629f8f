/*
 * Shows one staff member's details and lets a non-main account be deleted. initCreate binds the
 * views, attaches a StaffDetailPresenter, passes it the launching intent and asks it to query the
 * detail. The presenter answers through onQueriedDetail, which fills the text views and masks the
 * identity card number. The title's delete button opens a confirmation dialog whose confirm button
 * calls deleteUser, and onDeleted then closes the screen with RESULT_OK.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.StaffDetailContract;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.entity.http.resp.GetStaffDetailRespEntity;
import com.solronix.open.sales.presenter.StaffDetailPresenter;
import com.solronix.open.sales.utils.TitleUtil;
import com.solronix.open.sales.widget.CustomCenterDialog;

import java.util.Date;

/**
 * 员工详情
 */
public class StaffDetailActivity extends AbsBaseActivity<StaffDetailContract.Presenter> implements StaffDetailContract.View{
    /**
     * Filled in by ButterKnife.bind in initCreate, so these views are null before that call.
     */
    @BindView(R.id.textView_staff_detail_name)
    public TextView         mTextViewName;
    @BindView(R.id.textView_staff_detail_phone)
    public TextView         mTextViewPhone;
    @BindView(R.id.textView_staff_detail_create_time)
    public TextView         mTextViewCreateTime;
    @BindView(R.id.textView_staff_detail_identity_number)
    public TextView         mTextViewIdentityNumber;
    @BindView(R.id.textView_staff_detail_identity_address)
    public TextView         mTextViewIdentityAddress;
    @BindView(R.id.textView_staff_detail_identity_period)
    public TextView         mTextViewIdentityPeriod;

    /**
     * Recreated on every showDeleteDialog call; the button listeners dismiss whichever dialog the
     * field holds at click time.
     */
    public                  Dialog                  mDeleteDialog;


    /**
     * Puts the selected user under key_request_user; this intent later reaches the presenter
     * through parseIntent(getIntent()) in initCreate.
     */
    public static Intent createIntent(Context context, GetJobNumbersRespEntity.UserListBean user) {
        Intent intent = new Intent(context, StaffDetailActivity.class);
        intent.putExtra("key_request_user", user);
        return intent;
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_staff_detail;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initCreate(Bundle savedInstanceState) {
        // Binding comes first so the text views are set before any presenter callback can fill
        // them.
        ButterKnife.bind(this);
        mPresenter = new StaffDetailPresenter();
        mPresenter.attachView(this, savedInstanceState);
        // The intent is handed over before queryDetail, which runs once per creation of the
        // activity.
        mPresenter.parseIntent(getIntent());

        mPresenter.queryDetail();
    }

    @Override
    public void initTitle() {
        TitleUtil titleUtil = new TitleUtil(this)
                .setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setTitle(0, R.string.staff_detail);
        // With a null user no delete button is added; a null isMain counts as not main, because
        // TextUtils.equals accepts nulls.
        GetJobNumbersRespEntity.UserListBean user = mPresenter.getUser();
        // the main account cannot be deleted
        if (user != null && !TextUtils.equals(user.getIsMain(), "1")) {
            titleUtil.setRightButton(0, R.string.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(mPresenter.getUser());
                }
            });
        }
    }

    /**
     * Builds a new non-cancelable dialog each time, so only its two buttons can close it.
     */
    final void showDeleteDialog(GetJobNumbersRespEntity.UserListBean jobNumber){
        mDeleteDialog = new CustomCenterDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_delete_job_number, null);
        TextView textViewContent1 = (TextView) view.findViewById(R.id.textView_dialog_content1);
        TextView textViewContent2 = (TextView) view.findViewById(R.id.textView_dialog_content2);
        Button buttonLeft    = (Button) view.findViewById(R.id.button_dialog_left);
        Button buttonRight   = (Button) view.findViewById(R.id.button_dialog_right);

        String content = String.format(getString(R.string.delete_job_number), jobNumber.getUserName(), jobNumber.getPhone());
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // Colors the text between the first '(' and the first ')' of the formatted message; the +1
        // leaves the '(' itself uncolored.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textColorBlackFour)), content.indexOf("(") + 1,
                content.indexOf(")"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textViewContent1.setText(style);
        textViewContent2.setText(style);

        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
            }
        });
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is only requested here; the screen closes later in onDeleted.
                mPresenter.deleteUser();
                mDeleteDialog.dismiss();
            }
        });
        mDeleteDialog.setContentView(view);
        mDeleteDialog.setCancelable(false);
        mDeleteDialog.setCanceledOnTouchOutside(false);
        mDeleteDialog.show();
    }

    @Override
    public void onDeleted() {
        // RESULT_OK tells an activity that started this one for result that the user was deleted.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onQueriedDetail(@NonNull GetStaffDetailRespEntity detail) {
        mTextViewName.setText(detail.getUserName());
        mTextViewPhone.setText(detail.getPhone());
        // An empty create time leaves the view unchanged. A non-numeric value falls back to 0, so
        // the epoch instant is formatted.
        if (!TextUtils.isEmpty(detail.getCreateTime())) {
            long createTimeMillis = 0;
            try{
                createTimeMillis = Long.parseLong(detail.getCreateTime());
            }catch (NumberFormatException ignored){}
            mTextViewCreateTime.setText(Constant.Format.dateTimeFormat.format(new Date(createTimeMillis)));
        }
        mTextViewIdentityAddress.setText(detail.getIdentityCardAddress());
        mTextViewIdentityPeriod.setText(detail.getPeriod());

        String identityCard = detail.getIdentityCard();
        // A null or empty number is set as it is.
        if (TextUtils.isEmpty(identityCard)){
            mTextViewIdentityNumber.setText(identityCard);
        }else {
            int length = identityCard.length();
            // keep the first and last four characters, mask the rest
            if (length > 8) {
                // For the 10-character value 1234567890, count is 2 and the view shows 1234**7890.
                // Values of 8 characters or fewer are shown unmasked.
                StringBuilder builder = new StringBuilder();
                builder.append(identityCard.substring(0, 4));
                int count = length - 8;
                for (int i = 0; i < count; i++) {
                    builder.append("*");
                }
                builder.append(identityCard.substring(length - 4));
                mTextViewIdentityNumber.setText(builder.toString());
            } else {
                mTextViewIdentityNumber.setText(identityCard);
            }
        }
    }
}
