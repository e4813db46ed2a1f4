package com.galmera.gameplus.impl.object;

/**
 * 修改小号的应答，没有读取的字段。
 */
public class ModifyExtendAccResponse {
}
