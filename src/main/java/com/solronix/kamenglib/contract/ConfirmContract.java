/*
 * MVP contract for a confirm screen built on the countdown contract. The view adds a callback for
 * when confirmation happens, the model adds an Observable that tells whether it has happened, and
 * the presenter binds these two types together.
 */
package com.solronix.kamenglib.contract;

import com.solronix.kamenglib.contract.CountdownContract.CountdownModel;
import com.solronix.kamenglib.contract.CountdownContract.CountdownPresenter;
import com.solronix.kamenglib.contract.CountdownContract.CountdownView;

import io.reactivex.Observable;

public final class ConfirmContract {

    public interface ConfirmView extends CountdownView<ConfirmPresenter> {

        void onConfirmed();
    }

    public interface ConfirmPresenter extends CountdownPresenter<ConfirmView, ConfirmModel> {
    }

    public interface ConfirmModel extends CountdownModel {

        Observable<Boolean> isConfirmed();
    }

}
