/*
 * Model lifecycle: init receives a Context, and destroy ends the model's use.
 */
package com.solronix.open.sales;

import android.content.Context;

public interface IModel {
    void init(Context context);

    void destroy();
}
