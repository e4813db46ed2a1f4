/*
 * Shows the accounts linked to the logged-in user and logs in with the one picked. show() inflates
 * the layout, adds a header row and asks the server for a SmallAccountModel. On success, the
 * master account is preselected and an adapter built from the model fills the list. A row click
 * maps the list position to either the master account or an extended account and stores its name
 * in smallAccount. The "enter game" button hands that name to LoginController.
 */
package com.galmera.gameplus.login.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmera.gameplus.adapter.SmallAccountAdapter;
import com.galmera.sdk.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.SmallAccountModel;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginUtil;
import com.galmera.gameplus.utils.ResourceFinder;

public class SmallAccountLoginView extends LoginView {
    private ListView listView;
    private SmallAccountAdapter adapter;
    private SmallAccountModel smallAccountModel;
    /**
     * Name of the selected account. While it is null or empty, the enter button does nothing.
     */
    private String smallAccount;

    @Override
    public String getPageName() {
        return "小号列表页面";
    }

    @Override
    public void onClickAndroidBack() {
        // Both the back key and the back arrow return to the previous login page through the
        // controller.
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_small_account_login"));
        listView = (ListView) loginDialog.findViewById(ResourceFinder.getId(ctx, "lv_small_account"));
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_enter_game")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                if (!TextUtils.isEmpty(smallAccount)) {
                    LoginController.getInstance().doSmallAccountLogin(SmallAccountLoginView.this, ctx, smallAccount);
                }
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doBack();
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                LoginController.getInstance().doClose();
            }
        });
        // The header is inflated through a light-themed context so it is styled like the dialog.
        // attachToRoot is false because addHeaderView attaches it.
        Context themedContext = new ContextThemeWrapper(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));
        LayoutInflater inflater = LayoutInflater.from(themedContext);
        View headView = inflater.inflate(ResourceFinder.getLayoutId(ctx, "gl_view_small_account_head"), listView, false);
        listView.addHeaderView(headView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, which gives index -1 and is ignored. Position 1 gives
                // index 0, the master account. Position 3 gives index 2, which reads
                // extendAccs.get(1) because the extended list starts after the master.
                int index = position - 1;//由于有ListView的头布局，position的下标相对实际下标就会偏移一个头布局
                if (index >= 0) {
                    if (index == 0) {
                        smallAccount = smallAccountModel.getMasterAcc().getUsername();
                    } else {
                        smallAccount = smallAccountModel.getExtendAccs().get(index - 1).getAccname();
                    }
                    // The adapter receives the index without the header offset, then is redrawn so
                    // the selection mark moves.
                    adapter.setSelectPosition(index);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The query uses the user id held by LoginController; the callback fills the list and sets
        // the default selection.
        ServerApi.querySmallAccount(this, ctx, LoginController.getInstance().getLoginUserId(), new HttpDefaultCallback<SmallAccountModel>() {
            @Override
            public void callback(int code, String message, SmallAccountModel model) {
                if (code == 0) {
                    smallAccountModel = model;
                    // Code 0 preselects the master account, so "enter game" works without tapping
                    // a row.
                    smallAccount = model.getMasterAcc().getUsername();
                    adapter = new SmallAccountAdapter(ctx, model);
                    listView.setAdapter(adapter);
                } else {
                    // Any other code is reported as an error; no adapter is set and smallAccount
                    // stays unset.
                    LoginUtil.showError(ctx, code, message);
                }
            }
        });
    }
}
