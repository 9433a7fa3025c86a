package com.tortatix.veltavo.common.net;

import android.text.TextUtils;

import com.syvetro.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 封装了gson相关的工具类
 * 
 */
public class GsonUtil {
	/**
	 * Shared Gson with default settings, used by fromJsonToken, fromJsonClass and fromJsonList.
	 * The builder-based methods below create a new Gson on every call instead.
	 */
	private static Gson gson = new Gson();

	/**
	 * 利用TypeToken解析JSON
	 * <p/>
	 * 例如，<code>List<User> list = fromJsonToken(userListJson, new TypeToken<List<User>>(){})</code>
	 * 
	 * @param json		JSON字符串
	 * @param typeToken	TypeToken
	 * @return			实体对象
	 */
	public static <T> T fromJsonToken(String json, TypeToken<T> typeToken) {
		// Passing the TypeToken's Type keeps generic arguments, such as a List's element type,
		// which a plain Class argument would lose.
		return gson.fromJson(json, typeToken.getType());
	}

	/**
	 * 这里的class指的是指定类型，当类型为List类型时，慎用！
	 * <p/>
	 * 例如，<code>User user = fromJsonClass(userJson, User.class）</code>
	 * 
	 * @param json	JSON字符串
	 * @param clazz	Java类型
	 * @return		实体对象
	 */
	public static <T> T fromJsonClass(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * 使用带额外配置的GsonBuilder解析JSON字符串，json为空或解析失败时返回null
	 * 
	 * @param json	JSON字符串
	 * @param type	Java类型
	 * @return		实体对象
	 */
	public static <T> T fromJsonBuilder(String json, Type type) {
		T obj = null;
		if (!StringUtil.isEmpty(json)) {
			// Any exception while building or parsing is caught and printed, so the caller gets
			// null instead of an exception.
			try {
				GsonBuilder builder = new GsonBuilder();
				obj = builder.excludeFieldsWithoutExposeAnnotation().create().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * 实体转JSON（使用带额外配置的GsonBuilder），src为空或转换失败时返回null
	 * 
	 * @param src	实体对象
	 * @param type	Java类型
	 * @return		JSON字符串
	 */
	public static <T> String toJsonBuilder(T src, Type type) {
		String json = null;
		if (src != null) {
			try {
				GsonBuilder builder = new GsonBuilder();
				json = builder.excludeFieldsWithoutExposeAnnotation().create().toJson(src, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	/**
	 * 解析JSON列表，json为空时返回null
	 * 
	 * @param json	JSON字符串
	 * @param t		实体对象
	 */
	public static <T> List<T> fromJsonList(String json, T t) {
		Type type = TypeToken.getParameterized(List.class, t.getClass()).getType();

		// Unlike the builder-based helpers, parse exceptions here are not caught and reach the
		// caller.
		if (!TextUtils.isEmpty(json)) {
			return gson.fromJson(json, type);
		} else {
			return null;
		}
	}
	
	/**
	 * 解析JSON字符串，不带额外配置，json为空或解析失败时返回null
	 *
	 * @param json JSON字符串
	 * @param type 要转化的Java类型
	 * @return 对应于type的实例对象
	 */
	public static <T> T fromJsonPlain(String json, Type type) {
		T obj = null;
		if (!StringUtil.isEmpty(json)) {
			try {
				GsonBuilder builder = new GsonBuilder();
				// A GsonBuilder with no options creates a Gson with the same settings as the
				// shared gson field.
				obj = builder.create().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * 实体转JSON（不带额外配置）
	 * 
	 * @param type		转化成JSON的Java类型
	 * @param t			实体对象
	 * @return			JSON字符串
	 */
	public static <T> String toJsonPlain(T t, Type type) {
		String json = null;
		if (t != null) {
			try {
				GsonBuilder builder = new GsonBuilder();
				// A null src skips conversion and returns null; conversion failures also return
				// null.
				json = builder.create().toJson(t, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
