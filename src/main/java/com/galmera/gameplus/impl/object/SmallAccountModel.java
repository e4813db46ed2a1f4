/*
 * Holds a master account and its list of extra accounts as parsed from a response.
 */
package com.galmera.gameplus.impl.object;

import java.util.List;

/**
 * 主账号和它的小号。
 */
public class SmallAccountModel {
    /**
     * Either field is null when the response leaves it out.
     */
    private MasterAcc masterAcc;
    private List<ExtendAcc> extendAccs;

    public MasterAcc getMasterAcc() {
        return masterAcc;
    }

    public List<ExtendAcc> getExtendAccs() {
        return extendAccs;
    }

    public static class MasterAcc {
        private String username;

        public String getUsername() {
            return username;
        }
    }

    /**
     * An extra account's name and its description.
     */
    public static class ExtendAcc {
        private String accname;
        private String accdesc;

        public String getAccname() {
            return accname;
        }

        public String getAccdesc() {
            return accdesc;
        }
    }
}
