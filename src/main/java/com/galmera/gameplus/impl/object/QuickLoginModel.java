/*
 * Holds the locally saved quick login entries; it is the one model here with setters, so it can be
 * filled in and written back.
 */
package com.galmera.gameplus.impl.object;

import java.util.List;

/**
 * 本地保存的快捷登录列表。
 */
public class QuickLoginModel {
    /**
     * Null until set or read from stored data; callers should not assume an empty list.
     */
    private List<QuickItem> quickArray;

    public List<QuickItem> getQuickArray() {
        return quickArray;
    }

    public void setQuickArray(List<QuickItem> quickArray) {
        this.quickArray = quickArray;
    }

    /**
     * One saved login: the phone string, user id, guest id and automatic login key, all settable
     * so an entry can be built or changed before saving.
     */
    public static class QuickItem {
        private String phoneStr;
        private String userId;
        private String guestId;
        private String autoKey;

        public String getPhoneStr() {
            return phoneStr;
        }

        public void setPhoneStr(String phoneStr) {
            this.phoneStr = phoneStr;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getGuestId() {
            return guestId;
        }

        public void setGuestId(String guestId) {
            this.guestId = guestId;
        }

        public String getAutoKey() {
            return autoKey;
        }

        public void setAutoKey(String autoKey) {
            this.autoKey = autoKey;
        }
    }
}
