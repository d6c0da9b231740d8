/*
 * String constants shared by the bridge code: result keys and messages such as success, error and
 * noPrivilege, plus the parameter name that carries all call arguments.
 */
package app.main;

/**
 * JSBridge 常量
 */
public class BridgeKeys {
    public static final String ALL_PARAMS = "__all_params__";
    public static final String CODE = "code";
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String NO_PRIVILEGE = "noPrivilege";
    
    /** 成功图标 */
    public static final String ICON_SUCCESS = "icon_success";
    
    public static final String WEB = "web";
}
