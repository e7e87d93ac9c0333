/*
 * An image view that switches between selected and unselected drawables, looked up by a name built
 * from its tag and a sex value. switchSelectBackground flips the selection flag and loads the
 * matching drawable. setSelect and setSex only change state, so the image changes on the next
 * switch.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class SelImageView extends ImageView {
    private boolean isSelect= false;//默认未选中
    public static final int MAN=1;
    public static final int WOMEN=2;
    private int sex=MAN;//默认为男性
    public SelImageView(Context context) {
        super(context);
    }
    public SelImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public SelImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
     public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public boolean isSelect() {
        return isSelect;
    }
    public void setSelect(boolean selected) {
        isSelect = selected;
    }
    //设置图片是选择不同背景图
    public String switchSelectBackground(){
        // The tag must be a String or the cast throws. A null or empty tag leaves both image and
        // state unchanged and is returned as is.
        String tag = (String) getTag();
        if(!TextUtils.isEmpty(tag)){
            // Loads the drawable for the opposite of the current state, then flips the flag. For
            // example, sex MAN, tag "a" and unselected loads sel_man_a_selected and becomes
            // selected. Any sex other than MAN uses the sel_w_ prefix.
            if(isSelect){
                if(sex==MAN){
                    setImageResource(getResId("sel_man_"+tag+"_noselect"));
                }else{
                    setImageResource(getResId("sel_w_"+tag+"_noselect"));
                }
                isSelect =false;
            }else{
                if(sex==MAN){
                    setImageResource(getResId("sel_man_"+tag+"_selected"));
                }else{
                    setImageResource(getResId("sel_w_"+tag+"_selected"));
                }
                isSelect =true;
            }
        }
        return tag;
    }
    //获取图片的资源
    public int getResId(String resName)  {
        // Looks the name up among this package's drawables at runtime; getIdentifier returns 0
        // when no drawable has that name.
        return this.getContext().getResources().getIdentifier(resName, "drawable", this.getContext().getPackageName());
    }
}
