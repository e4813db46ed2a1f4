/*
 * Stand-in for the WeChat OpenSDK (a sign-in service, not on any registry reachable here). Only the members
 * the project calls.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    /** The type of an authorization request and its answer. */
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public Resp() {
            super(TYPE);
        }
    }

    private SendAuth() {
    }
}
