/*
 * Builds and refreshes the app's dialogs: generic content and confirm dialogs, upgrade prompts, a
 * signature pad and long-press message menus. Each create method builds a CustomCenterDialog
 * through createDialog or createMessageMenu and then calls its matching update method. A screen
 * can therefore keep one dialog and call update again with new data instead of rebuilding it.
 * Several update methods put the entity on the views as a tag, so one shared listener can read
 * from the clicked view which item was acted on.
 */
package com.solronix.open.sales.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.solronix.open.sales.R;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.widget.CustomCenterDialog;

/**
 * Dialogs built on layouts that share ids: tv_dialog_content (text), button_dialog_confirm (the
 * caller's listener) and, where present, button_dialog_cancel (dismisses).
 */
public class DialogUtil {

    /**
     * The bar runs from 0 to 100, so progress is a percentage. cancelable drives both the back key
     * and touches outside.
     */
    public static ProgressDialog createProgressDialog(Activity activity, String message, int progress, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(message);
        dialog.setMax(100);
        dialog.setProgress(progress);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static Dialog createDialog(Context context, int layoutId, View.OnClickListener listener) {
        return createDialog(context, layoutId, null, listener);
    }

    /**
     * A null text keeps the layout's own.
     */
    public static Dialog createDialog(Context context, int layoutId, String text, View.OnClickListener listener) {
        final Dialog dialog = new CustomCenterDialog(context);
        dialog.setContentView(layoutId);
        // The cancel button gets a plain dismiss here. Create methods that later set their own
        // listener on button_dialog_cancel replace this one.
        View cancel = dialog.findViewById(R.id.button_dialog_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Text and confirm listener go through updateDialog, so creating a dialog and refreshing
        // it apply them the same way.
        updateDialog(dialog, text, listener);
        return dialog;
    }

    /**
     * A null text or listener keeps the current one.
     */
    public static void updateDialog(Dialog dialog, String text, View.OnClickListener listener) {
        // The content view may be absent from a layout, hence the null check.
        // button_dialog_confirm must exist whenever a listener is given.
        TextView content = (TextView) dialog.findViewById(R.id.tv_dialog_content);
        if (text != null && content != null) {
            content.setText(text);
        }
        if (listener != null) {
            dialog.findViewById(R.id.button_dialog_confirm).setOnClickListener(listener);
        }
    }

    /**
     * Message with an optional icon above it (0 for none) and two buttons in the given colour
     * resources; cancelable covers both the back key and touches outside.
     */
    public static Dialog createConfirmDialog(Activity activity, String message, int icon, String leftText,
                                             String rightText, @ColorRes int leftColor, @ColorRes int rightColor,
                                             View.OnClickListener leftListener, View.OnClickListener rightListener,
                                             boolean cancelable) {
        // No confirm listener here, because updateConfirmDialog sets both buttons. Its left
        // listener replaces createDialog's dismiss action, so a null leftListener leaves the left
        // button doing nothing.
        Dialog dialog = createDialog(activity, R.layout.layout_dialog_confirm, null);
        updateConfirmDialog(dialog, message, icon, leftText, rightText, leftColor, rightColor, leftListener,
                rightListener, cancelable);
        return dialog;
    }

    public static void updateConfirmDialog(Dialog dialog, String message, int icon, String leftText,
                                           String rightText, @ColorRes int leftColor, @ColorRes int rightColor,
                                           View.OnClickListener leftListener, View.OnClickListener rightListener,
                                           boolean cancelable) {
        Context context = dialog.getContext();
        TextView content = (TextView) dialog.findViewById(R.id.tv_dialog_content);
        content.setText(message);
        // The icon goes above the message text. Any value of 0 or below clears it, so refreshing
        // with 0 removes an icon set earlier.
        content.setCompoundDrawablesWithIntrinsicBounds(0, icon > 0 ? icon : 0, 0, 0);
        TextView left = (TextView) dialog.findViewById(R.id.button_dialog_cancel);
        TextView right = (TextView) dialog.findViewById(R.id.button_dialog_confirm);
        left.setText(leftText);
        right.setText(rightText);
        // leftColor and rightColor are colour resource ids, resolved here against the dialog's
        // context, not ARGB values.
        left.setTextColor(ContextCompat.getColor(context, leftColor));
        right.setTextColor(ContextCompat.getColor(context, rightColor));
        left.setOnClickListener(leftListener);
        right.setOnClickListener(rightListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * The upgrade button carries the PackageEntity as its tag; "later" dismisses.
     */
    public static Dialog createUpgradeDialog(Activity activity, PackageEntity entity, View.OnClickListener listener) {
        Dialog dialog = createDialog(activity, R.layout.layout_dialog_upgrade, listener);
        updateUpgradeDialog(dialog, entity);
        return dialog;
    }

    /**
     * The upgrade dialog without "later", not cancelable.
     */
    public static Dialog createMandatoryUpgradeDialog(Activity activity, PackageEntity entity, View.OnClickListener listener) {
        // Builds the normal upgrade dialog first, then hides its cancel button and blocks the back
        // key and outside touches. That leaves the confirm listener as the only way out.
        Dialog dialog = createUpgradeDialog(activity, entity, listener);
        dialog.findViewById(R.id.button_dialog_cancel).setVisibility(View.GONE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void updateUpgradeDialog(Dialog dialog, PackageEntity entity) {
        // The null listener keeps the one set at creation. Only the text and the tag change; the
        // tag lets the confirm listener read which package to fetch.
        updateDialog(dialog, dialog.getContext().getString(R.string.dialog_find_new_version, entity.getShowVersion()), null);
        dialog.findViewById(R.id.button_dialog_confirm).setTag(entity);
    }

    public static Dialog createSignatureDialog(Activity activity, View.OnClickListener clear,
                                               View.OnClickListener cancel, View.OnClickListener confirm) {
        // confirm reaches button_dialog_confirm through createDialog. The cancel listener then
        // replaces the default dismiss, so closing is left to the caller. setCancelable(false)
        // stops the back key from closing it.
        Dialog dialog = createDialog(activity, R.layout.layout_dialog_signature, confirm);
        dialog.findViewById(R.id.button_dialog_signature_clear).setOnClickListener(clear);
        dialog.findViewById(R.id.button_dialog_cancel).setOnClickListener(cancel);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Long-press menu of a session: stick top (or cancel it) and delete. Both items carry the
     * session as their tag.
     */
    public static Dialog createMessageSessionActionDialog(Activity activity, MessageSessionEntity entity,
                                                          View.OnClickListener stickTop, View.OnClickListener delete) {
        // Null for read, copy and sms hides those three items, leaving only stick top and delete.
        Dialog dialog = createMessageMenu(activity, stickTop, null, null, null, delete);
        updateMessageSessionActionDialog(dialog, entity);
        return dialog;
    }

    public static void updateMessageSessionActionDialog(Dialog dialog, MessageSessionEntity entity) {
        // unread is passed as false, so the read item stays hidden for sessions.
        updateMessageMenu(dialog, entity, entity.isStickTop(), false);
    }

    /**
     * Long-press menu of a message: stick top, mark read (only while unread), copy, send by SMS
     * and delete. Every item carries the message as its tag.
     */
    public static Dialog createMessageOperationDialog(Activity activity, MessageEntity entity,
                                                      View.OnClickListener stickTop, View.OnClickListener read,
                                                      View.OnClickListener copy, View.OnClickListener sms,
                                                      View.OnClickListener delete) {
        Dialog dialog = createMessageMenu(activity, stickTop, read, copy, sms, delete);
        updateMessageOperationDialog(dialog, entity);
        return dialog;
    }

    public static void updateMessageOperationDialog(Dialog dialog, MessageEntity entity) {
        // Refreshing after the message changes updates the stick-top text and shows or hides the
        // read item to match.
        updateMessageMenu(dialog, entity, entity.isStickTop(), entity.isUnread());
    }

    /**
     * Order matters: createMessageMenu pairs MENU_ITEMS[i] with the i-th listener. Callers
     * therefore pass listeners in the order stick top, read, copy, sms, delete.
     */
    private static final int[] MENU_ITEMS = {R.id.textView_dialog_message_stick_top, R.id.textView_dialog_message_read,
            R.id.textView_dialog_message_copy, R.id.textView_dialog_message_sms, R.id.textView_dialog_message_delete};

    /**
     * Items without a listener are hidden.
     */
    private static Dialog createMessageMenu(Activity activity, View.OnClickListener... listeners) {
        Dialog dialog = new CustomCenterDialog(activity);
        dialog.setContentView(R.layout.layout_dialog_message_menu);
        // Reads listeners[i] for each of the five items, so the varargs call must supply five
        // listeners.
        for (int i = 0; i < MENU_ITEMS.length; i++) {
            View item = dialog.findViewById(MENU_ITEMS[i]);
            item.setOnClickListener(listeners[i]);
            item.setVisibility(listeners[i] == null ? View.GONE : View.VISIBLE);
        }
        // Only outside touches are set here; the back key keeps the Dialog default.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private static void updateMessageMenu(Dialog dialog, Object entity, boolean stickTop, boolean unread) {
        // Every item gets the same entity tag, hidden ones included, so any listener can read it
        // from the clicked view.
        for (int id : MENU_ITEMS) {
            dialog.findViewById(id).setTag(entity);
        }
        ((TextView) dialog.findViewById(R.id.textView_dialog_message_stick_top))
                .setText(stickTop ? R.string.dialog_cancel_stick_top : R.string.dialog_stick_top);
        View read = dialog.findViewById(R.id.textView_dialog_message_read);
        // hasOnClickListeners tells whether the menu was built with a read listener. Without one,
        // the item stays hidden even for an unread message.
        if (!read.hasOnClickListeners() || !unread) {
            read.setVisibility(View.GONE);
        } else {
            read.setVisibility(View.VISIBLE);
        }
    }
}
