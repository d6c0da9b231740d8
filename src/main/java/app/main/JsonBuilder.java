package app.main;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 构建器
 * 用于创建标准响应格式
 */
public class JsonBuilder {
    
    // 字段名常量
    public static final String STATUS = "status";
    public static final String EXTRA = "extra";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MSG = "error_msg";
    public static final String SDK_OPEN_ID = "sdk_open_id";
    public static final String DURATION = "duration";

    /**
     * 创建状态响应
     * @param status 状态码
     * @return JSONObject {status: xxx}
     */
    public static JSONObject createStatus(int status) {
        JSONObject json = new JSONObject();
        try {
            json.put(STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 创建空对象
     * @return JSONObject {}
     */
    public static JSONObject createEmpty() {
        return new JSONObject();
    }

    /**
     * 包装扩展信息
     * @param extra 额外信息
     * @return JSONObject {extra: xxx}
     */
    public static JSONObject wrapExtra(JSONObject extra) {
        JSONObject result = new JSONObject();
        try {
            // A null extra leaves the result empty, since Android's JSONObject.put removes the key
            // for null values.
            result.put(EXTRA, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 创建错误响应
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param extra 未使用
     * @param openId 用户OpenId，大于 0 时写入
     * @return JSONObject 错误响应对象，出错时为 null
     */
    public static JSONObject createError(int errorCode, String errorMsg, String extra, long openId) {
        // extra is ignored. A null errorMsg leaves out error_msg, and an openId of 0 or less
        // leaves out sdk_open_id. Returns null if building fails, so callers must check.
        try {
            JSONObject error = new JSONObject();
            error.put(ERROR_CODE, errorCode);
            error.put(ERROR_MSG, errorMsg);
            if (openId > 0) {
                error.put(SDK_OPEN_ID, openId);
            }
            return error;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
