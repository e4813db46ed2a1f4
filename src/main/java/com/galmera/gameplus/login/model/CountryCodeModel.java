/*
 * Holds a phone region as its country name, dialling code and category.
 */
package com.galmera.gameplus.login.model;

/**
 * 手机号归属地：由数组 gl_youyun_region_codes 的一项 "国家 区号 分类" 构造。
 */
public class CountryCodeModel {
	private String country;
	private String code;
	private String category;

	/**
	 * The three values are stored as given, with no parsing or checks.
	 */
	public CountryCodeModel(String country, String code, String category) {
		this.country = country;
		this.code = code;
		this.category = category;
	}

	public String getCountry() {
		return country;
	}

	public String getCode() {
		return code;
	}

	public String getCategory() {
		return category;
	}
}
