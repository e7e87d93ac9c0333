/*
 * Declares an empty utility class that has no fields or methods.
 */
package cn.com.melneria.shopping.common.utils;

public class CountUtils {
}
