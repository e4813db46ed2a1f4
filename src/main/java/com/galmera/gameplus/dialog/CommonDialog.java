/*
 * Builds and shows the SDK's general-purpose message dialog. Callers fill a Builder with texts,
 * button labels and listeners. create() then inflates one of two layouts, hides each optional view
 * whose text is empty, wires the close, confirm and cancel buttons, and picks the back-key
 * handling. The createDlg overloads are shortcuts that set the main message and buttons, add a
 * cancel button only for a non-empty label, and make the result non-cancelable; showDlg also shows
 * it. The page name that BaseDialog logs starts as the class's simple name, and create() replaces
 * it when the title, description or ad flag match known cases.
 */
package com.galmera.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * 全局通用Dialog
 */
public class CommonDialog extends BaseDialog {
    /**
     * Starts as the class's simple name. Builder.create() overwrites it for the bind-success
     * title, the agreement-reading message or the ad view, and getPageName returns it so
     * BaseDialog logs page-in and page-out under it.
     */
    protected String pageName = this.getClass().getSimpleName();

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps never dismiss the dialog; it closes through its buttons, whose handlers all
        // end by calling cancel().
        setCanceledOnTouchOutside(false);
    }

    /**
     * Uses the default gl_dialog_common layout, since customAlertDialog keeps its false default;
     * this overload sets no title, remind or advice, so those views are hidden. The cancel
     * listener and label are set only for a non-empty _btn2Str, so null or an empty label gives a
     * dialog with the confirm button alone, and an empty _btn1Str hides confirm too.
     */
    public static CommonDialog createDlg(Context _context, String _text,
                                         final CommonDialog.OnClickListener _btn1Listener, String _btn1Str,
                                         final CommonDialog.OnClickListener _btn2Listener, String _btn2Str,
                                         final CommonDialog.OnClickListener _closeListener) {
        Builder builder = new Builder(_context).setDescribe1(_text)
                .setConfirmOnClickListener(_btn1Listener)
                .setConfirmStr(_btn1Str).setCloseKeyListener(_closeListener);

        if (_btn2Str != null && _btn2Str.length() > 0) {
            builder = builder.setCancelOnClickListener(_btn2Listener)
                    .setCancelStr(_btn2Str);
        }
        CommonDialog dlg = builder.create();

        // Non-cancelable, so the back key does not cancel it; create() also installs a key
        // listener that consumes back unless a back-key listener was supplied.
        dlg.setCancelable(false);

        return dlg;
    }

    /**
     * Same as the first overload, but the caller picks the layout: true selects gl_dialog_common2,
     * in which create() never touches the title, remind, advice or ad views.
     */
    public static CommonDialog createDlg(Context _context, String _text,
                                         final CommonDialog.OnClickListener _btn1Listener, String _btn1Str,
                                         final CommonDialog.OnClickListener _btn2Listener, String _btn2Str,
                                         final CommonDialog.OnClickListener _closeListener,
                                         boolean customAlertDialog) {
        Builder builder = new Builder(_context).setDescribe1(_text)
                .setConfirmOnClickListener(_btn1Listener)
                .setConfirmStr(_btn1Str).setCloseKeyListener(_closeListener).isCustomAlertDialog(customAlertDialog);

        if (_btn2Str != null && _btn2Str.length() > 0) {
            builder = builder.setCancelOnClickListener(_btn2Listener)
                    .setCancelStr(_btn2Str);
        }
        CommonDialog dlg = builder.create();

        dlg.setCancelable(false);

        return dlg;
    }

    /**
     * Also sets whether the close icon is visible; the close listener passed here runs only when
     * that icon is tapped.
     */
    public static CommonDialog createDlg(Context _context, String _text,
                                         final CommonDialog.OnClickListener _btn1Listener, String _btn1Str,
                                         final CommonDialog.OnClickListener _btn2Listener, String _btn2Str,
                                         final CommonDialog.OnClickListener _closeListener,
                                         boolean customAlertDialog, boolean showClose) {
        Builder builder = new Builder(_context).setDescribe1(_text)
                .setConfirmOnClickListener(_btn1Listener)
                .setConfirmStr(_btn1Str).setCloseKeyListener(_closeListener).isCustomAlertDialog(customAlertDialog).showCloseBtn(showClose);

        if (_btn2Str != null && _btn2Str.length() > 0) {
            builder = builder.setCancelOnClickListener(_btn2Listener)
                    .setCancelStr(_btn2Str);
        }
        CommonDialog dlg = builder.create();

        dlg.setCancelable(false);

        return dlg;
    }

    /**
     * Shows at once in the gl_dialog_common2 layout, passing true for customAlertDialog. The close
     * icon stays hidden because showClose keeps its false default.
     */
    public static void showDlg(Context _context, String _text,
                               final CommonDialog.OnClickListener _btn1Listener, String _btn1Str,
                               final CommonDialog.OnClickListener _btn2Listener, String _btn2Str,
                               final CommonDialog.OnClickListener _closeListener) {

        CommonDialog dlg = createDlg(_context, _text, _btn1Listener, _btn1Str,
                _btn2Listener, _btn2Str, _closeListener, true);
        if (dlg != null)
            dlg.show();
    }

    /**
     * Callback for the dialog's buttons, given the dialog and the tapped view; the close icon
     * passes null as the view. Each button handler calls cancel() right after it, so the listener
     * need not dismiss the dialog itself.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog, View v);
    }

    /**
     * Collects the dialog's settings; nothing is inflated until create(), so setters may be called
     * in any order and a later call replaces the earlier value. describe1, describe2 and remind
     * each have a String and a SpannableString setter, and create() uses the plain String whenever
     * it is non-empty.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String describe1;
        private String describe2;
        private SpannableString describeSpan1;
        private SpannableString describeSpan2;
        private SpannableString remindSpan;
        private String remind;
        private String confirmStr;
        private String cancelStr;
        private CommonDialog.OnClickListener confirmOnClickListener = null;
        private CommonDialog.OnClickListener cancelOnClickListener = null;
        private CommonDialog.OnClickListener closelOnClickListener = null;
        private String advice;
        private boolean showDaoyuAd = false;
        private OnKeyListener backKeyOnClickListener = null;
        private boolean customAlertDialog = false;
        private boolean showClose = false;

        /**
         * Kept on the Builder and reassigned on each create() call to the views of the newly built
         * dialog.
         */
        private TextView describe1Tv;
        private TextView describe2Tv;

        public Builder(Context context) {
            this.context = context;
        }

        public CommonDialog create() {
            // The theme, like every layout and view id here, is resolved by resource name through
            // ResourceFinder, so each name must exist in the app's resources for the lookups below
            // to find their views.
            final CommonDialog commonDialog = new CommonDialog(
                    context,
                    ResourceFinder.getStyleId(context,
                            "gl_app_theme_light"));

            // With gl_dialog_common2 only the close icon, buttons and descriptions below are set
            // up; title, remind, advice and the ad image are looked up only in the
            // gl_dialog_common branch.
            if (customAlertDialog) {
                commonDialog.setContentView(ResourceFinder.getLayoutId(context, "gl_dialog_common2"));
            } else {
                commonDialog.setContentView(ResourceFinder.getLayoutId(context, "gl_dialog_common"));

                TextView titleTv = (TextView) commonDialog
                        .findViewById(ResourceFinder.getId(context,
                                "tv_dialog_title"));
                TextView remindTv = (TextView) commonDialog
                        .findViewById(ResourceFinder.getId(context,
                                "tv_dialog_remind"));

                TextView adviceTv = (TextView) commonDialog
                        .findViewById(ResourceFinder.getId(context,
                                "tv_dialog_advice"));
                if (TextUtils.isEmpty(title)) {
                    titleTv.setVisibility(View.GONE);
                } else {
                    titleTv.setText(title);
                    // Only a title equal to the gl_bind_succ string renames the page; any other
                    // title keeps the current page name.
                    if (title.equals(ResourceFinder.getString(context, "gl_bind_succ"))) {
                        commonDialog.pageName = "帐号绑定成功结果页";
                    }
                    titleTv.setVisibility(View.VISIBLE);
                }
                // Remind is hidden only when both its String and SpannableString forms are empty;
                // otherwise the String form is shown if set, else the span.
                if (TextUtils.isEmpty(remind) && TextUtils.isEmpty(remindSpan)) {
                    remindTv.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(remind)) {
                        remindTv.setText(remindSpan);
                    } else {
                        remindTv.setText(remind);
                    }
                }
                if (TextUtils.isEmpty(advice)) {
                    adviceTv.setVisibility(View.GONE);
                } else {
                    adviceTv.setText(advice);
                    adviceTv.setVisibility(View.VISIBLE);
                }
                ImageView daoyuAdIv = (ImageView) commonDialog.findViewById(ResourceFinder.getId(context, "iv_dialog_ad"));
                // The ad check runs after the title check, so when both match, the ad page name is
                // the one kept.
                if (showDaoyuAd) {
                    commonDialog.pageName = "叨鱼下载页面";
                    daoyuAdIv.setVisibility(View.VISIBLE);
                } else {
                    daoyuAdIv.setVisibility(View.GONE);
                }
            }

            TextView confirmTv = (TextView) commonDialog
                    .findViewById(ResourceFinder.getId(context,
                            "tv_dialog_confirm"));
            TextView cancelTv = (TextView) commonDialog
                    .findViewById(ResourceFinder.getId(context,
                            "tv_dialog_cancel"));
            View cancelPlaceHolder = commonDialog.findViewById(ResourceFinder.getId(context, "view_dialog_cancel_placeholder"));
            ImageView closeIv = (ImageView) commonDialog
                    .findViewById(ResourceFinder.getId(context, "iv_close"));
            // The click handler below is attached whether or not the icon is shown; it runs the
            // close listener first and then cancels.
            if (showClose) {
                closeIv.setVisibility(View.VISIBLE);
            } else {
                closeIv.setVisibility(View.GONE);
            }
            closeIv.setOnClickListener(new NoFastClickListener() {
                @Override
                public void onNoFastClick(View v) {
                    if (closelOnClickListener != null) {
                        closelOnClickListener.onClick(commonDialog, null);
                    }
                    commonDialog.cancel();
                }
            });
            // set the confirm button
            if (TextUtils.isEmpty(confirmStr)) {
                // An empty or null label hides the confirm button, and no click handler is
                // attached to it.
                confirmTv.setVisibility(View.GONE);
            } else {
                confirmTv.setText(confirmStr);
                // With no confirm listener, tapping confirm only closes the dialog.
                confirmTv.setOnClickListener(new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        // The listener runs before cancel(), so the dialog is still showing while
                        // it executes.
                        if (confirmOnClickListener != null) {
                            confirmOnClickListener.onClick(commonDialog, v);
                        }
                        commonDialog.cancel();
                    }
                });
                confirmTv.setVisibility(View.VISIBLE);
            }
            // set the cancel button
            if (TextUtils.isEmpty(cancelStr)) {
                // With no cancel label, both the cancel button and its placeholder view are
                // hidden.
                cancelTv.setVisibility(View.GONE);
                cancelPlaceHolder.setVisibility(View.GONE);
            } else {
                cancelTv.setText(cancelStr);
                if (cancelOnClickListener != null) {
                    cancelTv.setOnClickListener(new NoFastClickListener() {
                        @Override
                        public void onNoFastClick(View v) {
                            cancelOnClickListener.onClick(commonDialog, v);
                            commonDialog.cancel();
                        }
                    });
                } else {
                    // Without a listener the cancel button still closes the dialog.
                    cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonDialog.cancel();
                        }
                    });
                }
                cancelTv.setVisibility(View.VISIBLE);
                cancelPlaceHolder.setVisibility(View.VISIBLE);
            }
            // set the content message
            describe1Tv = commonDialog
                    .findViewById(ResourceFinder.getId(context,
                            "tv_dialog_des_1"));
            describe2Tv = commonDialog
                    .findViewById(ResourceFinder.getId(context,
                            "tv_dialog_des_2"));
            // Link movement lets clickable spans in a SpannableString passed to setDescribe2
            // respond to taps; the first description gets no such handling.
            describe2Tv.setMovementMethod(LinkMovementMethod.getInstance());
            if (TextUtils.isEmpty(describe1) && TextUtils.isEmpty(describeSpan1)) {
                describe1Tv.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(describe1)) {
                    describe1Tv.setText(describeSpan1);
                } else {
                    describe1Tv.setText(describe1);
                }
                describe1Tv.setVisibility(View.VISIBLE);
                // The shown text is compared with the gl_read_agreement string; only an equal
                // result switches the page name to the agreement-confirmation page.
                if (describe1Tv.getText().equals(ResourceFinder.getString(context,
                        "gl_read_agreement"))) {
                    commonDialog.pageName = "用户服务协议确认页";
                }
            }
            if (TextUtils.isEmpty(describe2) && TextUtils.isEmpty(describeSpan2)) {
                describe2Tv.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(describe2)) {
                    describe2Tv.setText(describeSpan2);
                } else {
                    describe2Tv.setText(describe2);
                }
                describe2Tv.setVisibility(View.VISIBLE);
            }

            // Without a caller-supplied listener the back key is consumed by returning true, so
            // back never closes the dialog; a supplied listener replaces this rule entirely.
            if (backKeyOnClickListener == null) {
                commonDialog.setOnKeyListener(new OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                            return true;
                        }

                        return false;
                    }
                });
            } else {
                commonDialog.setOnKeyListener(backKeyOnClickListener);
            }

            return commonDialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * This listener is called by the close icon's click handler, with a null view, before the
         * dialog is cancelled.
         */
        public Builder setCloseKeyListener(CommonDialog.OnClickListener onKeyListener) {
            this.closelOnClickListener = onKeyListener;
            return this;
        }

        /**
         * Replaces the default back-key handling in create(); the listener's return value decides
         * whether the key is consumed.
         */
        public Builder setBackKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.backKeyOnClickListener = onKeyListener;
            return this;
        }

        public Builder setDescribe1(String describe1) {
            this.describe1 = describe1;
            return this;
        }

        public Builder setDescribe2(String describe2) {
            this.describe2 = describe2;
            return this;
        }

        /**
         * Shown only when the String set through setDescribe1(String) is empty or null.
         */
        public Builder setDescribe1(SpannableString describeSpannableString1) {
            this.describeSpan1 = describeSpannableString1;
            return this;
        }

        /**
         * Shown only when the String set through setDescribe2(String) is empty or null, and it
         * gets link movement so its spans are clickable.
         */
        public Builder setDescribe2(SpannableString describeSpannableString2) {
            this.describeSpan2 = describeSpannableString2;
            return this;
        }

        public Builder setRemind(String remind) {
            this.remind = remind;
            return this;
        }
        /**
         * Shown only when the String form of remind is empty or null.
         */
        public Builder setRemind(SpannableString remindSpannableString) {
            this.remindSpan = remindSpannableString;
            return this;
        }

        public Builder setConfirmStr(String confirmStr) {
            this.confirmStr = confirmStr;
            return this;
        }

        public Builder setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        public Builder setConfirmOnClickListener(
                CommonDialog.OnClickListener confirmOnClickListener) {
            this.confirmOnClickListener = confirmOnClickListener;
            return this;
        }

        public Builder setCancelOnClickListener(
                CommonDialog.OnClickListener cancelOnClickListener) {
            this.cancelOnClickListener = cancelOnClickListener;
            return this;
        }

        public Builder setAdvice(String advice) {
            this.advice = advice;
            return this;
        }

        /**
         * One-way switch with no setter to clear it; create() acts on it only in the
         * gl_dialog_common layout.
         */
        public Builder showDaoyuAd() {
            this.showDaoyuAd = true;
            return this;
        }

        /**
         * True picks gl_dialog_common2, where title, remind, advice and ad settings have no
         * effect.
         */
        public Builder isCustomAlertDialog(boolean customAlertDialog) {
            this.customAlertDialog = customAlertDialog;
            return this;
        }

        public Builder showCloseBtn(boolean showClose) {
            this.showClose = showClose;
            return this;
        }
    }

    /**
     * Returns the name chosen during create(), which BaseDialog passes to the page-in log when the
     * dialog is shown.
     */
    @Override
    public String getPageName() {
        return pageName;
    }
}
