package cn.com.melneria.shopping.common.utils;

/**
 * MD5 摘要（32 位小写十六进制），与框架的 MD5Utils.digest2Str 相同
 */
public class MD5Utils {

    public static String getMD5(String str) {
        return cn.com.pc.framwork.utils.operation.MD5Utils.digest2Str(str);
    }
}
