/*
 * Typed readers over an org.json JSONObject. Each returns the caller's default, or null for arrays
 * and objects, when the object is null or the key is missing or holds JSON null. Otherwise it
 * defers to the JSONObject getter, which throws JSONException when the value cannot be converted
 * to the requested type.
 */
package com.message.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * 获取String,值为null的话返回默认值
	 */
	public static String getString(JSONObject obj,String name,String def) throws JSONException{
		// isNull is true both for an absent key and for an explicit JSON null, so both cases
		// return the default.
		if(obj==null||obj.isNull(name)){
			return def;
		}else{
			return obj.getString(name);
		}
	}
	
	public static int getInt(JSONObject obj,String name,int def) throws JSONException{
		if(obj==null||obj.isNull(name)){
			return def;
		}else{
			return obj.getInt(name);
		}
	}
	
	public static double getDouble(JSONObject obj,String name,double def) throws JSONException{
		if(obj==null||obj.isNull(name)){
			return def;
		}else{
			return obj.getDouble(name);
		}
	}
	
	public static boolean getBoolean(JSONObject obj,String name,boolean def) throws JSONException{
		if(obj==null||obj.isNull(name)){
			return def;
		}else{
			return obj.getBoolean(name);
		}
	}
	
	public static long getLong(JSONObject obj,String name,long def) throws JSONException{
		if(obj==null||obj.isNull(name)){
			return def;
		}else{
			return obj.getLong(name);
		}
	}
	
	public static JSONArray getJSONArray(JSONObject obj,String name) throws JSONException{
		if(obj==null||obj.isNull(name)){
			// Callers must check for null here, since there is no default value.
			return null;
		}else{
			return obj.getJSONArray(name);
		}
	}
	
	public static JSONObject getJSONObject(JSONObject obj,String name) throws JSONException{
		if(obj==null||obj.isNull(name)){
			return null;
		}else{
			return obj.getJSONObject(name);
		}
	}
}
