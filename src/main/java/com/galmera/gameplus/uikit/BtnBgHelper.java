/*
 * Ties a button's enabled state to a set of text fields, so the button becomes enabled only when
 * none of the fields is empty.
 */
package com.galmera.gameplus.uikit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/***
 * 按钮可用状态跟随输入框：最后一个参数是按钮，前面的是输入框，全部非空时按钮才可用
 */
public class BtnBgHelper {

    public static void setBtnBg(final TextView... views) {
        // With fewer than two views there is no input field to watch, so nothing happens.
        if (views == null || views.length < 2) {
            return;
        }
        final TextView button = views[views.length - 1];
        // One watcher is shared by all fields, and every change rechecks all of them, not just the
        // one that changed.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                update(button, views);
            }
        };
        // The last view is the button, so it gets no watcher.
        for (int i = 0; i < views.length - 1; i++) {
            views[i].addTextChangedListener(watcher);
        }
        // The initial check makes the button's state match text that is already filled in.
        update(button, views);
    }

    private static void update(TextView button, TextView[] views) {
        boolean filled = true;
        // Every field is checked, and one empty field is enough to disable the button.
        for (int i = 0; i < views.length - 1; i++) {
            if (views[i].getText() == null || views[i].getText().length() == 0) {
                filled = false;
            }
        }
        button.setEnabled(filled);
    }
}
