/*
 * Builds the first login page inside the shared login dialog. show() inflates its layout, finds
 * its views, loads four animations and wires each button; then showFunc() and setLineVisibile()
 * use Config flags to decide which login options and separator lines appear. Every login entry
 * (account, guest, QQ, Weibo, WeChat, Daoyu) first checks the agreement checkbox. If it is
 * unchecked, the entry shows the prompt dialog built in init(), so init() must run before show().
 * Accepted clicks go to LoginController, or to a third-party login object given LoginController as
 * its callback target. The third-party list is either expanded at once or revealed by an animated
 * "other login" button.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.thirdLogin.DaoyuLogin;
import com.galmera.gameplus.login.thirdLogin.QQLogin;
import com.galmera.gameplus.login.thirdLogin.WeiXinLogin;
import com.galmera.gameplus.login.thirdLogin.WeiboLogin;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.ImageLoader;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;

public class SelectLoginModeView extends LoginView {
    private ImageView iv_logo;
    /**
     * 账号登录
     */
    private TextView accountLoginTv;
    /**
     * 游客登录
     */
    private TextView guestLoginTv;
    /**
     * 其他登录
     */
    private TextView otherLoginTv;
    /**
     * Left and right images that play their animations when the "other login" button is tapped.
     */
    private ImageView otherLoginLeftIv;
    private ImageView otherLoginRightIv;
    /**
     * selectOtherLoginView holds the third-party login entries; otherLoginView is the button that
     * reveals them.
     */
    private View selectOtherLoginView;
    private View otherLoginView;
    /**
     * 同意用户协议复选框
     */
    private CheckBox agreementCb;
    /**
     * 未同意用户协议弹窗
     */
    private CommonDialog noCheckDialog;
    /**
     * 用户协议
     */
    private AgreementDialog agreementDialog;
    /**
     * QQ登录
     */
    private TextView qqLoginTv;
    /**
     * 微博登录
     */
    private TextView weiboLoginTv;
    /**
     * 微信登录
     */
    private TextView wechatLoginTv;
    private TextView daoyuLoginTv;
    //横线
    private View leftLineView, rightLineView, centerLineView;


    /**
     * All four animations are reloaded on every show(), because show() is also where the views
     * that play them are looked up.
     */
    private Animation otherLoginLeftAnim;
    private Animation otherLoginRightAnim;
    private Animation showLoginModeAnim;
    private Animation otherLoginTextAnim;

    @Override
    public String getPageName() {
        return "登录首页";
    }

    @Override
    public void init(Activity ctx, LoginDialog loginDialog) {
        super.init(ctx, loginDialog);
        // One agreement dialog with the light theme is shared by the link inside the prompt and by
        // the tv_agreement link on the page.
        agreementDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
        MySpannableString agreementSpan = new MySpannableString(ResourceFinder.getString(ctx, "gl_agreement"));
        // Makes the agreement words inside the prompt clickable so the full agreement can be read
        // from the prompt itself.
        agreementSpan.setTextClick(ResourceFinder.getString(ctx, "gl_agreement"), new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View widget) {
                agreementDialog.show();
            }
        });
        agreementSpan.setTextStyle(ColorHelper.getColor(ctx, ResourceFinder.getColorId(ctx, "gl_important_color")), new String[]{ResourceFinder.getString(ctx, "gl_agreement")});
        // Prompt shown whenever a login is tried with the box unchecked. Confirm only ticks the
        // checkbox and does not start the login, so the user taps the login option again.
        noCheckDialog = new CommonDialog.Builder(ctx)
                .setDescribe1(ResourceFinder.getString(ctx, "gl_read_agreement"))
                .setDescribe2(agreementSpan)
                .setConfirmStr(ResourceFinder.getString(ctx, "gl_check"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        agreementCb.setChecked(true);
                    }
                })
                .setCancelStr(ResourceFinder.getString(ctx, "gl_refuse"))
                .setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Refusing just cancels the prompt, and the checkbox stays unchecked.
                        dialog.cancel();
                    }
                })
                .isCustomAlertDialog(true)
                .create();
    }

    @Override
    public void onClickAndroidBack() {
    }

    @Override
    public void show() {
        super.show();
        // showView swaps in this page's layout on each call, so every findViewById and listener
        // below has to be redone after it.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_select_login_mode"));
        iv_logo = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_logo"));
        ImageLoader.showImage(ctx, iv_logo, Config.BRAND_LOGO, true);
        accountLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_account"));
        guestLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_guest"));
        otherLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_other"));

        agreementCb = (CheckBox) loginDialog.findViewById(ResourceFinder.getId(ctx, "cb_login_agreement"));

        otherLoginLeftAnim = AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_select_login_mode_left"));
        otherLoginRightAnim = AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_select_login_mode_right"));
        otherLoginTextAnim = AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_select_login_mode_text_scale"));
        showLoginModeAnim = AnimationUtils.loadAnimation(ctx, ResourceFinder.getAnimId(ctx, "gl_show_select_login_mode"));
        otherLoginLeftIv = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_other_login_left"));
        otherLoginRightIv = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_other_login_right"));
        selectOtherLoginView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_select_other_login"));
        otherLoginView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_other_login"));
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_agreement")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                agreementDialog.show();
            }
        });

        TextView mVersionTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "gl_version"));
        mVersionTv.setText("V6.1.0.2");

        // Hidden here as a starting state; showFunc() at the end of show() sets the final
        // visibility.
        selectOtherLoginView.setVisibility(View.GONE);
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        accountLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The same agreement check guards every login entry on this page.
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    // The account option goes to the SMS login path with an empty string argument.
                    LoginController.getInstance().doClickSmsLogin("");
                }
            }
        });

        guestLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    LoginController.getInstance().doClickGuestLogin(SelectLoginModeView.this, ctx);
                }
            }
        });

        otherLoginView.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Disabling the button stops repeated taps from restarting the reveal animations.
                otherLoginView.setEnabled(false);
                otherLoginLeftIv.startAnimation(otherLoginLeftAnim);
                otherLoginRightIv.startAnimation(otherLoginRightAnim);
                otherLoginTv.startAnimation(otherLoginTextAnim);

                // The list is made visible but disabled, so taps on the list itself are ignored
                // while it animates in.
                selectOtherLoginView.setVisibility(View.VISIBLE);
                selectOtherLoginView.setEnabled(false);

                // Re-enables the list 1000 ms later on the main thread. It is posted before the
                // show animation starts, so the delay runs alongside the animation.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectOtherLoginView.setEnabled(true);
                    }
                }, 1000);
                selectOtherLoginView.startAnimation(showLoginModeAnim);
            }
        });
        qqLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_qq"));
        weiboLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_weibo"));
        wechatLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_wechat"));
        daoyuLoginTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_daoyu"));

        leftLineView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_login_mode_left_line"));
        rightLineView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_login_mode_right_line"));
        centerLineView = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_login_mode_center_line"));

        qqLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    // QQ gets a shared instance through getIntance, while Weibo, WeChat and Daoyu
                    // build a new login object on each click.
                    QQLogin qqLogin = QQLogin.getIntance(ctx, LoginController.getInstance());
                    qqLogin.login();
                }
            }
        });


        weiboLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    WeiboLogin weiboLogin = new WeiboLogin(ctx, LoginController.getInstance());
                    weiboLogin.startLogin();
                }
            }
        });
        wechatLoginTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    WeiXinLogin wechatLogin = new WeiXinLogin(ctx, LoginController.getInstance());
                    wechatLogin.login();
                }
            }
        });
        // Looks up the same view already held in daoyuLoginTv and gives it the Daoyu click
        // handler.
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_login_mode_daoyu")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    DaoyuLogin daoyuLogin = new DaoyuLogin(ctx, LoginController.getInstance());
                    daoyuLogin.startLogin();
                }
            }
        });

        // Runs last because it changes the visibility of views that are only found above.
        showFunc();
    }

    /**
     * Applies the Config switches to the page. The switches decide whether the third-party list is
     * expanded or behind a button, and which entries are shown.
     */
    private void showFunc() {
        // When DISPLAY_THRIDACCOUNT is set, the list is shown straight away and the button is
        // hidden. Otherwise the button is shown and the list waits for a tap. If none of the four
        // third-party flags is set, both stay INVISIBLE either way.
        if (Config.DISPLAY_THRIDACCOUNT) {

            //直接展开三方登录列表
            if (Config.WEIBO_ENABLE || Config.WEIXIN_ENABLE || Config.DAOYU_ENABLE || Config.QQ_ENABLE) {
                selectOtherLoginView.setVisibility(View.VISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
            } else {
                selectOtherLoginView.setVisibility(View.INVISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
            }
        } else {
            //显示“其他登录”按钮，点击后再展开三方登录列表
            if (Config.WEIBO_ENABLE || Config.WEIXIN_ENABLE || Config.DAOYU_ENABLE || Config.QQ_ENABLE) {
                selectOtherLoginView.setVisibility(View.INVISIBLE);
                otherLoginView.setVisibility(View.VISIBLE);
            } else {
                selectOtherLoginView.setVisibility(View.INVISIBLE);
                otherLoginView.setVisibility(View.INVISIBLE);
            }
        }

        // Disabled entries use GONE rather than INVISIBLE, so they take no space and the remaining
        // entries close up.
        if (Config.GUEST_ENABLE) {
            guestLoginTv.setVisibility(View.VISIBLE);
        } else {
            guestLoginTv.setVisibility(View.GONE);
        }
        if (Config.DAOYU_ENABLE) {
            daoyuLoginTv.setVisibility(View.VISIBLE);
        } else {
            daoyuLoginTv.setVisibility(View.GONE);
        }

        if (Config.WEIBO_ENABLE) {
            weiboLoginTv.setVisibility(View.VISIBLE);
        } else {
            weiboLoginTv.setVisibility(View.GONE);
        }
        if (Config.WEIXIN_ENABLE) {
            wechatLoginTv.setVisibility(View.VISIBLE);
        } else {
            wechatLoginTv.setVisibility(View.GONE);
        }
        if (Config.QQ_ENABLE) {
            qqLoginTv.setVisibility(View.VISIBLE);
        } else {
            qqLoginTv.setVisibility(View.GONE);
        }

        // Separator lines are set after the entries because they depend on the same flags.
        setLineVisibile();
    }

    /**
     * Starts with all three lines GONE, then applies at most one of five cases. Each case fixes
     * all four flags, so no two cases can match at once. Any combination with two or more options
     * off matches no case and leaves every line hidden. For example, WeChat off and the rest on
     * matches case 4: the left and center lines show and the right one stays hidden.
     */
    private void setLineVisibile() {
        leftLineView.setVisibility(View.GONE);
        rightLineView.setVisibility(View.GONE);
        centerLineView.setVisibility(View.GONE);

        //1 四种登录都开启，三条横线都显示
        if (Config.WEIXIN_ENABLE && Config.WEIBO_ENABLE && Config.DAOYU_ENABLE && Config.QQ_ENABLE) {
            leftLineView.setVisibility(View.VISIBLE);
            rightLineView.setVisibility(View.VISIBLE);
            centerLineView.setVisibility(View.VISIBLE);
        }
        //2 DAOYU关闭
        if (Config.WEIXIN_ENABLE && Config.WEIBO_ENABLE && Config.QQ_ENABLE && !Config.DAOYU_ENABLE) {
            leftLineView.setVisibility(View.GONE);
            rightLineView.setVisibility(View.VISIBLE);
            centerLineView.setVisibility(View.VISIBLE);
        }
        //3 WEIBO关闭
        if (Config.WEIXIN_ENABLE && !Config.WEIBO_ENABLE && Config.QQ_ENABLE && Config.DAOYU_ENABLE) {
            leftLineView.setVisibility(View.GONE);
            centerLineView.setVisibility(View.VISIBLE);
            rightLineView.setVisibility(View.VISIBLE);
        }
        //4 WEIXIN关闭
        if (!Config.WEIXIN_ENABLE && Config.WEIBO_ENABLE && Config.QQ_ENABLE && Config.DAOYU_ENABLE) {
            leftLineView.setVisibility(View.VISIBLE);
            centerLineView.setVisibility(View.VISIBLE);
            rightLineView.setVisibility(View.GONE);
        }
        //5 QQ关闭
        if (Config.WEIXIN_ENABLE && Config.WEIBO_ENABLE && !Config.QQ_ENABLE && Config.DAOYU_ENABLE) {
            leftLineView.setVisibility(View.VISIBLE);
            centerLineView.setVisibility(View.GONE);
            rightLineView.setVisibility(View.VISIBLE);
        }

    }


}
