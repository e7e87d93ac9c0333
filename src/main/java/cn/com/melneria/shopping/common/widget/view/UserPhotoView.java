/*
 * Shows one to three round avatar images for a user or group inside a RelativeLayout. Every
 * constructor runs init, which inflates the layout into this view and then finds the three
 * CircleImageView children, so display only works after construction has stored them. display
 * picks how many slots are visible from the list size and passes each URL to ImageLoadUtils to
 * load into its slot.
 */
package cn.com.melneria.shopping.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.ImageLoadUtils;

import java.util.List;

/**
 * 功能描述：用户头像（群组头像）控件
 */
public class UserPhotoView extends RelativeLayout {

    /**
     * First slot, shown for any list of one to three URLs; the second and third slots are shown
     * only for larger lists.
     */
    private CircleImageView circleImageView1 ;
    private CircleImageView circleImageView2 ;
    private CircleImageView circleImageView3 ;
    
    /**
     * Kept so getResId can reach resources and the package name after construction.
     */
    private Context mContext;
    
    public UserPhotoView(Context context)  {
        super(context);
        init(context);
    }
    
    public UserPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this view as root attaches the layout's children here, which initView
        // then finds by id; calling initView before this would leave all three fields null.
        View.inflate(mContext, R.layout.layout_user_photo_view, this);
        
        initView();
    }
    
    /**
     * 功能：初始化控件
     */
    private void initView() {
        circleImageView1 = (CircleImageView)findViewById(R.id.iv_userphoto1);
        circleImageView2 = (CircleImageView)findViewById(R.id.iv_userphoto2);
        circleImageView3 = (CircleImageView)findViewById(R.id.iv_userphoto3);
    }
    
    /**
     * 功能：通过字符串资源名称找到资源Id
     */   
    public int getResId(String resName) {   
          
        // Looks up an "id" resource by name in the app's own package; getIdentifier returns 0 when
        // no id has that name.
        return mContext.getResources().getIdentifier(resName,"id",mContext.getPackageName());   
    }   
    
    /**
     * 功能：根据图片数量（1到3张）显示不同的头像效果
     */

    public void display(List<String> urls) {
        // Exceptions, such as a null list, are caught and printed, leaving the slots as they were.
        try {
            // Each branch shows the slots it fills and hides the rest with GONE; an empty list or
            // more than three URLs match no branch, so the previous images and visibility stay.
            if (urls.size() == 1) {
                circleImageView1.setVisibility(View.VISIBLE);
                ImageLoadUtils.disPlay(urls.get(0), circleImageView1);
                circleImageView2.setVisibility(View.GONE);
                circleImageView3.setVisibility(View.GONE);
            } else if (urls.size() == 2) {
                circleImageView1.setVisibility(View.VISIBLE);
                circleImageView2.setVisibility(View.VISIBLE);
                ImageLoadUtils.disPlay(urls.get(0), circleImageView1);
                ImageLoadUtils.disPlay(urls.get(1), circleImageView2);
                circleImageView3.setVisibility(View.GONE);
            } else if (urls.size() == 3) {
                circleImageView1.setVisibility(View.VISIBLE);
                circleImageView2.setVisibility(View.VISIBLE);
                circleImageView3.setVisibility(View.VISIBLE);
                ImageLoadUtils.disPlay(urls.get(0), circleImageView1);
                ImageLoadUtils.disPlay(urls.get(1), circleImageView2);
                ImageLoadUtils.disPlay(urls.get(2), circleImageView3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
}
