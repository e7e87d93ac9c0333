/*
 * Public-field holder for one search filter choice and its selected flag.
 */
package cn.com.melneria.shopping.model;

/**
 * 商品搜索筛选项（商城、分类、优惠）
 */
public class FilterOption {

    public String id;
    public String name;
    public boolean isSelected;
}
