/*
 * Lists device images in a three-column grid and returns the tapped one to the caller. initView
 * creates the adapter over mImageList. loadData clears and refills that same list in place from
 * MediaStore, then notifies the adapter, so it needs initView to have run first.
 */
package cn.com.melneria.shopping.module.photo;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.base.BaseActivity;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewAdapter;
import cn.com.melneria.shopping.common.widget.recycleview.BaseRecycleViewHolder;
import cn.com.melneria.shopping.common.widget.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片: 列出相册里的图片(新的在前), 点一张就把它的uri放在结果Intent的data里返回
 */
public class AlbumListActivity extends BaseActivity {

    private List<Uri> mImageList = new ArrayList<>();
    private AlbumAdapter mAdapter;

    @Override
    protected Integer getLayoutResID() {
        return R.layout.activity_album_list;
    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        super.setTitleBar(titleBar);
        titleBar.setCenterTv("选择图片");
    }

    @Override
    protected void initView() {
        super.initView();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_album);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mAdapter = new AlbumAdapter());
    }

    @Override
    protected void loadData() {
        super.loadData();
        mImageList.clear();
        // Only the _ID column is read, with rows newest first by DATE_ADDED; each id is appended
        // to the external images uri to form a content uri.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query may return null, which leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImageList.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    class AlbumAdapter extends BaseRecycleViewAdapter<Uri> {

        AlbumAdapter() {
            super(AlbumListActivity.this, mImageList, R.layout.item_album_photo);
        }

        @Override
        protected void bindView(BaseRecycleViewHolder holder, int position, final Uri data) {
            // The content uri string is passed as the image url for the holder to load.
            holder.setImageUrl(R.id.iv_photo, data.toString());
            holder.onClick(R.id.iv_photo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked uri goes back as the result Intent's data, and finish hands that
                    // result to the caller's onActivityResult.
                    setResult(RESULT_OK, new Intent().setData(data));
                    finish();
                }
            });
        }
    }
}
