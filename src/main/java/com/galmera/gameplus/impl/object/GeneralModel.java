package com.galmera.gameplus.impl.object;

/**
 * 发送短信等通用应答：读取的字段（nextAction、图形验证码）与登录应答相同。
 */
public class GeneralModel extends LoginInfoModel {
}
