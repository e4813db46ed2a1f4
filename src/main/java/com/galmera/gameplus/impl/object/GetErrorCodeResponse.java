/*
 * Holds the server's error code table as a list of items with display texts.
 */
package com.galmera.gameplus.impl.object;

import java.util.List;

/**
 * 服务端的错误码表。
 */
public class GetErrorCodeResponse {
    /**
     * Null when the response has no codeArray.
     */
    private List<CodeItem> codeArray;

    public List<CodeItem> getCodeArray() {
        return codeArray;
    }

    /**
     * One error entry: the code plus the title, text and button label used to show it.
     */
    public static class CodeItem {
        private String code;
        private String type;
        private String msg_from;
        private String title;
        private String text;
        private String btntext;

        public String getCode() {
            return code;
        }

        public String getType() {
            return type;
        }

        public String getMsg_from() {
            return msg_from;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getBtntext() {
            return btntext;
        }
    }
}
