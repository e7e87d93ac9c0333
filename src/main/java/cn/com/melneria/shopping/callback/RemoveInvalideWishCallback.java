package cn.com.melneria.shopping.callback;

public interface RemoveInvalideWishCallback {

    // 从失效列表中删除心愿
    void onRemove(int position);

}
