/*
 * Builds and rebinds the library's dialogs: long-press menus for a chat message or a session, a
 * two-button prompt and a one-button notice. Each create method inflates a layout, wires its views
 * and calls setContentView. Each matching bind or setup method then reuses such a dialog by
 * looking up the same view ids and rewriting text, tags, listeners and flags, so it needs a dialog
 * built by the matching create method. Menu items carry the item in their view tag, so one
 * listener can serve every row by reading v.getTag().
 */
package com.solronix.kamenglib.util;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solronix.kamenglib.R;
import com.solronix.kamenglib.entity.ChatMessage;
import com.solronix.kamenglib.entity.Reminder;
import com.solronix.kamenglib.widget.SizedDialog;

public final class DialogUtils {

    /**
     * Creates the message long-press menu with five items: stick top, delete, copy, sms and smash.
     * Delete and smash are shown only when their listener is non-null; the other three rows are
     * always visible.
     */
    public static Dialog createMessageMenu(Activity activity,
                                           ChatMessage message,
                                           View.OnClickListener stickTopListener,
                                           View.OnClickListener deleteListener,
                                           View.OnClickListener copyListener,
                                           View.OnClickListener sms,
                                           View.OnClickListener smash) {
        final Dialog dialog = new SizedDialog(activity);
        // Records the activity as owner, so code holding only the dialog can reach it through
        // getOwnerActivity.
        dialog.setOwnerActivity(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.sdk_layout_dialog_messages_long_click, null);

        TextView v = (TextView) content.findViewById(R.id.textView_sdk_dialog_stick_top);
        // The label flips on message.read: when true the row offers the cancel-stick-top text,
        // otherwise the stick-top text.
        v.setText(message.read ? R.string.sdk_cancel_stick_top: R.string.sdk_stick_top);
        // Every item is tagged with the same message, so listeners find their target through
        // v.getTag() rather than holding it themselves.
        v.setTag(message);
        v.setOnClickListener(stickTopListener);

        View item = content.findViewById(R.id.textView_sdk_dialog_delete);
        item.setTag(message);
        item.setOnClickListener(deleteListener);

        item = content.findViewById(R.id.textView_sdk_dialog_copy);
        item.setTag(message);
        item.setOnClickListener(copyListener);

        item = content.findViewById(R.id.textView_sdk_dialog_sms);
        item.setTag(message);
        item.setOnClickListener(sms);

        item = content.findViewById(R.id.textView_sdk_dialog_smash);
        item.setTag(message);
        item.setOnClickListener(smash);

        // Visibility is set explicitly for every container, not left to the layout defaults, so
        // the result depends only on which listeners were passed.
        content.findViewById(R.id.frameLayout_sdk_dialog_stick_top_container).setVisibility(View.VISIBLE);
        if (deleteListener == null) {
            content.findViewById(R.id.frameLayout_sdk_dialog_delete_container).setVisibility(View.GONE);
        } else {
            content.findViewById(R.id.frameLayout_sdk_dialog_delete_container).setVisibility(View.VISIBLE);
        }
        content.findViewById(R.id.frameLayout_sdk_dialog_copy_container).setVisibility(View.VISIBLE);
        content.findViewById(R.id.frameLayout_sdk_dialog_sms_container).setVisibility(View.VISIBLE);
        if (smash == null) {
            content.findViewById(R.id.frameLayout_sdk_dialog_smash_container).setVisibility(View.GONE);
        } else {
            content.findViewById(R.id.frameLayout_sdk_dialog_smash_container).setVisibility(View.VISIBLE);
        }

        dialog.setContentView(content);
        // Back and taps outside both close the menu.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Rebinds a menu from createMessageMenu to another message without inflating again. It uses
     * the same ids, so any other dialog makes findViewById return null and the cast or setTag
     * calls fail. All five tags and listeners are replaced.
     */
    public static void bindMessageMenu(Dialog dialog,
                                       ChatMessage message,
                                       View.OnClickListener stickTopListener,
                                       View.OnClickListener deleteListener,
                                       View.OnClickListener copyListener,
                                       View.OnClickListener sms,
                                       View.OnClickListener smash) {

        TextView v = (TextView) dialog.findViewById(R.id.textView_sdk_dialog_stick_top);
        v.setText(message.read ? R.string.sdk_cancel_stick_top: R.string.sdk_stick_top);
        v.setTag(message);
        v.setOnClickListener(stickTopListener);

        View item = dialog.findViewById(R.id.textView_sdk_dialog_delete);
        item.setTag(message);
        item.setOnClickListener(deleteListener);

        item = dialog.findViewById(R.id.textView_sdk_dialog_copy);
        item.setTag(message);
        item.setOnClickListener(copyListener);

        item = dialog.findViewById(R.id.textView_sdk_dialog_sms);
        item.setTag(message);
        item.setOnClickListener(sms);

        item = dialog.findViewById(R.id.textView_sdk_dialog_smash);
        item.setTag(message);
        item.setOnClickListener(smash);

        // Visibility is rewritten on every bind because a reused dialog may still have delete or
        // smash hidden from an earlier call with a null listener.
        dialog.findViewById(R.id.frameLayout_sdk_dialog_stick_top_container).setVisibility(View.VISIBLE);
        if (deleteListener == null) {
            dialog.findViewById(R.id.frameLayout_sdk_dialog_delete_container).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.frameLayout_sdk_dialog_delete_container).setVisibility(View.VISIBLE);
        }
        dialog.findViewById(R.id.frameLayout_sdk_dialog_copy_container).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.frameLayout_sdk_dialog_sms_container).setVisibility(View.VISIBLE);
        if (smash == null) {
            dialog.findViewById(R.id.frameLayout_sdk_dialog_smash_container).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.frameLayout_sdk_dialog_smash_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the session long-press menu with stick-top and delete items, both tagged with the
     * session. Unlike the message menu, neither row's visibility depends on its listener.
     */
    public static Dialog createSessionMenu(Activity activity,
                                           Reminder session,
                                           View.OnClickListener stickTopListener,
                                           View.OnClickListener deleteListener) {
        final Dialog dialog = new SizedDialog(activity);
        dialog.setOwnerActivity(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.sdk_layout_dialog_sessions_long_click, null);

        TextView v = (TextView) content.findViewById(R.id.textView_sdk_dialog_stick_top);
        // The label depends on session.enabled the way the message menu's depends on message.read.
        v.setText(session.enabled ? R.string.sdk_cancel_stick_top: R.string.sdk_stick_top);
        v.setTag(session);
        v.setOnClickListener(stickTopListener);

        View item = content.findViewById(R.id.textView_sdk_dialog_delete);
        item.setTag(session);
        item.setOnClickListener(deleteListener);

        // The menu is cancelable by back and by touching outside.
        dialog.setContentView(content);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Rebinds only the label and the two tags, leaving the listeners from createSessionMenu in
     * place, so those listeners must read the session from v.getTag() to act on the new one.
     */
    public static void bindSessionMenu(Dialog dialog,
                                       Reminder session) {

        TextView v = (TextView) dialog.findViewById(R.id.textView_sdk_dialog_stick_top);
        v.setText(session.enabled ? R.string.sdk_cancel_stick_top: R.string.sdk_stick_top);
        v.setTag(session);

        dialog.findViewById(R.id.textView_sdk_dialog_delete).setTag(session);
    }


    /**
     * Creates a prompt with a message, an optional icon and two colored buttons, each with its own
     * listener. The cancelable flag governs both back and outside taps. The owner activity is not
     * recorded.
     */
    public static Dialog createTwoButtonDialog(Activity activity,
                                               String message,
                                               int iconResId,
                                               String leftText,
                                               String rightText,
                                               @ColorRes int leftColorResId,
                                               @ColorRes int rightColorResId,
                                               View.OnClickListener leftListener,
                                               View.OnClickListener rightListener,
                                               boolean cancelable) {
        final Dialog dialog = new SizedDialog(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.sdk_layout_dialog_common_two_button, null);

        TextView v = (TextView) content.findViewById(R.id.textView_dialog_common_message);
        v.setText(message);

        // A positive id puts the drawable above the message (top slot); zero or a negative id
        // clears every compound drawable.
        if (iconResId > 0) {
            v.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(activity, iconResId), null, null);
        } else {
            v.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        TextView leftButton = (TextView) content.findViewById(R.id.button_dialog_common_left_button);
        TextView rightButton = (TextView) content.findViewById(R.id.button_dialog_common_right_button);
        // Color ids are resolved through ContextCompat; an id that names no color makes getColor
        // throw.
        leftButton.setTextColor(ContextCompat.getColor(activity, leftColorResId));
        rightButton.setTextColor(ContextCompat.getColor(activity, rightColorResId));
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        leftButton.setOnClickListener(leftListener);
        rightButton.setOnClickListener(rightListener);

        dialog.setContentView(content);
        // Passing false makes the dialog close only through the buttons' own listeners, which must
        // dismiss it themselves.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        return dialog;
    }

    /**
     * Rewrites every field of a dialog from createTwoButtonDialog in place. Resources come from
     * dialog.getContext(), since no activity is passed.
     */
    public static void bindTwoButtonDialog(Dialog dialog,
                                           String message,
                                           int iconResId,
                                           String leftText,
                                           String rightText,
                                           @ColorRes int leftColorResId,
                                           @ColorRes int rightColorResId,
                                           View.OnClickListener leftListener,
                                           View.OnClickListener rightListener,
                                           boolean cancelable) {

        TextView v = (TextView) dialog.findViewById(R.id.textView_dialog_common_message);
        v.setText(message);

        // The else branch matters on reuse: without it an icon from an earlier bind would stay
        // next to the new message.
        if (iconResId > 0) {
            v.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(dialog.getContext(), iconResId), null, null);
        } else {
            v.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        TextView leftButton = (TextView) dialog.findViewById(R.id.button_dialog_common_left_button);
        TextView rightButton = (TextView) dialog.findViewById(R.id.button_dialog_common_right_button);
        leftButton.setTextColor(ContextCompat.getColor(dialog.getContext(), leftColorResId));
        rightButton.setTextColor(ContextCompat.getColor(dialog.getContext(), rightColorResId));
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        leftButton.setOnClickListener(leftListener);
        rightButton.setOnClickListener(rightListener);

        // Both flags are reapplied, so a reused dialog can switch between cancelable and modal.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Creates a single-button notice that neither back nor outside taps can close, so doneListener
     * is the only way out. A null doneListener leaves the button with no click action.
     */
    public static Dialog createOneButtonDialog(Activity activity, String message, @Nullable View.OnClickListener doneListener) {
        final Dialog dialog = new SizedDialog(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.sdk_layout_dialog_common_one_button, null);

        TextView button = (TextView) content.findViewById(R.id.button_dialog_common_done);
        button.setOnClickListener(doneListener);

        TextView textView = (TextView) content.findViewById(R.id.textView_dialog_common_message);
        // A null or empty message keeps the message view's text from the layout instead of setting
        // blank text.
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }

        textView = (TextView) content.findViewById(R.id.textView_dialog_common_title);
        String title = null;
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        }

        dialog.setContentView(content);
        // Non-cancelable on both counts, unlike the menus.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Rebinds a dialog from createOneButtonDialog with a new message and listener and returns the
     * same dialog for chaining. Its cancel flags are left as they were.
     */
    public static Dialog setupOneButtonDialog(Dialog dialog, String message,
                                              @Nullable View.OnClickListener doneListener) {

        TextView button = (TextView) dialog.findViewById(R.id.button_dialog_common_done);
        button.setOnClickListener(doneListener);

        TextView textView = (TextView) dialog.findViewById(R.id.textView_dialog_common_message);
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }

        textView = (TextView) dialog.findViewById(R.id.textView_dialog_common_title);
        String title = null;
        if (!TextUtils.isEmpty(title)) {
            textView.setText(title);
        }

        return dialog;
    }

}
