/*
 * Shows a paged list in a RefreshRecyclerNewView inside a swipe-refresh layout, fetching each page
 * with HttpUtils.get and merging the results into mData. Pull gestures, recycler loading callbacks
 * and reload clicks all lead to startRefresh or loadData(boolean). That method builds the URL from
 * the subclass's Req, and its success callback parses the page, drops items already seen, notifies
 * the adapter and ends the refresh or load-more indicator. pageNo, pageTotal, total and isLoadMore
 * are shared by the listeners and the callback. Subclasses must supply the title bar, request,
 * parsing and data hooks, and can add views to the containers found in initView.
 */
package cn.com.melneria.shopping.common.base;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.LogUtils;
import cn.com.pc.framwork.utils.app.ToastUtils;
import cn.com.pc.framwork.utils.network.NetworkUtils;
import cn.com.melneria.shopping.R;
import cn.com.melneria.shopping.common.utils.ExceptionUtils;
import cn.com.melneria.shopping.common.utils.GetPageTotalUtils;
import cn.com.melneria.shopping.common.utils.HttpUtils;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.BaseRefreshHeader;
import cn.com.melneria.shopping.common.widget.recycleview.refresh.RefreshRecyclerNewView;
import cn.com.melneria.shopping.common.widget.view.SwipeRefreshLayoutCompatHeaderControl;
import cn.com.melneria.shopping.common.widget.view.TitleBar;
import cn.com.melneria.shopping.common.widget.view.UEView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 带自定义下拉刷新Recyclerview的Fragment基类
 * 
 */
public abstract class BaseRecyclerViewListNewHeadercontrolFragment<T> extends BaseFragment {
	/**
	 * Minimum time, in ms, the ivRefreshLoad spinner stays visible after it is shown while the
	 * network is available.
	 */
	public static final long LOADING_TIME = 2000L; // 显示2000毫秒
	/**
	 * When true, req.url is requested as is, without paging or bodyMap parameters.
	 */
	protected boolean isJsonTest = false;
	/**
	 * Starts at 1. onLoadMore increments it before a request, a failed load-more rolls it back,
	 * and a successful response overwrites it with the server's "pageNo" value.
	 */
	protected int pageNo = 1; // 分页数
	protected int pageSize = 10;
	protected List<T> mData = new ArrayList<T>(); // 数据集合
	/**
	 * Mirrors mData for de-duplication, so it relies on T's equals and hashCode. It is cleared
	 * together with mData on every non-load-more success.
	 */
	private Set<T> set = new HashSet<T>(); // 数据集合set
	/**
	 * Set by the refresh and load-more entry points before loadData runs. The HTTP callback reads
	 * a copy taken when the request was sent.
	 */
	private boolean isLoadMore; // 是否加载更多
	/**
	 * When false, the page checks never switch the footer to its no-more state.
	 */
	private boolean isShowNoMore = true; // 是否显示到底了
	protected int pageTotal; // 总页数
	protected int total; // 总条目
	protected RefreshRecyclerNewView mRecyclerView; // recyclerview控件
	protected UEView mUEView; // 各种加载数据视图控件
	protected SwipeRefreshLayoutCompatHeaderControl swipeRefreshLayout;
	protected RelativeLayout reRefreshRoot;
	protected LinearLayout mTopBottom; // 下拉刷新的内层线性布局里面专用
	private LinearLayout mTopLayout;// 下拉刷新的里面第一个线性布局 内容是头部视图 会有脚注
	private LinearLayout mBottomLayout;// 下拉刷新的里面第二个线性布局

	/**
	 * Passed as isRefresh by the no-argument loadData.
	 */
	protected boolean isforceRefresh; // 是否强制刷新
	/**
	 * When true, the no-argument loadData fetches nothing.
	 */
	private boolean isLazyLoad; // 是否延迟加载

	private TitleBar mTitleBar;
	// 下拉刷新控件刷新效果 ivRefreshLoad（下拉事件，下拉进行中，下拉完成）
	protected BaseRefreshHeader topRefreshView = null;// 下拉刷新头部图片

	private ProgressBar ivRefreshLoad;

	public void setShowNoMore(boolean isShowNoMore) {
		this.isShowNoMore = isShowNoMore;
	}

	public void setForceRefresh(boolean isforceRefresh) {
		this.isforceRefresh = isforceRefresh;

	}

	public void setLazyLoad(boolean isLazyLoad) {
		this.isLazyLoad = isLazyLoad;
	}

	@Override
	protected Integer getLayoutResID() {
		return R.layout.fragment_base_refresh_recycle_new_view_list_headercontrol;
	}

	@Override
	protected void initView() {
		super.initView();
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mRecyclerView = (RefreshRecyclerNewView) findViewById(R.id.refresh);
		mTopLayout = (LinearLayout) findViewById(R.id.ll_flow_top);
		mTopBottom = (LinearLayout) findViewById(R.id.ll_top_flow_bottom);// 专门给最里面的线性布局用的
		reRefreshRoot = (RelativeLayout) findViewById(R.id.re_refresh_root);// 整个总视图
		mBottomLayout = (LinearLayout) findViewById(R.id.ll_flow_bottom);

		swipeRefreshLayout = (SwipeRefreshLayoutCompatHeaderControl) findViewById(R.id.swipe_id); // 下拉刷新布局
		// Both offsets are negative, so the start and end positions of the layout's built-in
		// indicator lie above its top edge.
		swipeRefreshLayout.setProgressViewOffset(false, -180, -300);
		mUEView = (UEView) findViewById(R.id.ueview);
		// The loading state remains until a response, a null Req or autoRefresh replaces it.
		mUEView.showLoading();

		setTitleBar(mTitleBar);

		ivRefreshLoad = (ProgressBar) findViewById(R.id.iv_refresh_load);
	}

	/**
	 * 设置下拉刷新加载动画
	 */
	private void setRefreshLoadAmin() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_round_rotate_360);
		ivRefreshLoad.startAnimation(animation);

	}

	/**
	 * Casts the spinner's layout params to the RelativeLayout type, so the spinner's parent must
	 * be a RelativeLayout.
	 */
	protected void setRefreshLoadMargintop(int topMargin) {
		if (ivRefreshLoad != null) {
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) ivRefreshLoad.getLayoutParams();
			mParams.topMargin = topMargin;
			ivRefreshLoad.setLayoutParams(mParams);
		}
	}

	/**
	 * Delay before the spinner is hidden, recomputed on every hide.
	 */
	public long loadingTime = 0;
	/**
	 * timeStart is recorded whenever the spinner is shown, and the hide path measures against it.
	 */
	private long timeStart = 0, timeEnd = 0;

	/**
	 * 
	 * @param isVisible
	 *            加载视图控件 可见性
	 */
	private void setRefreshLoadVisibleOrGone(final boolean isVisible) {
		if (ivRefreshLoad != null) {
			if (!isVisible) {
				if (NetworkUtils.isNetworkAvailable(mContext)) {
					Date dateEnd = new Date();
					timeEnd = dateEnd.getTime();
					// 如果超过了显示的时间 就让他消失
					long resultLoadTime = timeEnd - timeStart;
					// Example: the spinner was shown and the response came 500 ms later, so
					// loadingTime = 2000 - 500 = 1500 and hiding waits 1500 ms. A response after
					// 2500 ms gives 0.
					if (resultLoadTime >= LOADING_TIME) {
						loadingTime = 0; // 不再显示
					} else {
						loadingTime = LOADING_TIME - resultLoadTime;
					}

					LogUtils.i("cww", "loadingTime====" + loadingTime);
					// The Handler is bound to the calling thread's looper, and the posted runnable
					// hides the view because isVisible is false here.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ivRefreshLoad.setVisibility(isVisible ? View.VISIBLE : View.GONE);
						}
					}, loadingTime);
				} else {
					// With no network the spinner is hidden at once, with no minimum display time.
					ivRefreshLoad.setVisibility(isVisible ? View.VISIBLE : View.GONE);
				}
			} else {
				Date dateStart = new Date();
				timeStart = dateStart.getTime();
				ivRefreshLoad.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * 设置点击事件和滑动事件
	 */

	@Override
	protected void initListener() {
		super.initListener();
		// Calls loadData directly, so pageNo and isLoadMore keep whatever values they last had.
		mUEView.setOnReloadListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新显示页面的时候，全部显示加载页面
				mUEView.showLoading();
				loadData(true);
			}
		});

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 点击了下拉刷新
				LogUtils.i("mmmm", "onRefresh");
				// The subclass hook runs first. Then the spinner is shown and the list restarts
				// from page 1.
				reRefresgStart();
				setRefreshLoadVisibleOrGone(true);
				startRefresh();
			}
		});

		mRecyclerView.setLoadingListener(new RefreshRecyclerNewView.LoadingListener() {
			@Override
			public void onRefresh(Bundle bundle) {
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					// A non-empty bundle resets to page 1 and uses "key_refresh" (default true) as
					// isRefresh. A null or empty bundle goes through startRefresh.
					if (bundle != null && bundle.size() > 0) {
						pageNo = 1;
						isLoadMore = false;
						boolean refresh = bundle.getBoolean("key_refresh", true);
						loadData(refresh);
					} else {
						startRefresh();
					}
				}else {
					// Offline, no request is made and both refresh indicators are ended so they do
					// not spin forever.
					ToastUtils.showShort(getActivity(), getString(R.string.notify_no_network));
					mRecyclerView.refreshComplete();
					swipeRefreshLayout.setRefreshing(false);
				}
			}

			@Override
			public void onLoadMore() {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // pageNo is advanced before the request, and onFailure decrements it again for
                    // load-more.
                    pageNo++;
                    isLoadMore = true;
                    loadData(true);
                } else {
                    ToastUtils.showShort(getActivity(), getActivity().getString(R.string.notify_no_network));
                    mRecyclerView.loadMoreComplete();
                }
			}
		});
	}

	/**
	 * 从第一页重新刷新加载
	 */
	public void startRefresh() {
		// Resetting isLoadMore makes the success callback clear mData and the set before adding
		// the new page.
		pageNo = 1;
		isLoadMore = false;
		setRefreshLoadVisibleOrGone(true);
		loadData(true);
	}

	/**
	 * 滚动到顶部并自动刷新加载
	 */
	@Override
	public void autoRefresh(Bundle bundle) {
		// A null bundle is replaced so putBoolean below cannot fail. "key_refresh" is put only
		// after super.autoRefresh has received the bundle.
		if (bundle == null) {
			bundle = new Bundle();
		}
		super.autoRefresh(bundle);
		bundle.putBoolean("key_refresh", true);
		if (mUEView != null) {
			mUEView.hideAll();
		}
		if (mRecyclerView != null) {
			// Posted to the layout's queue. It shows the refresh indicator, scrolls to the first
			// item and then reloads page 1.
			swipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(true);
					mRecyclerView.scrollToPosition(0);
					startRefresh();
				}
			});
		}
	}

	/**
	 * Hook called on a swipe gesture, before the spinner is shown.
	 */
	protected void reRefresgStart() {

	}

	/**
	 * Hook called before each request is built, including on the null-Req path.
	 */
	protected void onChildOverrideRefreshStart() {
	}

	/**
	 * Hook called when a refresh ends on the null-Req and failure paths, and on every successful
	 * response, including load-more.
	 */
	protected void onChildOverrideRefresh() {
	}

	@Override
	protected void loadData() {

		super.loadData();
		if (!isLazyLoad) {
			loadData(isforceRefresh);
		}
	}

	/**
	 * The page guard applies only to load-more with the network available. Example: total 3 stops
	 * with the footer hidden; pageTotal 2 with pageNo now 3 switches the footer to no-more.
	 * Offline requests still proceed.
	 */
	protected void loadData(boolean isRefresh) {
		LogUtils.e("mmmm", "111");
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			LogUtils.e("mmmm", "haha111");
			// 判断是否是加载更多
			if (isLoadMore) {
				// Operator precedence makes this pageTotal < 1 || (total > 0 && total < 5).
				if (pageTotal < 1 || total > 0 && total < 5) {
					mRecyclerView.hideLoaderFooterView();
					LogUtils.e("mmmm", "haha2222");
					return;
				}
				if (pageTotal < pageNo && isShowNoMore) {
					mRecyclerView.setNoMore(true);
					LogUtils.e("mmmm", "haha3333");
					return;
				}
			}
			LogUtils.e("mmmm", "haha4444");
		}
		LogUtils.e("mmmm", "222");
		// 钩子、不是必须实现的方法
		onChildOverrideRefreshStart();

		// 请求网络
		Req req = onCreateReq();

		// 请求对象为空
		if (req == null) {

			// A null Req skips the network and only ends whichever indicator the current mode
			// started.
			mUEView.hideAll();// 将所有的控件影藏
			if (isLoadMore) {
				mRecyclerView.loadMoreComplete();
			} else {
				mRecyclerView.refreshComplete();
				swipeRefreshLayout.setRefreshing(false);
				setRefreshLoadVisibleOrGone(false);
				onChildOverrideRefresh();
			}
		} else {
			LogUtils.e("mmmm", "333");
			String httpUrl;
			if (!isJsonTest) {
				// Paging parameters always come first. Each bodyMap entry is appended as key=value,
				// URL-encoded.
				httpUrl = req.url + "?" + "pageSize=" + pageSize + "&" + "pageNo=" + pageNo;
				// Example: url ".../list", pageSize 10, pageNo 2 and bodyMap {q: "a b"} give
				// ".../list?pageSize=10&pageNo=2&q=a%20b".
				if (req.bodyMap != null) {
					for (String key : req.bodyMap.keySet()) {
						httpUrl = httpUrl.concat("&" + Uri.encode(key) + "=" + Uri.encode(req.bodyMap.get(key)));
					}
				}
			} else {
				httpUrl = req.url;
			}
			LogUtils.e("mmmm", "444");
			// Captured so the callback handles the mode that was active when the request was sent,
			// even if a later gesture changes the field.
			final boolean isLoadMore = this.isLoadMore;
			HttpUtils.get(isRefresh, httpUrl, req.headersMap, null, new HttpUtils.JSONCallback() {

				@Override
				public void onFailure(int statusCode, Exception e) {

					// 异常统一处理
					ExceptionUtils.exceptionHandler(e);
					LogUtils.e("mmmm", "5555");
					// Rolling back the page means the next load-more asks for the same page again.
					if (isLoadMore) {
						if (pageNo > 1) {
							pageNo--;
						}
						mRecyclerView.loadMoreComplete();
					} else {
						mRecyclerView.refreshComplete();
						onChildOverrideRefresh();
						swipeRefreshLayout.setRefreshing(false);
						setRefreshLoadVisibleOrGone(false);
					}
					// 没有数据时显示UEView
					if (mData.isEmpty()) {
						if (NetworkUtils.isNetworkAvailable(mContext)) {
							mUEView.showNoData();
						} else {
							mUEView.showError();
						}
						showHideUeView();
					}
				}

				@Override
				public void onSuccess(JSONObject jsonObject, HttpManager.PCResponse response) {
					int state = jsonObject.optInt("status");
					LogUtils.e("mmmm", "666");
					onChildOverrideRefresh();
					// A missing "status" reads as 0 with optInt and counts as success. A negative
					// value goes to onFailure with the "msg" text.
					if (state >= 0) {
						LogUtils.e("mmmm", "777");
						total = jsonObject.optInt("total");
						// The server's page number replaces the local one, and a missing field
						// reads as 0.
						pageNo = jsonObject.optInt("pageNo");

						// 计算页数
						pageTotal = GetPageTotalUtils.getPageTotal(total, pageSize);
						try {

							// 回调，更好控制返回
							beforeDataSet(jsonObject, isLoadMore);

							// Exceptions from the hooks or parseList are caught below and reported
							// as onFailure(-1, e).
							List<T> temp = parseList(jsonObject);

							// 如果是刷新，把before数据清了
							if (!isLoadMore) {
								mData.clear();
								set.clear();
							}

							// 去掉集合set里面的重复数据
							List<T> newData = new ArrayList<>();

							if (temp != null && !temp.isEmpty()) {
								for (T t : temp) {
									// set.add returns false for items already seen. Example: page
									// 1 gave A and B, page 2 returns B and C, so only C is
									// appended.
									if (set.add(t)) {
										newData.add(t);
									}
								}
							}

							// 添加数据之前，拿到adapter，判空
							RecyclerView.Adapter adapter = mRecyclerView.getAdapter();

							// mData grows and afterDataSet runs only when an adapter is attached,
							// but the set still records the parsed items.
							if (adapter != null) {
								mData.addAll(newData);

								afterDataSet(mData, isLoadMore);

								adapter.notifyDataSetChanged();
							}

							// 如果为空，在mData为空
							if (mData.isEmpty()) {
								mUEView.showNoData();
							} else {
								mUEView.hideAll();
							}

							// 请求成功显示现享其成的控件布局，否则隐藏
							showHideUeView();
							endDisplay(mData, isLoadMore);
							LogUtils.e("mmmm", "121212");
							// 判断是否加载更多
							if (isLoadMore) {
								// Example: with pageTotal 3, a response reporting pageNo 3 just
								// completes loading, while pageNo 4 switches the footer to
								// no-more.
								if (pageTotal < pageNo && isShowNoMore) {
									mRecyclerView.setNoMore(true);
								} else {
									mRecyclerView.loadMoreComplete();
								}
							} else {
								// 下拉刷新
								if (pageTotal > 1 || total <= 0) {
									mRecyclerView.refreshComplete();
								} else {
									mRecyclerView.setNoMore(true);
								}
								swipeRefreshLayout.setRefreshing(false);
								setRefreshLoadVisibleOrGone(false);
								LogUtils.e("mmmm", "999");
							}
						} catch (Exception e) {
							onFailure(-1, e);

						}
					} else {
						LogUtils.e("mmmm", "8888");
						onFailure(state, new Exception(jsonObject.optString("msg")));
					}
				}
			});
		}
	}

	/**
	 * Hook called after the UE view state is set on success, and on failure when mData is empty.
	 */
	protected void showHideUeView() {
	}

	/**
	 * Inflates into the top container at full width and wrap-content height.
	 */
	protected void addTopLayout(int viewResId) {
		addTopLayout(viewResId, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected void addTopView(final View view) {
		mTopLayout.addView(view);
	}

	protected void addTopLayout(int viewResId, LinearLayout.LayoutParams lp) {
		View view = View.inflate(getActivity(), viewResId, null);
		if (view != null) {
			mTopLayout.addView(view, lp);
		}
	}

	/**
	 * Returns the container, not the inflated view.
	 */
	protected View addTopBottomLayout(int viewResId) {
		return addTopBottomLayout(viewResId, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected View addTopBottomLayout(int viewResId, LinearLayout.LayoutParams lp) {
		View view = View.inflate(getActivity(), viewResId, null);
		if (view != null) {
			mTopBottom.addView(view, lp);
		}
		return mTopBottom;
	}

	/**
	 * 设置顶部下拉刷新头部，并把视图加到头部布局
	 */
	protected void addTopLayoutView(BaseRefreshHeader headerView, View view) {
		// Does nothing unless both arguments are non-null. The header is registered with the
		// recycler and the view is placed in the top container.
		if (headerView != null && view != null) {
			topRefreshView = headerView;
			mRecyclerView.setmTopRefreshHeader(topRefreshView);
			mTopLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	protected void addBottomLayout(int viewResId) {
		View view = View.inflate(getActivity(), viewResId, null);
		if (view != null) {
			mBottomLayout.addView(view);
		}
	}

	/**
	 * 设置标题栏
	 * 
	 * @param titleBar
	 */
	protected abstract void setTitleBar(TitleBar titleBar);

	/**
	 * Returning null skips the request. Req is an inner class, so subclasses create it with
	 * this.new Req(...).
	 */
	protected abstract BaseRecyclerViewListNewHeadercontrolFragment<T>.Req onCreateReq();

	/**
	 * Hook called after the UE view update, before the footer or refresh indicator is ended.
	 */
	protected void endDisplay(List<T> mData2, boolean isLoadMore) {

	}

	/**
	 * 解析列表数据（不做填充，只返回解析后的数据即可）
	 * 
	 * @param jsonObject
	 * @return
	 * @throws Exception
	 */
	protected abstract List<T> parseList(JSONObject jsonObject) throws Exception;

	/**
	 * 在解析列表数据之前，做的操作,比如取出一些其他参数
	 * 
	 * @param jsonObject
	 */
	protected abstract void beforeDataSet(JSONObject jsonObject, boolean isLoadMore);

	/**
	 * 在数据添加完毕之后，做的操作
	 * 
	 * @param mData2
	 */
	protected abstract void afterDataSet(List<T> mData2, boolean isLoadMore);

	/**
	 * url is the base address without a query. bodyMap entries become query parameters, and
	 * headersMap is passed to HttpUtils.get as is.
	 */
	public class Req {
		public String url;
		public Map<String, String> headersMap;
		public Map<String, String> bodyMap;

		public Req() {
		}

		public Req(String url, Map<String, String> headersMap, Map<String, String> bodyMap) {
			this.url = url;
			this.headersMap = headersMap;
			this.bodyMap = bodyMap;
		}

	}

}
