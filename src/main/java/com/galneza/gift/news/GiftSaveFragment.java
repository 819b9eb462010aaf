/*
 * Runs the same paged loading as the news page, but against the claimed-gift call. It keeps
 * GiftListInfo items in a list shared with a GiftListAdapter in its card-number form. Every load
 * first needs AppConfig.uid, and a missing uid only resets the indicators. Both a refresh and the
 * page becoming visible reload page 1.
 */
package com.galneza.gift.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galneza.config.AppConfig;
import com.galneza.http.ApiRequestListener;
import com.galneza.sdk.SiJiuSDK;
import com.galneza.user.ListViewRefreshMore;

import java.util.ArrayList;
import java.util.List;

/**
 * Claimed gifts of the logged-in player with their card numbers, reloaded each time the page is
 * shown and on refresh; load-more appends the next page. With no uid it asks the player to log in.
 */
public class GiftSaveFragment extends BaseFragment {
	private ListViewRefreshMore list;
	private View progress;
	private final List<GiftListInfo> data = new ArrayList<GiftListInfo>();
	private GiftListAdapter adapter;
	private int pageIndex = 1;
	private int pageSize = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppConfig.resourceId(getActivity(), "sjgift_news_progress_refreshmore", "layout"), null);
		list = (ListViewRefreshMore) view.findViewById(AppConfig.resourceId(getActivity(), "gift_refresh_list", "id"));
		progress = view.findViewById(AppConfig.resourceId(getActivity(), "myprogressbar", "id"));
		adapter = new GiftListAdapter(getActivity(), AppConfig.resourceId(getActivity(), "sjgift_list", "layout"), data, "giftSave", null);
		list.setAdapter(adapter);
		list.setOnRefreshListener(new ListViewRefreshMore.OnRefreshLoadingMoreListener() {
			@Override
			public void onRefresh() {
				load(1);
			}

			@Override
			public void onLoadMore() {
				load(pageIndex + 1);
			}
		});
		load(1);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager can call this before onCreateView has run; list is still null then, and this
		// check keeps load from touching views that are not there yet.
		if (isVisibleToUser && list != null) {
			load(1);
		}
	}

	private void load(final int page) {
		// Both an empty uid and a null uid count as logged out.
		if ("".equals(AppConfig.uid) || AppConfig.uid == null) {
			progress.setVisibility(View.GONE);
			list.onRefreshComplete();
			list.onLoadMoreComplete(false);
			// Only the page the player is looking at shows the warning, so a pager loading this
			// page while it is hidden shows no toast.
			if (getUserVisibleHint() && isResumed()) {
				showMsg("您的账号未登陆，请先登录！");
			}
			return;
		}
		SiJiuSDK.get().startGetedGift(getActivity(), AppConfig.appId, AppConfig.appKey, AppConfig.uid, page, pageSize, new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				progress.setVisibility(View.GONE);
				list.onRefreshComplete();
				list.onLoadMoreComplete(false);
				// WebApi.parse returns null when the server's code is not 0, so null means the
				// request was refused, not that the list is empty.
				if (obj == null) {
					showMsg("获取失败!");
					return;
				}
				List<GiftListInfo> gifts = (List<GiftListInfo>) obj;
				if (page == 1) {
					data.clear();
				} else if (gifts.isEmpty()) {
					showMsg("亲，没有更多数据了!");
				}
				// As on the news page, only a non-empty page moves pageIndex, so the next
				// load-more retries the same page.
				pageIndex = gifts.isEmpty() ? pageIndex : page;
				data.addAll(gifts);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int statusCode) {
				progress.setVisibility(View.GONE);
				list.onRefreshComplete();
				list.onLoadMoreComplete(false);
				showMsg("请求错误，请重试!");
			}
		});
	}
}
