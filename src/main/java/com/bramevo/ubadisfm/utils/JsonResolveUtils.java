/*
 * Maps JSON text onto objects by reflection, matching each JSON key to a set method named after
 * it. parseJsonToResponse parses the text and hands it to toResponse, which sets top-level keys
 * directly and sends the "data" value to parseJsonBean or toBeanArray. Those build nested beans
 * through toBean and parseBeanArray, choosing each class with DATA.fromId, and store them with
 * putter. An error on one key is printed and that key is skipped, so a result may be only partly
 * filled.
 */
package com.bramevo.ubadisfm.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResolveUtils {
	
	private static final String PUT = "put";
	
	private static final String SET = "set";
	//解析json字符串为一个response
	public static <T> T parseJsonToResponse(String response,Class<T> cls){
		// Stays null when response is null or parsing fails, because every exception is printed
		// rather than thrown.
		T t = null;
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				t= toResponse(json, cls);
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (InstantiationException e) {
				e.printStackTrace();
			}catch (IllegalAccessException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}
	//json对象转换成Response
	public static <T> T toResponse(JSONObject json,Class<T> cls) throws IllegalAccessException, InstantiationException{
		Iterator<?> iterator = null;
		T t= null;
		if (json != null) {
			iterator = json.keys();
			// cls needs an accessible no-argument constructor; otherwise newInstance throws out of
			// this method before any key is read.
			t = cls.newInstance();
		}else {
			return t;
		}
		while (iterator.hasNext()) {
			try {
				String key = (String) iterator.next();
				Object value = json.get(key);
				if (value!=null) {
					// Keys other than "data" go straight to setter, e.g. "code":"0" ends in
					// setCode("0").
					if (!key.equals("data")) {
						//key不为data时直接设置
						setter(t, key, value);
					}else{
						//如果key为data的处理方式处理
						if (value instanceof JSONObject) {
							parseJsonBean((JSONObject) value, t);
						}else if (value instanceof JSONArray) {
							// A data array is merged element by element into the same target
							// rather than turned into a list.
							toBeanArray((JSONArray) value, t);
						}else {
							setter(t, key, value);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return t;
	}
	//解析jsonobject对象
	public static <T> void parseJsonBean(JSONObject json,T t){
		Iterator<?> iterator = null;
		if (json != null) {
			iterator = json.keys();
		}else {
			return;
		}
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			try {
				Object value = json.get(key);
				if (value != null) {
					if (value instanceof JSONObject) {
						// A nested object is kept only when DATA.fromId knows its key; other keys
						// are dropped without any message.
						DATA entry = DATA.fromId(key);
						if (entry != null) {
							Object entity = toBean((JSONObject) value, entry.getClzss());
							putter(t, entity.getClass(), key,entity);
						}
					}else if (value instanceof JSONArray) {
						DATA entry = DATA.fromId(key);
						if (entry != null) {
							ArrayList<Object> array = parseBeanArray((JSONArray) value, entry.getClzss());
							putter(t, array.getClass(), key,array);
						}
					}else {
						// For a Response, plain values under data go to addDataValue, so they are
						// read back with getDataValue and not with get.
						if (t instanceof Response) {
							setDataString(t,key,value.toString());
						}else{
							putter(t, value.getClass(), key,value);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static <T> void setDataString(Object t, String key,String value) {
		if (value!=null) {
			try{
				// Found by name with (String, Object) parameters, so any target class that has
				// such an addDataValue method is accepted.
				Method method = t.getClass().getMethod("addDataValue",new Class[]{String.class,Object.class});
				method.invoke(t,new Object[]{key,value});
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//解析json数据到泛型对象中
	public static <T> T toBean(JSONObject json,Class<T> cls) throws IllegalAccessException, InstantiationException{
		Iterator<?> iterator = null;
		T t = null;
		if (json != null) {
			iterator = json.keys();
			t = cls.newInstance();
		}else {
			return t;
		}
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			try {
				Object value = json.get(key);
				if (value != null) {
					if (value instanceof JSONObject) {
						DATA entry = DATA.fromId(key);
						if (entry != null) {
							Object entity = toBean((JSONObject) value, entry.getClzss());
							putter(t, entity.getClass(), key,entity);
						}
					}else if (value instanceof JSONArray) {
						DATA entry = DATA.fromId(key);
						if (entry != null) {
							ArrayList<Object> array = parseBeanArray((JSONArray) value, entry.getClzss());
							putter(t, array.getClass(), key,array);
						}
					}else {
						// getMethod needs a set method whose parameter is exactly the value's
						// runtime class, e.g. setAge(Integer) for a JSON number parsed as Integer;
						// setAge(int) is not found, and the key is skipped after a printed stack
						// trace.
						setter(t, key, value);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}
	//解析json数组到泛型数据中
	public static <T> ArrayList<Object> parseBeanArray(JSONArray jsonarr,Class<T> cls){
		ArrayList<Object> array = new ArrayList<Object>();
		if (jsonarr != null && jsonarr.length()>0) {
			array = new ArrayList<Object>();
		}else {
			return array;
		}
		int count = jsonarr.length();
		for (int i = 0; i < count; i++) {
			Object value;
			try {
				value = jsonarr.get(i);
				// Scalars are added as they are; any other element becomes a fresh cls instance,
				// filled through parseJsonBean or toBeanArray when it is an object or an array.
				if (value instanceof String || value instanceof Number || value instanceof Boolean) {
					//value 为string类型
					array.add(value);
				}else {
					T t = cls.newInstance();
					if (value instanceof JSONObject) {
						parseJsonBean((JSONObject) value, t);
					}else if (value instanceof JSONArray) {
						toBeanArray((JSONArray) value, t);
					}
					array.add(t);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return array;
	}
	//解析json数组中的元素到对象中
	public static <T> T toBeanArray(JSONArray jsonarr,T t){
		if (jsonarr != null && jsonarr.length()>0) {
		}else {
			return t;
		}
		int count = jsonarr.length();
		for (int i = 0; i < count; i++) {
			Object value;
			try {
				value = jsonarr.get(i);
				if (value instanceof JSONObject) {
					parseJsonBean((JSONObject) value, t);
				}else if (value instanceof JSONArray) {
					// Nested arrays recurse into the same target, so objects at every depth feed
					// their keys into the one t.
					toBeanArray((JSONArray) value, t);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return t;
	}
	/**
	 * 反射 获得obj方法名为get.capital(member)的返回值
	 * @param obj 对象
	 * @param member 成员名
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getter(Object obj, String member) {
		Object val = null;
		try {
			// updateFirst turns "name" into getName; any failure, including a missing getter,
			// returns null.
			Method method = obj.getClass().getMethod("get"+ updateFirst(member));
			val = method.invoke(obj);
		} catch (Exception e) {
		}
		return (T) val;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getterIgnoreCase(Object obj, String member) {
		Object val = null;
		try {
			// Unlike getter, member is appended unchanged, so "name" looks up getname while "Name"
			// looks up getName.
			Method method = obj.getClass().getMethod("get"+ member);
			val = method.invoke(obj);
		} catch (Exception e) {
		}
		return (T) val;
	}
	/**
	 * 反射 调用obj的 set.capital(value[0])(clzss)，失败时调用 put(value[0], value[1])
	 * @param obj —— set对象
	 * @param clzss —— 参数类型
	 * @param value —— value[0]为成员名，value[1]为值
	 */
	public static void putter(Object obj, Class<?> clzss, Object... value) {
		if (value != null) {
			try {
				// Tries setX(clzss) first; if that is missing or fails, it calls put(value[0],
				// value[1]), e.g. putter(response, Foo.class, "foo", foo) ends in
				// Response.put("foo", foo) when Response has no setFoo. invoke spreads value as
				// the arguments, so it must hold exactly two elements.
				Method method = obj.getClass().getMethod("set"+ 
						updateFirst((String) value[0]), clzss);
				method.invoke(obj, value[1]);
			} catch (Exception e) {
				try{
					Method method = obj.getClass().getMethod(PUT,
							value[0].getClass(), Object.class);
					method.invoke(obj, value);
				}catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	public static void setter(Object obj, String member, Object value) {
		if (value!=null) {
			try {
				Method method = obj.getClass().getMethod(SET
						+ updateFirst(member),
						value.getClass());
				method.invoke(obj, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	public static String updateFirst(String member) {
		// Only the first character is upper-cased; an empty member makes substring throw, which
		// each caller catches as a failed lookup.
		String first = member.substring(0, 1).toUpperCase();
		String suffex = member.substring(1, member.length());
		return first + suffex;
	}
}
