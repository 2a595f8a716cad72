// Replaces MyAlertDialog of the com.hb.dialog library, which no registry serves: written from this
// app's callers, on android.app.AlertDialog.
package com.hb.dialog.myDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog with a title, a message and up to two buttons; a button runs its listener, then the
 * dialog closes.
 */
public class MyAlertDialog {
    private final Context mContext;
    private AlertDialog mDialog;

    public MyAlertDialog(Context context) {
        mContext = context;
    }

    public MyAlertDialog builder() {
        mDialog = new AlertDialog.Builder(mContext).create();
        return this;
    }

    public MyAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        mDialog.setTitle(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        mDialog.setMessage(msg);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    private MyAlertDialog setButton(int which, String text, View.OnClickListener listener) {
        mDialog.setButton(which, text, (dialog, button) -> listener.onClick(mDialog.getButton(button)));
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
