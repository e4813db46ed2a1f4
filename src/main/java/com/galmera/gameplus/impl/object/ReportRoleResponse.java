package com.galmera.gameplus.impl.object;

/**
 * 角色上报的应答，没有读取的字段。
 */
public class ReportRoleResponse {
}
