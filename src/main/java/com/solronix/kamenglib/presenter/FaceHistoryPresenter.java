/*
 * Binds the TypeContract2 view to an EmptyRepository model. Every lifecycle and action method here
 * only delegates to RxPresenter, so all behaviour comes from the base class. The static
 * createTypeModel builds the same kind of model as createModel, without needing a presenter
 * instance.
 */
package com.solronix.kamenglib.presenter;

import com.solronix.kamenglib.bridge.EmptyRepository;
import com.solronix.kamenglib.contract.TypeContract2;

public final class FaceHistoryPresenter extends RxPresenter<TypeContract2.TypeView, TypeContract2.TypeModel> implements TypeContract2.TypePresenter {

    @Override
    public TypeContract2.TypeModel createModel() {
        return new EmptyRepository();

    }

    @Override
    public boolean submitAction(String chatMsg, String msgType, boolean force) {
        return super.submitAction(chatMsg, msgType, force);
    }

    @Override
    public void onLoadState(String type, boolean loading) {
        super.onLoadState(type, loading);
    }

    @Override
    public void onSyncFinished(boolean success) {
        super.onSyncFinished(success);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static TypeContract2.TypeModel createTypeModel() {
        return new EmptyRepository();
    }
}
