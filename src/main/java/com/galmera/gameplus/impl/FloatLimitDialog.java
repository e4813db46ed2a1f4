/*
 * Shows a modal dialog with a message and two buttons, built from the gl_pt_float_permission
 * layout that ResourceFinder looks up by name. The constructor stores the activity, callback and
 * message, and onCreate sets the content view before init wires up the views, so init needs that
 * layout in place first. Pressing bt_get reports callback(0, "", null) and then closes the dialog,
 * while bt_cancel only closes it. show and dismiss read and write the static hasShowDialog flag,
 * which every instance shares.
 */
package com.galmera.gameplus.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmera.sdk.gameplus.callback.ResultCallback;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.log.Log;

public class FloatLimitDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "LoginLimitDialog ";

    private Activity act;
    private ResultCallback callback;
    protected int initLayoutId;
    private String btnText;
    private String mTips;
    /**
     * Shared by every instance of this dialog. show() flips it, and any dismissal clears it, so
     * the next show() after the dialog closed shows a new one.
     */
    public static boolean hasShowDialog = false;

    public FloatLimitDialog(Activity act, int theme, ResultCallback callback, String titleMessage) {
        super(act, theme);
        this.act = act;
        this.callback = callback;
        setOwnerActivity(act);
        this.initLayoutId = ResourceFinder.getLayoutId(act, "gl_pt_float_permission");
        mTips = titleMessage;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayoutId);

        init();
    }

    public void init() {
        TextView mTitleMessage = (TextView) findViewById(ResourceFinder.getId(act, "tv_msg"));
        TextView mGetBut = (TextView) findViewById(ResourceFinder.getId(act, "bt_get"));
        TextView mCancelBut = (TextView) findViewById(ResourceFinder.getId(act, "bt_cancel"));

        mTitleMessage.setText(mTips);
        mGetBut.setOnClickListener(this);
        mCancelBut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by name on every click instead of being cached. The callback runs
        // before dismiss, so it runs while the dialog is still showing.
        if (v.getId() == ResourceFinder.getId(act, "bt_get")) {

            callback.callback(0, "", null);
            dismiss();
        } else if (v.getId() == ResourceFinder.getId(act, "bt_cancel")) {
            dismiss();
        }
    }

    @Override
    public void show() {
        Log.debug(TAG, " hasShowDialog=" + hasShowDialog);
        // If the flag is already set, for example by another instance that is still open, this
        // call shows nothing. It clears the flag and dismisses this instance, and that dismiss
        // clears the flag again.
        if (!hasShowDialog) {
            hasShowDialog = true;
            super.show();
        } else {
            hasShowDialog = false;
            dismiss();
        }

    }

    @Override
    public void dismiss() {
        hasShowDialog = false;
        super.dismiss();
    }
}
