/*
 * Share screen, the view half of an MVP pair. initCreate binds the views, attaches a
 * SharePresenter and right away asks it to generate the share QR code; the result comes back
 * through setQRCode with the invite code and the bitmap. Tapping a share option sends a numeric
 * code to the presenter's permission query. The presenter answers through onShareControl, whose
 * value selects a share action or an error toast.
 */
package com.solronix.open.sales.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsBaseActivity;
import com.solronix.open.sales.contract.ShareContract;
import com.solronix.open.sales.presenter.SharePresenter;
import com.solronix.open.sales.utils.TitleUtil;

public class ShareActivity extends AbsBaseActivity<ShareContract.Presenter> implements ShareContract.View{
    @BindView(R.id.imageView_share_qr_code)
    public ImageView mImageViewShareQr;
    @BindView(R.id.textView_share_invite_code)
    public TextView mTextViewInviteCode;
    @Override
    public void initCreate(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mPresenter = new SharePresenter();
        mPresenter.attachView(this, savedInstanceState);

        // Called after attachView so the presenter already has its view when it reports back
        // through setQRCode.
        mPresenter.generateShareQrCode();
    }

    @Override
    public void initTitle() {
        TitleUtil titleUtil = new TitleUtil(this);
                titleUtil.setLeftButton(0, R.string.back, R.drawable.selector_bg_title_left_back,
                new ShareActivity$1(this))
                .setTitle(0, R.string.share_to_friends);
    }

    @Override
    public void initViews() {
        // Makes the QR image square by using its height as the side; if the height is MATCH_PARENT
        // or WRAP_CONTENT, the width gets that same mode rather than a pixel size.
        ViewGroup.LayoutParams params = mImageViewShareQr.getLayoutParams();
        params.width = params.height;
        mImageViewShareQr.setLayoutParams(params);
    }

    @Override
    public void setQRCode(String code, Bitmap bitmap) {
        // The invite code text is updated together with the image so that the two always come from
        // the same call.
        setInviteCode(code);
        mImageViewShareQr.setImageBitmap(bitmap);
    }

    @Override
    public void setInviteCode(String code) {
        mTextViewInviteCode.setText(code);
    }

    @OnClick({R.id.ll_share_wechat,R.id.ll_share_circle,R.id.ll_share_sms,R.id.ll_share_copy})
    public void onClick(View view) {
        // Each option sends its own code: copy 6, circle 4, sms 3, wechat 2. The action that runs
        // depends on the value the presenter hands back to onShareControl, not on this number
        // directly.
        switch (view.getId()) {
            case R.id.ll_share_copy:
                mPresenter.queryShareControl(6);
                break;
            case R.id.ll_share_circle:
                mPresenter.queryShareControl(4);
                break;
            case R.id.ll_share_sms:
                mPresenter.queryShareControl(3);
                break;
            case R.id.ll_share_wechat:
                mPresenter.queryShareControl(2);

                break;
        }
    }

    @Override
    public void onShareControl(int type) {
        // 0 means the query failed and -1 means no permission; 1, 2, 3, 4 and 6 start share
        // actions, and any other value, such as 5, is ignored without feedback.
        switch (type){
            case 0:
                showToast(R.string.query_share_permission_failed);
                break;
            case 1:
                mPresenter.shareWechat();
                break;
            case 2:
                mPresenter.shareQrCodeImage();
                break;
            case 3:
                mPresenter.shareInviteCode();
                break;
            case 4:
                mPresenter.saveQrCode();
                break;
            case 6:
                mPresenter.copyInviteCode();
                break;
            case -1:
                showToast(R.string.no_share_permission);
                break;
        }
    }

    @Override
    public int initContentResId() {
        return R.layout.activity_share;
    }
}
