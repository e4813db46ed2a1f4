/*
 * Holds the result of a login or account call as string fields plus one int, hasExtendAccs, with
 * getters, setters and a toString that prints every field. All string fields start as "", but only
 * the getters for result, message, userid, guestId, phone, autokey, ticket and subName turn a
 * stored null back into "". The other getters return whatever was stored. isGuest decides guest
 * status from guestId alone. The fields are protected, so subclasses can read and write them
 * without going through the accessors.
 */
package com.galmera.gameplus.impl.object;

public class LoginInfoModel {

    /**
     * result and message are plain strings, and this class attaches no meaning to any particular
     * result value.
     */
    protected String result = "";
    protected String message = "";
    protected String userid = "";
    protected String guestId = ""; // 游客id。前端需判断如果有guestId，则为游客；如果无用户id，则为纯三方账号
    protected String subName = ""; // 用户昵称。未绑定或未自动创建时无此部分
    protected String phone = "";
    protected String is_bind = "";// 是否关联了手机
    protected String autokey = "";
    protected String ticket = "";
    protected String activation = "";
    protected String tip = "";
    protected String has_realInfo = "";// 是否实名
    protected String isNewAccount = ""; // 是否新账号

    protected String realInfo_status = ""; // 实名状态
    protected String realInfo_force = ""; // 强制实名开关
    protected String realInfo_force_pay = ""; // 强制支付实名开关
    protected String realInfo_status_pay = ""; // 强制支付实名状态
    protected int hasExtendAccs = 0; // 是否存在小号。0：不存在；1：存在
    protected String noPassword = ""; // 帐号用户需要设置密码标识（图虫）0：不需要1：需要
    protected String nextAction = ""; // 帐号登录后续操作类型(图虫)0： 不做任何操作；1：需要提示用户设置密码；2：需要用户图形验证再操作(设置密码)；3：需要图形验证再操作（登录）
    /**
     * Nothing in this class copies nextAction into imagecodeType; each field is set through its
     * own setter.
     */
    protected String imagecodeType="";// 退换给前端imagecodeType imagecodeType =
    // nextAction
    protected String checkCodeUrl = ""; // 图形验证码地址(图虫)
    protected String checkCodeGuid = ""; // 本次图形验证码主键guid
    protected String prompt_msg = "";
    protected String subDesc = ""; // 用户对外显示的昵称
    protected String sdg_height=""; //使用接口时 在dialag 中标提父的高度
    protected String sdg_width="";


    /**
     * Leaves every field at its declared default: "" for the strings and 0 for hasExtendAccs.
     */
    public LoginInfoModel() {
    }

    /**
     * Prints the raw fields in declaration order, so the getters' null-to-"" mapping is not
     * applied here and a null field prints as "null".
     */
    @Override
    public String toString() {
        return "LoginInfoModel{" +
                "result='" + result + '\'' +
                ", message='" + message + '\'' +
                ", userid='" + userid + '\'' +
                ", guestId='" + guestId + '\'' +
                ", subName='" + subName + '\'' +
                ", phone='" + phone + '\'' +
                ", is_bind='" + is_bind + '\'' +
                ", autokey='" + autokey + '\'' +
                ", ticket='" + ticket + '\'' +
                ", activation='" + activation + '\'' +
                ", tip='" + tip + '\'' +
                ", has_realInfo='" + has_realInfo + '\'' +
                ", isNewAccount='" + isNewAccount + '\'' +
                ", realInfo_status='" + realInfo_status + '\'' +
                ", realInfo_force='" + realInfo_force + '\'' +
                ", realInfo_force_pay='" + realInfo_force_pay + '\'' +
                ", realInfo_status_pay='" + realInfo_status_pay + '\'' +
                ", hasExtendAccs=" + hasExtendAccs +
                ", noPassword='" + noPassword + '\'' +
                ", nextAction='" + nextAction + '\'' +
                ", imagecodeType='" + imagecodeType + '\'' +
                ", checkCodeUrl='" + checkCodeUrl + '\'' +
                ", checkCodeGuid='" + checkCodeGuid + '\'' +
                ", prompt_msg='" + prompt_msg + '\'' +
                ", subDesc='" + subDesc + '\'' +
                ", sdg_height='" + sdg_height + '\'' +
                ", sdg_width='" + sdg_width + '\'' +
                '}';
    }

    public String getIsNewAccount() {
        return isNewAccount;
    }

    public void setIsNewAccount(String isNewAccount) {
        this.isNewAccount = isNewAccount;
    }

    public String getSdg_height() {
        return sdg_height;
    }

    public void setSdg_height(String sdg_height) {
        this.sdg_height = sdg_height;
    }

    public String getSdg_width() {
        return sdg_width;
    }

    public void setSdg_width(String sdg_width) {
        this.sdg_width = sdg_width;
    }

    public String getRealInfo_force() {
        return realInfo_force;
    }

    public void setRealInfo_force(String realInfo_force) {
        this.realInfo_force = realInfo_force;
    }

    public String getRealInfo_status() {
        return realInfo_status;
    }

    public void setRealInfo_status(String realInfo_status) {
        this.realInfo_status = realInfo_status;
    }

    public String getRealInfo_force_pay() {
        return realInfo_force_pay;
    }

    public void setRealInfo_force_pay(String realInfo_force_pay) {
        this.realInfo_force_pay = realInfo_force_pay;
    }

    public String getRealInfo_status_pay() {
        return realInfo_status_pay;
    }

    public void setRealInfo_status_pay(String realInfo_status_pay) {
        this.realInfo_status_pay = realInfo_status_pay;
    }

    public String getHas_realInfo() {
        return has_realInfo;
    }

    public void setHas_realInfo(String has_realInfo) {
        this.has_realInfo = has_realInfo;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getActivation() {
        return activation;
    }

    public void setActivation(String activation) {
        this.activation = activation;
    }

    /**
     * Null-mapping getters like this one let callers call length() or equals on the result without
     * a null check, even after setResult(null).
     */
    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserid() {
        return userid == null ? "" : userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGuestId() {
        return guestId == null ? "" : guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }



    public String getAutokey() {
        return autokey == null ? "" : autokey;
    }

    public void setAutokey(String autokey) {
        this.autokey = autokey;
    }

    public String getTicket() {
        return ticket == null ? "" : ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getSubName() {
        return subName == null ? "" : subName;
    }

    public void setSubName(String subname) {
        this.subName = subname;
    }

    /**
     * Unlike the null-mapping getters above, this returns the stored value as is, so
     * setIs_bind(null) makes it return null. The same holds for every String getter from here down
     * and for the getters declared before getResult.
     */
    public String getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(String is_bind) {
        this.is_bind = is_bind;
    }

    /**
     * Reads the guestId field directly rather than through getGuestId, so it expects guestId to be
     * non-null. With the default "" it returns false, and with "12" it returns true whatever
     * userid holds.
     */
    public boolean isGuest() {
        if (guestId.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * @return 是否存在小号
     */
    public int getHasExtendAccs() {
        return hasExtendAccs;
    }

    /**
     * Stores any int; nothing here limits it to the 0 and 1 described on the field.
     */
    public void setHasExtendAccs(int hasExtendAccs) {
        this.hasExtendAccs = hasExtendAccs;
    }

    public String getNextAction() {
        return nextAction;
    }

    public void setNextAction(String nextAction) {
        this.nextAction = nextAction;
    }

    public String getImagecodeType() {
        return imagecodeType;
    }

    public void setImagecodeType(String imagecodeType) {
        this.imagecodeType = imagecodeType;
    }

    public String getCheckCodeGuid() {
        return checkCodeGuid;
    }

    public void setCheckCodeGuid(String checkCodeGuid) {
        this.checkCodeGuid = checkCodeGuid;
    }

    public String getCheckCodeUrl() {
        return checkCodeUrl;
    }

    public void setCheckCodeUrl(String checkCodeUrl) {
        this.checkCodeUrl = checkCodeUrl;
    }

    public String getNoPassword() {
        return noPassword;
    }

    public void setNoPassword(String noPassword) {
        this.noPassword = noPassword;
    }

    public String getPrompt_msg() {
        return prompt_msg;
    }

    public void setPrompt_msg(String prompt_msg) {
        this.prompt_msg = prompt_msg;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public void setSubDesc(String subDesc) {
        this.subDesc = subDesc;
    }
}
