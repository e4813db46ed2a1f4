/*
 * Shows one shared loading spinner that the user cannot dismiss, and hides it again once every
 * caller that asked for it has finished. showUI and hideUI post their work to the main thread,
 * where count is raised or lowered and the single instance is created, shown or dismissed. show
 * starts the frame animation after a short timer delay, and dismiss cancels that timer and stops
 * the animation.
 */
package com.galmera.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.log.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待框
 */

public class WaitingDialog extends Dialog {

    private static String TAG = "WaitingDialog";

    private ImageView loadingIv;
    private AnimationDrawable animationDrawable;
    private Timer _loading_timer = null;
    private int TIMER_PERIOD = 300;

    /**
     * The shared dialog and the number of showUI calls not yet matched by hideUI; both change only
     * inside runnables posted to the main looper.
     */
    private static volatile WaitingDialog instance = null;
    private static volatile int count = 0;

    private Context ctx;

    public WaitingDialog(Context context, int theme) {
        super(context, theme);
        ctx = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceFinder.getLayoutId(ctx, "gl_login_waiting_dlg"));
        initView();
    }

    private void initView() {
        loadingIv = (ImageView) findViewById(ResourceFinder.getId(ctx, "iv_wait_loading"));
        // The layout's image must carry an AnimationDrawable; any other drawable type makes this
        // cast throw ClassCastException.
        animationDrawable = (AnimationDrawable) loadingIv.getDrawable();
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.debug(TAG, "setOnKeyListener onKey keyCode" + keyCode);
                // Back is consumed so the user cannot close the spinner; other keys pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        this.setCanceledOnTouchOutside(false);


    }

    /**
     * 显示waiting_dialog
     */
    public static void showUI(final Context context, final int theme) {
        Log.debug(TAG, "WaitingDialog showUI");
        Handler _handler = new Handler(Looper.getMainLooper());
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // A dialog is built only when none exists and shown only when not already showing,
                // so repeated calls share one spinner.
                count++;
                if (instance == null) {
                    instance = new WaitingDialog(context, theme);
                }

                if (!instance.isShowing()) {
                    instance.show();
                    Log.debug(TAG, "showui new WaitingDialog");
                }
            }
        });
    }

    /**
     * 关闭waiting_dialog
     */
    public static void hideUI(Context context) {
        Log.debug(TAG, "WaitingDialog hideUI");
        Handler _handler = new Handler(Looper.getMainLooper());
        _handler.post(new Runnable() {
            @Override
            public void run() {
                count--;
                // Example: two overlapping loads call showUI twice, giving count 2; the first
                // hideUI leaves 1 and the spinner stays, and the second reaches 0 and dismisses
                // it.
                if (count <= 0) {
                    if (instance != null) {
                        instance.dismiss();
                        // Cleared so the next showUI builds a new dialog with that call's context
                        // and theme.
                        instance = null;
                        Log.debug(TAG, "hide null");
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        Log.debug(TAG, "WaitingDialog show");
        super.show();
        // Timer(true) runs its task on a daemon background thread, so after TIMER_PERIOD ms the
        // animation start is posted back to the image view's thread.
        if (_loading_timer == null) {
            _loading_timer = new Timer(true);
        }
        _loading_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (animationDrawable != null) {
                    loadingIv.post(new Runnable() {
                        @Override
                        public void run() {
                            animationDrawable.start();
                        }
                    });
                }
            }
        }, TIMER_PERIOD);

    }

    @Override
    public void dismiss() {
        Log.debug(TAG, "WaitingDialog hide");
        // Cancelling the timer drops a pending task, so the animation does not start after the
        // dialog is gone.
        if (_loading_timer != null) {
            _loading_timer.cancel();
            _loading_timer = null;
        }
        if (animationDrawable != null){
            animationDrawable.stop();
        }
        super.dismiss();
    }
}
