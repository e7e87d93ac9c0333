/*
 * Holds a text item with a selection flag and two color values; the constructor leaves selected
 * false.
 */
package cn.com.melneria.shopping.model;

public class ItemInfo {
    public String info;
    public boolean selected;
    public Integer defColor;
    public Integer selectedColor;

    public ItemInfo(String content, Integer defColor, Integer selectedColor){
        this.info = content;
        this.defColor = defColor;
        this.selectedColor = selectedColor;
    }


}
