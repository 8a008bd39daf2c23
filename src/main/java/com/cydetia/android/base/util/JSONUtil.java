/*
 * Converts between JSON text, Java objects, maps and lists through one shared Gson instance. Each
 * method returns null for null input (for the parsers, a blank string), and wraps any failure in
 * AppException with code e8003. The map and list converters work by a round trip: they serialise
 * to JSON with toJSON, then parse the text back into the target type.
 */
package com.cydetia.android.base.util;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON处理工具
 */
@SuppressWarnings("unchecked")
public class JSONUtil {

    /**
     * Created once with default settings and shared by all methods; a Gson instance may be used
     * from several threads.
     */
    private static Gson gson = new GsonBuilder().create();

    /**
     * 将JSON格式字串转换成类
     * 
     * <pre>
     * 1、使用方法： 
     *   	Company company = JSONUtil.parseJSON(jsonString,Company.class); 
     *   	或替换成ListTest test  = JSONUtil.parseJSON(Json, ListTest.class); 
     * </pre>
     * 
     * @param jsonString 待转换JSON字串
     * @param clazz 指定转换类
     */
    public static <T> T parseJSON(String jsonString, Class<T> clazz) throws AppException {
        if (StringUtil.isBlank(jsonString)) { return null; }
        try {
            return (T) gson.fromJson(jsonString, clazz);
        } catch (Exception e) {
            // The JSON text that failed to parse goes into the exception along with the cause.
            throw new AppException(ErrorCode.e8003, jsonString, e);
        }
    }
    
    /**
     * 将JSON格式字串转换成类
     * 
     * @param jsonString 待转换JSON字串
     * @param type 指定转换类
     */
    public static <T> T parseJSON(String jsonString, Type type) throws AppException {
    	if (StringUtil.isBlank(jsonString)) { return null; }
    	try {
    		// type may be a generic type, such as one from a TypeToken, so a List<Foo> keeps its
    		// element type when parsed.
    		return gson.fromJson(jsonString, type);
    	} catch (Exception e) {
    		throw new AppException(ErrorCode.e8003, jsonString, e);
    	}
    }

    /**
     * 将Java对象转换成JSON格式字串
     * 
     * @param obj 待转换的Java对象
     * @return JSON字串
     */
    public static String toJSON(Object obj) throws AppException {
        if (obj == null) return null;
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            throw new AppException(ErrorCode.e8003, e);
        }
    }

    /**
     * 将Map转换成指定类的对象
     * 
     * @param map 待转换的Map
     * @param cls 指定转换类
     */
    public static <T> T mapToBean(Map<String, Object> map, Class<T> cls) throws AppException {
        if (map == null) { return null; }
        try {
            // The map becomes a JSON object whose keys act as field names, so a key with no
            // matching field in cls is ignored and a missing key leaves that field unset.
            String json = JSONUtil.toJSON(map);
            return JSONUtil.parseJSON(json, cls);
        } catch (Exception e) {
            // Failures from toJSON or parseJSON reach here already as AppException and are wrapped
            // once more.
            throw new AppException(ErrorCode.e8003, e);
        }
    }
    
    /*
     * Java类转Map
     */
    public static Map<String, String> BeanToMap(Object bean) throws AppException {
        if (bean == null) {
            return null;
        }
        try	{
        	// The anonymous TypeToken subclass keeps the generic Map<String,String> type. Number
        	// and boolean fields come back in their string form; a nested object or array field
        	// makes Gson throw, which becomes an AppException.
        	Type typeOfT = new TypeToken<Map<String,String>>(){}.getType();
        	return gson.fromJson(JSONUtil.toJSON(bean), typeOfT);
        } catch (Exception e) {
        	throw new AppException(ErrorCode.e8003, e);
        }
    }

    /**
     * 将类集合转换成List<Map<String,String>>
     * 
     * <pre>
     * 1、使用方法：
     *  	List<Company> companyList = new ArrayList(); 
     *  	............;
     *  	List<Map<String, String>> list = JSONUtil.BeanToList(companyList);
     * </pre>
     * 
     * @param obj 待转换类集合
     */
    public static List<Map<String, String>> BeanToList(Object obj) throws AppException {
        if (obj == null) {
            return null;
        }
        try {
        	// obj must serialise to a JSON array of flat objects, such as a list of beans; a
        	// single bean serialises to an object and fails here.
        	Type typeOfT = new TypeToken<List<Map<String,String>>>(){}.getType();
        	return gson.fromJson(JSONUtil.toJSON(obj), typeOfT);
        } catch (Exception e) {
            throw new AppException(ErrorCode.e8003, e);
        }
    }

    /**
     * 将List<Map>转换成List<bean>
     */
    public static <T> List<T> ListToBean(List<Map<String, Object>> list, Class<T> cls) throws AppException {
        if (list == null) return null;
        try {
            List<T> result = new ArrayList<T>();
            for (Map<String, Object> map : list) {
                // A null element yields null from mapToBean, so result keeps a null at that
                // position and stays the same size as list.
                T object = JSONUtil.mapToBean(map, cls);
                result.add(object);
            }
            return result;
        } catch (Exception e) {
            throw new AppException(ErrorCode.e8003, e);
        }
    }
}
