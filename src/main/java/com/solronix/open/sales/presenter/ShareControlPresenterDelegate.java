/*
 * Asks the model whether sharing is enabled and reports the result to the view as a single code:
 * the caller's type when the flag is 1, -1 when it is 0, and 0 when the query fails. A flag value
 * other than 0 or 1 only hides the progress bar. The caller keeps the returned subscription.
 */
package com.solronix.open.sales.presenter;

import com.solronix.open.sales.contract.ShareControlContract;

import rx.Subscriber;
import rx.Subscription;

public class ShareControlPresenterDelegate {

    public static Subscription requestShareControl(final ShareControlContract.View view, final ShareControlContract.Model model, final int type) {
        view.showProgressBar("正在查询推广权限");
        return model.queryShareControl().subscribe(new Subscriber<Byte>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.hideProgressBar();
                view.onShareControl(0);
            }

            @Override
            public void onNext(Byte isEnable) {
                view.hideProgressBar();
                if (isEnable.byteValue() == 1) {
                    view.onShareControl(type);
                } else if (isEnable.byteValue() == 0) {
                    view.onShareControl(-1);
                }
            }
        });
    }
}
