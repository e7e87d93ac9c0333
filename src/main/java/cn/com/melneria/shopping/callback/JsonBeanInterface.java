/*
 * Extends BeanInterface with a getter and setter for one held JSONObject.
 */
package cn.com.melneria.shopping.callback;

import org.json.JSONObject;

public interface JsonBeanInterface extends BeanInterface {

    public JSONObject getJSONObject();

    public void setJSONObject(JSONObject jo);

}
