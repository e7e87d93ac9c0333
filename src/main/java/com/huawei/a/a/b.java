/*
 * Static entry points that hold no state and forward to the object returned by
 * com.huawei.a.e.a.a().f(). Only a() reads from com.huawei.a.e.a.a() itself, and b(false) forwards
 * nothing.
 */
package com.huawei.a.a;

import java.util.Set;

public abstract class b
{
    public static Set<String> a()
    {
        return com.huawei.a.e.a.a().b();
    }
    
    /**
     * The account, token, device id, device name and region setters each pass their argument
     * unchanged to a different method on the same delegate.
     */
    public static void a(String account){
    	com.huawei.a.e.a.a().f().m(account);
    }
    
    public static void a(boolean enabled)
    {
        com.huawei.a.e.a.a().f().a(enabled);
    }
    
    public static String b()
    {
        return com.huawei.a.e.a.a().f().e();
    }
    
    public static String b(boolean optionalValue)
    {
        // With false, returns an empty string without touching the delegate. With true, makes the
        // same call as h().
        if (optionalValue)
        {
            return com.huawei.a.e.a.a().f().m();
        }
        return "";
    }
    
    public static void b(String token)
    {
        com.huawei.a.e.a.a().f().h(token);
    }
    
    public static String c(){
    	return com.huawei.a.e.a.a().f().h();
    }
    public static void c(String deviceId)
    {
        com.huawei.a.e.a.a().f().j(deviceId);
    }

    public static String d() {
        return com.huawei.a.e.a.a().f().i();
    }
    
    public static void d(String deviceName)
    {
        com.huawei.a.e.a.a().f().g(deviceName);
    }
    
    public static String e()
    {
        return com.huawei.a.e.a.a().f().j();
    }
    
    public static void e(String region)
    {
        com.huawei.a.e.a.a().f().i(region);
    }

    public static String f() {
        return com.huawei.a.e.a.a().f().k();
    }

    public static boolean g(){
    	return com.huawei.a.e.a.a().f().l();
    }
    
    public static String h(){
    	return com.huawei.a.e.a.a().f().m();
    }
    
    public static String i(){
    	return com.huawei.a.e.a.a().f().p();
    }
    
    public static int j(){
    	return com.huawei.a.e.a.a().f().a();
    }
    
    public static int k(){
    	return com.huawei.a.e.a.a().f().b();
    }
}
