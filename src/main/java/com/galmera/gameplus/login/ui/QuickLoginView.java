/*
 * Shows the quick login page, where the user picks a saved account from a list, deletes entries,
 * or enters the game with the chosen one. The constructor preselects the first saved account. The
 * fields selectPosition, userId and isGuest carry the current choice between the row click
 * handler, the delete callback and the enter-game button. Each account is identified by its user
 * id, or by its guest id when the user id is empty. Deleting a row, or a login callback that
 * returns a non-empty id, removes the account through LoginController and from the model's list,
 * then moves the adapter's selection to stay inside the shorter list.
 */
package com.galmera.gameplus.login.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmera.gameplus.adapter.QuickLoginAdapter;
import com.galmera.sdk.gameplus.callback.DeleteQuickLoginCallback;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.sdk.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

public class QuickLoginView extends LoginView {

    private final String TAG = "QuickLoginView";

    /**
     * The first row is preselected only when the model holds at least one account. With an empty
     * list userId stays null, so the enter-game button later shows the no-account toast.
     */
    public QuickLoginView(QuickLoginModel quickLoginModel) {
        this.quickLoginModel = quickLoginModel;
        if(quickLoginModel.getQuickArray().size() > 0){
            userId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(0).getUserId())
                    ? quickLoginModel.getQuickArray().get(0).getGuestId()
                    : quickLoginModel.getQuickArray().get(0).getUserId();// 初始默认选择第一个快速登录账号
            // A non-empty guest id marks the entry as a guest whatever the user id holds. For
            // example, an empty user id and a set guest id give userId = guest id and isGuest =
            // true.
            if(TextUtils.isEmpty(quickLoginModel.getQuickArray().get(0).getGuestId())){
                isGuest = false;
            } else {
                isGuest = true;
            }
        }
    }

    private ListView quickLoginLv;
    private QuickLoginAdapter adapter; // 快速登录下拉框选择账号的adapter
    private QuickLoginModel quickLoginModel; // model
    /**
     * The enter-game button reads the model's list at this index, so the index has to stay in step
     * with the adapter's selection and inside the list bounds whenever rows are removed.
     */
    private int selectPosition = 0; // 选择的下拉框的position index 默认为0
    private String userId; // 默认选择的账号
    /**
     * Recomputed from the selected row on every enter-game click, so the constructor's value lasts
     * only until the first click.
     */
    private boolean isGuest = false; // 默认选择的账号是否是guest

    @Override
    public String getPageName() {
        return "快速登录首页";
    }

    @Override
    public void onClickAndroidBack() {
        // 不需要做任何处理
    }

    @Override
    public void show() {
        // The layout must be shown first, because every findViewById below looks up ids inside
        // this layout.
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_quick_login"));

        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doClose();
            }
        });

        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doBack();
            }
        });

        quickLoginLv = (ListView) loginDialog.findViewById(ResourceFinder.getId(ctx, "lv_quick_login_account"));

        // Runs when a row's delete control is pressed. It removes the account from the
        // controller's store first, then from the model's list, then corrects the selection.
        adapter = new QuickLoginAdapter(ctx, quickLoginModel, new DeleteQuickLoginCallback() {
            @Override
            public void onClick(int position) {
                String deleteUserId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(position).getUserId())
                        ? quickLoginModel.getQuickArray().get(position).getGuestId()
                        : quickLoginModel.getQuickArray().get(position).getUserId(); // 选择删除的账号
                LoginController.getInstance().doQuickLoginRemove(deleteUserId);
                // Searches for the first entry whose identifier equals the deleted one and removes
                // only that entry. The break stops after one removal, so a duplicate further down
                // stays in the list.
                for (int i = 0; i < quickLoginModel.getQuickArray().size(); i++) {
                    // 获得删除账号的item索引
                    String itemUserId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(i).getUserId())
                            ? quickLoginModel.getQuickArray().get(i).getGuestId()
                            : quickLoginModel.getQuickArray().get(i).getUserId();
                    if (itemUserId.equals(deleteUserId)) {
                        quickLoginModel.getQuickArray().remove(i);
                        // A deletion above the selected row moves the selection up with its row.
                        if(position < selectPosition){
                            selectPosition--;
                            adapter.setSelectPosition(selectPosition);
                        } else if(selectPosition == position){
                            // 判断更改选择的账号
                            if(position < quickLoginModel.getQuickArray().size()) {
                                // 删除的是选中项且后面仍有账号时 选中位置不变
                                adapter.setSelectPosition(position);
                                adapter.notifyDataSetChanged();// 下拉框刷新选择项的显示
                            } else if(quickLoginModel.getQuickArray().size() >= 1)  {// 选中状态关系变化
                                adapter.setSelectPosition(0);
                                selectPosition = 0;
                                adapter.notifyDataSetChanged();// 下拉框刷新选择项的显示
                            } // 选中状态大小关系变化的条件是选中状态的index > list.size -1 即 index >= list.size
                        }
                        break;
                    }
                }
                // The list is refreshed in every case, including a deletion below the selection
                // where no index changed.
                adapter.notifyDataSetChanged();

            }
        });
        quickLoginLv.setAdapter(adapter);
        quickLoginLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap stores both the row's identifier and its index, so the enter-game button
                // acts on this row.
                userId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(position).getUserId())
                        ? quickLoginModel.getQuickArray().get(position).getGuestId()
                        : quickLoginModel.getQuickArray().get(position).getUserId(); // 每次用户选择的时候动态刷新选择的用户id
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
                selectPosition = position;
            }
        });

        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_quick_login_enter_game")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                // An empty or null userId means no row was ever chosen, for example when the model
                // was empty at construction.
                if(TextUtils.isEmpty(userId)){
                    ToastUtil.showMessage(ctx, "没有选择账号");
                } else {
                    // The guest flag is taken from the row at selectPosition at click time, not
                    // from the constructor's value.
                    isGuest = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(selectPosition).getGuestId())
                            ? false : true; // guestId有值则为guest
                    if(isGuest){
                        Log.debug(TAG, "guest quick login");
                        // Only the view and the context are passed for a guest login; the selected
                        // row's ids are not handed over here.
                        LoginController.getInstance().doQuickGuestLogin(QuickLoginView.this, ctx);
                    } else {
                        Log.debug(TAG, "user quick login");
                        // userId is derived again from selectPosition so that the login uses the
                        // row currently selected in the list.
                        userId = TextUtils.isEmpty(quickLoginModel.getQuickArray().get(selectPosition).getUserId())
                                ? quickLoginModel.getQuickArray().get(selectPosition).getGuestId()
                                : quickLoginModel.getQuickArray().get(selectPosition).getUserId(); // 刷新选择的用户id
                        LoginController.getInstance().doQuickLogin(QuickLoginView.this, ctx, userId, isGuest, new QuickLoginCallback() {
                            @Override
                            public void callBack(String userId) {
                                // A non-empty id returned by the controller removes that account
                                // from the store and removes the row at selectPosition, not a row
                                // found by matching the id.
                                if(!TextUtils.isEmpty(userId)) {
                                    // 依据选中索引删除相关的账号
                                    LoginController.getInstance().doQuickLoginRemove(userId);
                                    quickLoginModel.getQuickArray().remove(selectPosition);
                                    // Same selection rule as the delete callback. For example,
                                    // with two rows and row 1 selected, one row remains, 1 < 1
                                    // fails, and the size of 1 resets the selection to 0.
                                    if(selectPosition < quickLoginModel.getQuickArray().size()) {
                                        // 后面仍有账号时 选中位置不变
                                        adapter.setSelectPosition(selectPosition);
                                    } else if(quickLoginModel.getQuickArray().size() >= 1)  {// 选中状态关系变化
                                        adapter.setSelectPosition(0);
                                        selectPosition = 0;
                                    } // 选中状态大小关系变化的条件是选中状态的index > list.size -1 即 index >= list.size
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        );// 调用接口登录的时候需要用户编号
                    }
                }
            }
        });

        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_other_account_login")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doQuickLoginOther();
            }
        });
    }

    /**
     * 快速登录回调接口
     */
    public interface QuickLoginCallback {
        /**
         * Receives the id the controller reports back; the quick login handler in this class
         * ignores an empty or null value.
         */
        void callBack(String userId);
    }
}
