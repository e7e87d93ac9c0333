/*
 * Classifies a string as a JSON object, a JSON array or neither by looking only at its first
 * non-whitespace character. The two boolean helpers compare against that result. The body is never
 * parsed, so "{oops" still counts as an object.
 */
package cn.com.melneria.shopping.common.utils;

/**
 * JSON类型判断
 */
public class JsonTypeUtils {



    /**
     * 获取json类型
     * @param json
     * @return
     */
    public static JSON_TYPE getJsonType(String json){
        // Empty input is reported as JSON_ERROR before any character is read.
        if(StringUtils.isEmpty(json)){
            return JSON_TYPE.JSON_ERROR;
        }
        // Leading whitespace is trimmed first. For "  [1,2]" the first character is '[', which
        // gives JSON_ARRAY.
        char[] strChar = json.trim().substring(0, 1).toCharArray();
        char firstChar = strChar[0];
        return (firstChar == '{' ? JSON_TYPE.JSON_OBJECT : (firstChar == '[' ? JSON_TYPE.JSON_ARRAY : JSON_TYPE.JSON_ERROR));
    }

    /**
     * 是否是json实体类型
     * @param json
     * @return
     */
    public static boolean isJsonObject(String json){
        JSON_TYPE jsonType = getJsonType(json);
        return jsonType == JSON_TYPE.JSON_OBJECT;
    }


    /**
     * 是否是json数组类型
     * @param json
     * @return
     */
    public static boolean isJsonArray(String json){
        JSON_TYPE jsonType = getJsonType(json);
        return jsonType == JSON_TYPE.JSON_ARRAY;
    }


    /**
     * JSON类型
     */
    public enum JSON_TYPE {
        JSON_OBJECT, JSON_ARRAY, JSON_ERROR
    }
}
