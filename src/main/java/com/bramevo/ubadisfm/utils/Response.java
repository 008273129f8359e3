/*
 * Holds what JsonResolveUtils.toResponse builds. Top-level fields such as code and desc are filled
 * through their setters, beans built from the data section sit in datas through put, and plain
 * data values sit in dataValue through addDataValue. A lookup of an absent key returns null.
 */
package com.bramevo.ubadisfm.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class Response {

	private HashMap<String, Object> datas = new HashMap<String, Object>();

	public void put(String key, Object value) {
		this.datas.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		if (this.datas.containsKey(key)) {
			return (T) this.datas.get(key);
		} else {
			return null;
		}
	}

	/**
	 * 额外添加为了在data中返回string
	 */
	private HashMap<String, Object> dataValue = new HashMap<String, Object>();
	
	public void addDataValue(String key, Object value){
		this.dataValue.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getDataValue(String key){
		if (this.dataValue.containsKey(key)) {
			return (T) this.dataValue.get(key);
		} else {
			return null;
		}
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		// A null or blank code is ignored, so code keeps its earlier value, which starts as the
		// empty string.
		if ((code != null) && (!"".equals(code.trim()))) {
			this.code = code;
		}
	}

	private String action = "";
	private String desc = "";
	private String type = "";

	private String code = "";

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		// A null or empty desc leaves the earlier value in place.
		if (!TextUtils.isEmpty(desc)) {
			this.desc = desc;
		}
	}
	
	public static final String TOKEN = "token";
	public static final String USERID = "userId";
	public static final String VERSION = "version";
	public static final String APPLYAUTHENTICATEID = "applyAuthenticateId";
	public static final String ISDOCTOR = "isDoctor";
	public static final String ISEXPERT = "isExpert";
	public static final String PORTRAIT = "portrait";
	public static final String DOWNLOAD = "download";
	public static final String WAY = "way";
}
