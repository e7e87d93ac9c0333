/*
 * Pairs each supported shopping-mall id with the Android package name of its app. getMallAppPkgMap
 * builds a fresh HashMap on every call. Each key is the same int id stored inside its MallAppPkg
 * value, so callers look up a package by id. Callers may change the returned map or its mutable
 * entries without affecting later calls.
 */
package cn.com.melneria.shopping.common.utils;

import android.annotation.SuppressLint;

import java.util.HashMap;

/**
 * @desc :购物商城（京东，苏宁，亚马逊...）-商城Id与包名映射
 */
public final class MallAppPkg {

    /**
     * The ids are sparse (1, 2, 4, 5, 6, 9, 12), so lookups go through map keys rather than array
     * positions.
     */
    public static final int JINGDONG = 1;
    public static final int SUNING = 2;
    public static final int AMAZON = 4;
    public static final int TMALL = 5;
    public static final int THESTORE = 6;
    public static final int DANGDANG = 9;
    public static final int TAOBAO = 12;

    public static final String JINGDONG_PKG = "com.jingdong.app.mall";
    public static final String SUNING_PKG = "com.suning.mobile.ebuy";
    public static final String GUOMEI_PKG = "com.gome.eshopnew";
    public static final String AMAZON_PKG = "cn.amazon.mShop.android";
    public static final String THESTORE_PKG = "com.thestore.main";
    public static final String DANGDANG_PKG = "com.dangdang.buy2";
    public static final String TMALL_PKG = "com.tmall.wireless";
    public static final String TAOBAO_PKG = "com.taobao.taobao";

    /**
     * 商城ID
     */
    private int mallId;

    /**
     * 商城包
     */
    private String packageName;


    public MallAppPkg(int mallId, String packageName) {
        this.mallId = mallId;
        this.packageName = packageName;
    }

    /**
     * 获取商城与包名的映射
     *
     * @return
     */
    @SuppressLint("UseSparseArrays")
    public final static HashMap<Integer, MallAppPkg> getMallAppPkgMap() {
        // The UseSparseArrays suppression covers this Integer-keyed HashMap, which lint would
        // otherwise flag in favour of SparseArray.
        HashMap<Integer, MallAppPkg> map = new HashMap<Integer, MallAppPkg>();
        MallAppPkg appPkg;

        // Seven entries are added, each keyed by the id it carries. The map key and getMallId
        // agree unless setMallId is later called on an entry.
        appPkg = new MallAppPkg(TAOBAO, TAOBAO_PKG);
        map.put(TAOBAO, appPkg);

        appPkg = new MallAppPkg(TMALL, TMALL_PKG);
        map.put(TMALL, appPkg);

        appPkg = new MallAppPkg(JINGDONG, JINGDONG_PKG);
        map.put(JINGDONG, appPkg);

        appPkg = new MallAppPkg(SUNING, SUNING_PKG);
        map.put(SUNING, appPkg);

        appPkg = new MallAppPkg(AMAZON, AMAZON_PKG);
        map.put(AMAZON, appPkg);

        appPkg = new MallAppPkg(THESTORE, THESTORE_PKG);
        map.put(THESTORE, appPkg);

        appPkg = new MallAppPkg(DANGDANG, DANGDANG_PKG);
        map.put(DANGDANG, appPkg);

        return map;
    }

    public int getMallId() {
        return mallId;
    }

    public void setMallId(int mallId) {
        this.mallId = mallId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
