/*
 * Sends a password change through a repository built in attachView and reports the outcome, and
 * also exposes the phone number held by that repository. attachView has to run before getPhone or
 * changePassword, because both read model.
 */
package com.solronix.open.sales.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solronix.open.sales.R;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.contract.ChangePSWContract;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.model.ChangePSWRepository;

import rx.Subscriber;

public class ChangePSWPresenter extends AbsPresenter<ChangePSWContract.View, ChangePSWContract.Model> implements ChangePSWContract.Presenter {

    @Override
    public String getPhone() {
        // The phone number comes straight from the model, with no request made here.
        return model.getPhone();
    }

    @Override
    public void attachView(ChangePSWContract.View view, @Nullable Bundle savedInstanceBundle) {
        super.attachView(view, savedInstanceBundle);
        model = new ChangePSWRepository();
        model.init(view.getAppContext());
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        view.showProgressDialog(R.string.being_canceled);
        // The dialog closes in onCompleted after a successful emission, or in onError on failure.
        subscriptions.add(model.changePassword(oldPassword,newPassword).subscribe(new Subscriber<HttpRespEntity>() {
            @Override
            public void onCompleted() {
                view.dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                view.dismissProgressDialog();
                // The request_fail toast appears only when handleError does not take the error.
                if (!handleError(throwable)) {
                    view.showToast(R.string.request_fail);
                }
            }

            @Override
            public void onNext(HttpRespEntity respEntity) {
                // Any non-null response opens the view's dialog without checking fields inside the
                // response; a null response shows nothing beyond closing the dialog.
                if (respEntity != null ) {
                    view.showDialog();
                }

            }
        }));
    }
}
