/*
 * Declares the account information screen as a model, presenter and view, plus a factory for the
 * Intent that opens it. The model fetches stored details as a FaceVerifyRequest, submits name, ID
 * card, phone and bank card numbers, and checks them, each as an RxJava Observable. The presenter
 * exposes only loadInfo, and the view reports the outcome.
 */
package com.solronix.kamenglib.contract;

import android.content.Context;
import android.content.Intent;

import com.solronix.kamenglib.bridge.HomeView;
import com.solronix.kamenglib.entity.payload.FaceVerifyRequest;
import com.solronix.kamenglib.nav.ActivityRouter;
import com.solronix.kamenglib.presenter.ExtendedPresenter;
import com.solronix.kamenglib.view.ActivityView;

import io.reactivex.Observable;

/**
 * 账户信息界面Contract文件
 *
 */

public final class CustomerInfoContract {
    /**
     * Hands ActivityRouter the view interface rather than a concrete activity class, so which
     * screen opens is decided by the router.
     */
    public static Intent newIntent(Context context) {
        return ActivityRouter.intentFor(context, CustomerInfoView.class);
    }

    public interface CustomerInfoModel extends HomeView {

        Observable<FaceVerifyRequest> getInfo();

        Observable<Boolean> submitInfo(String userName, String userIdCardNumber, String phoneNumber, String bankCardNumber, boolean isNeedUpdatePwd);

        Observable<Boolean> checkInfo();
    }

    public interface CustomerInfoPresenter extends ExtendedPresenter<CustomerInfoView, CustomerInfoModel> {

        void loadInfo();

    }

    /**
     * Shows the face check's outcome: a similarity too low, a failed check, or success.
     */
    public interface CustomerInfoView extends ActivityView<CustomerInfoPresenter> {

        void showResult(String message);

        void showError();

        void onSuccess();
    }
}
