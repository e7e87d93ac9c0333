package cn.com.melneria.shopping.model;

/**
 * One option of the user-profile choices (sex, age, expenses, tag) read from
 * user_select_config.json: index is the key sent to the server, text the label shown.
 */
public class SelModel {

    private String index;
    private String text;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
