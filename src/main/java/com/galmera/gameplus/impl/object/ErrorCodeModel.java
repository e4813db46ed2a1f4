/*
 * Carries one error message entry: a code, title, text, button text and two integer flags, type
 * and msg_from. The constants MSG_FROM_CODELIST (1) and MSG_FROM_RETURN (2) are the values defined
 * here for msg_from. Being Serializable, an instance can be passed wherever a serialized object is
 * required.
 */
package com.galmera.gameplus.impl.object;

import com.galmera.sdk.gameplus.utils.StringUtils;

import java.io.Serializable;

/**
 * 说明：返回错误信息
 */
public class ErrorCodeModel implements Serializable {

    private String code;
    private String title;
    private String text;
    private int type;// 是否显示
    private int msg_from;// 消息是否来自codelist

    private String btntext;
    public static final int MSG_FROM_CODELIST = 1;
    public static final int MSG_FROM_RETURN = 2;

    /**
     * Parses type and msg_from from strings. When StringUtils.isNull reports a value as absent the
     * field stays 0; otherwise Integer.parseInt runs. So "2" yields MSG_FROM_RETURN, and
     * non-numeric text such as "x" throws NumberFormatException out of the constructor.
     */
    public ErrorCodeModel(String code, String type, String msg_from, String title, String text, String btntext) {
        this.code = code;
        this.text = text;
        this.msg_from = 0;
        if (!StringUtils.isNull(msg_from)) {
            this.msg_from = Integer.parseInt(msg_from);
        }
        this.type = 0;
        if (!StringUtils.isNull(type)) {
            this.type = Integer.parseInt(type);
        }
        this.title = title;
        this.btntext = btntext;
    }

    /**
     * Takes both flags as given, with no check against the two constants.
     */
    public ErrorCodeModel(String code, int type, int msg_from, String title, String text, String btntext) {
        this.code = code;
        this.text = text;
        this.msg_from = msg_from;
        this.type = type;
        this.title = title;
        this.btntext = btntext;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBtntext() {
        return btntext;
    }

    public void setBtntext(String btntext) {
        this.btntext = btntext;
    }

    public int getMsg_from() {
        return msg_from;
    }

    public void setMsg_from(int msg_from) {
        this.msg_from = msg_from;
    }
}
