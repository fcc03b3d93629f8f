/*
 * Declares a capture contract whose presenter reads an Intent and reports a byte type. View and
 * Model add nothing beyond their base interfaces.
 */
package com.solronix.open.sales.contract;

import android.content.Intent;

import com.solronix.open.sales.IModel;
import com.solronix.open.sales.IPresenter;
import com.solronix.open.sales.IView;

public interface CaptureContract {
    /**
     * Byte constants with the same type as Presenter.getType, so they can be compared with its
     * result directly.
     */
    byte TYPE_DEFAULT = 0x0;
    byte TYPE_SCAN = 0x1;
    byte TYPE_RESULT = 0x2;

    interface View extends IView<Presenter> {
    }

    interface Presenter extends IPresenter<View, Model> {
        void parseIntent(Intent intent);

        byte getType();
    }

    interface Model extends IModel {
    }
}
