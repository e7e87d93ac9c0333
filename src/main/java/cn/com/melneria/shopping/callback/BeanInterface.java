package cn.com.melneria.shopping.callback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 从JSONObject获取到的实体类需要实现该接口
 */
public interface BeanInterface extends Serializable {
    
    /**
     * 作为外部的接口，用来传出转换后的实体对象
     */
    public Object getItemBean(JSONObject jsonObject);
    
}
