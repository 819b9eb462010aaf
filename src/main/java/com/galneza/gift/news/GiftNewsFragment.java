/*
 * Loads pages of news through SiJiuSDK and shows them with a SimpleAdapter over a list of string
 * maps. The first load and every refresh ask for page 1 and replace the list; load-more asks for
 * the page after pageIndex and appends to it. Both paths reset the list's header and footer on
 * success or error. A tapped item's full text is fetched by its id and shown in a dialog.
 */
package com.galneza.gift.news;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galneza.config.AppConfig;
import com.galneza.http.ApiRequestListener;
import com.galneza.sdk.SiJiuSDK;
import com.galneza.user.ListViewRefreshMore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** News page: a paged list of news (refresh, load-more); a tapped item opens its text. */
public class GiftNewsFragment extends BaseFragment {
	private ListViewRefreshMore list;
	private View progress;
	private final List<Map<String, String>> news = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	/**
	 * The last page that returned rows; an empty reply leaves it as it is. With pageIndex 3, an
	 * empty page 4 keeps it at 3, so the next load-more asks for page 4 again.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	private int id(String name) {
		return AppConfig.resourceId(getActivity(), name, "id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppConfig.resourceId(getActivity(), "sjgift_news_progress_refreshmore", "layout"), null);
		list = (ListViewRefreshMore) view.findViewById(id("gift_refresh_list"));
		progress = view.findViewById(id("myprogressbar"));
		// The map keys title, summary and time fill the three views in the same order; id stays in
		// the map for taps only.
		adapter = new SimpleAdapter(getActivity(), news, AppConfig.resourceId(getActivity(), "sjgiftnews_item", "layout"),
				new String[] { "title", "summary", "time" },
				new int[] { id("news_list_title"), id("news_list_content"), id("news_time") });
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
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
				// The list's pull header sits at position 0, so position 1 is news item 0;
				// subtracting the header count maps a tap back to its news index.
				open(news.get(position - list.getHeaderViewsCount()).get("id"));
			}
		});
		load(1);
		return view;
	}

	private void load(final int page) {
		SiJiuSDK.get().startGiftNews(getActivity(), AppConfig.appId, AppConfig.appKey, page, pageSize, new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				// The indicators are reset before the reply is read, so even a reply without data
				// leaves the list ready for another pull.
				progress.setVisibility(View.GONE);
				list.onRefreshComplete();
				list.onLoadMoreComplete(false);
				JSONArray items = ((JSONObject) obj).optJSONArray("data");
				if (items == null) {
					showMsg(((JSONObject) obj).optString("msg"));
					return;
				}
				// Page 1 clears the list first, so a refresh replaces the rows instead of doubling
				// them; an empty later page only shows a toast.
				if (page == 1) {
					news.clear();
				} else if (items.length() == 0) {
					showMsg("亲，没有更多数据了!");
				}
				pageIndex = items.length() > 0 ? page : pageIndex;
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					row.put("id", item.optString("id"));
					row.put("title", item.optString("title"));
					row.put("summary", item.optString("summary"));
					row.put("time", item.optString("time"));
					news.add(row);
				}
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

	/** Shows one news item's text in a dialog. */
	private void open(String newsId) {
		SiJiuSDK.get().startGiftContentNews(getActivity(), AppConfig.appId, AppConfig.appKey, newsId, new ApiRequestListener() {
			@Override
			public void onSuccess(Object obj) {
				JSONObject item = ((JSONObject) obj).optJSONObject("data");
				// The reply can arrive after the fragment has left its activity; then no dialog is
				// built, and showMsg, which also checks the activity, shows nothing.
				if (item == null || getActivity() == null) {
					showMsg(((JSONObject) obj).optString("msg"));
					return;
				}
				final Dialog dialog = new Dialog(getActivity(), AppConfig.resourceId(getActivity(), "Sj_MyDialog", "style"));
				dialog.setContentView(AppConfig.resourceId(getActivity(), "sjgift_news_webview", "layout"));
				((TextView) dialog.findViewById(id("gift_link_tv"))).setText(item.optString("title") + "\n\n" + item.optString("content"));
				dialog.findViewById(id("icon_back")).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			@Override
			public void onError(int statusCode) {
				showMsg("请求错误，请重试!");
			}
		});
	}
}
