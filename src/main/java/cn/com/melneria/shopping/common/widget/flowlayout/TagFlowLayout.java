package cn.com.melneria.shopping.common.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FlowLayout of tags from a TagAdapter. Each tag sits in a frame that carries its selected state
 * (shared with the tag's own views) and reports taps to the OnTagClickListener. Selection changes
 * only through doSelect.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            FrameLayout tagFrame = new FrameLayout(getContext());
            // The frame takes the tag's own size and margins; the tag fills the frame.
            if (tagView.getLayoutParams() != null) {
                tagFrame.setLayoutParams(generateLayoutParams(tagView.getLayoutParams()));
            }
            tagView.setDuplicateParentStateEnabled(true);
            tagFrame.addView(tagView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            addView(tagFrame);
            if (mTagAdapter.setSelected(i, mTagAdapter.getItem(i))) {
                tagFrame.setSelected(true);
                mTagAdapter.onSelected(i, tagView);
            }
            tagFrame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    /**
     * Toggles the selection of the tag at position and tells the adapter.
     */
    public void doSelect(int position) {
        View tagFrame = getChildAt(position);
        View tagView = ((FrameLayout) tagFrame).getChildAt(0);
        if (tagFrame.isSelected()) {
            tagFrame.setSelected(false);
            mTagAdapter.unSelected(position, tagView);
        } else {
            tagFrame.setSelected(true);
            mTagAdapter.onSelected(position, tagView);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, TagFlowLayout parent);
    }
}
