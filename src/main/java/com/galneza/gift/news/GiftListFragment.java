/*
 * A paged list of gifts. onCreateView requests the current page, five items per page, and the SDK
 * callback posts the result to a main-thread Handler through sendData. The handler uses the
 * isRefresh and isLoadMore flags to choose between rebuilding the list through initPage and
 * appending to the shown data. Tapping a gift's button claims it when a uid is set and shows a
 * login prompt otherwise. A successful claim opens a dialog whose copy button puts the first
 * claimed gift's card number on the clipboard. onDestroy cancels both network tasks and dismisses
 * any open dialog.
 */
package com.galneza.gift.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galneza.common.TipsDialog;
import com.galneza.config.AppConfig;
import com.galneza.http.ApiAsyncTask;
import com.galneza.http.ApiRequestListener;
import com.galneza.sdk.SiJiuSDK;
import com.galneza.user.ListViewRefreshMore;

import java.util.List;

public class GiftListFragment extends BaseFragment{
	private ListViewRefreshMore list;
	/**
	 * One-based page number sent with each list request. A pull-to-refresh resets it to 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 5;
	/**
	 * These flags tell the handler which kind of request the next list result answers. When
	 * neither is set, it is the first load and the result simply replaces the list.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private LinearLayout progress;
	/**
	 * This is the same list object the adapter shows. initPage stores the received list here, and
	 * load-more appends to it in place.
	 */
	private List<GiftListInfo> data;
	private List<GetListGift> claimedGifts;
	private GiftListAdapter giftAdapter;
	private TipsDialog dialog;
	private Toast mToast;
	private ApiAsyncTask giftListTask;
	private ApiAsyncTask claimTask;
	private GiftListDialog giftDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(AppConfig.resourceId(getActivity(), "sjgift_news_progress_refreshmore", "layout"), null);
		list = (ListViewRefreshMore) view.findViewById(AppConfig.resourceId(getActivity(), "gift_refresh_list", "id"));
		progress = (LinearLayout) view.findViewById(AppConfig.resourceId(getActivity(), "myprogressbar", "id"));
		// The request uses the current pageIndex. The result arrives later through handler, which
		// is what first builds the adapter.
		httpGift(pageIndex,pageSize);
		return view;
	}

	/**
	 * Each call makes a new adapter and sets the refresh listener again, so a refresh replaces
	 * both rather than updating the old adapter.
	 */
	private void initPage(List<GiftListInfo> gifts,String tag){
		try {
			data = gifts;
			giftAdapter = new GiftListAdapter(getActivity(),AppConfig.resourceId(getActivity(), "sjgift_list", "layout"), data, tag,new GiftListAdapter.GiftListener() {

				@Override
				public void onClick(View v, String giftId) {
					userClickGiftBtn(giftId);
				}
			});
			list.setAdapter(giftAdapter);
			list.setOnRefreshListener(new ListViewRefreshMore.OnRefreshLoadingMoreListener() {

				@Override
				public void onRefresh() {
					isRefresh = true;
					pageIndex = 1;
					httpGift(pageIndex,pageSize);
				}

				@Override
				public void onLoadMore() {
					isLoadMore = true;
					// The page index is raised before the response arrives. A failed load-more rolls
					// it back; an empty one does not.
					pageIndex++;
					httpGift(pageIndex,pageSize);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void httpGift(int pageindex,int pagesize){
		giftListTask= SiJiuSDK.get().startGiftList(getActivity(), AppConfig.appId, AppConfig.appKey, pageindex, pagesize,new ApiRequestListener(){

			@Override
			public void onSuccess(Object obj) {
				// A null result is sent as code 1 and handled like a request error.
				if (obj!=null) {
					sendData(0, obj, handler);
				}else {
					sendData(1, "获取失败!", handler);
				}

			}

			@Override
			public void onError(int statusCode) {
				sendData(1, "请求错误，请重试!", handler);
			}
			
		}); 
	}

	/**
	 * Network callbacks post here and are handled on the main thread. Code 0 is list data, 1 a failed
	 * list request's message, 2 a failed claim's message, and 7 is the claimed-gift result.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress bar is hidden on every message, whether it carries data or an error.
			progress.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				List<GiftListInfo> gift = (List<GiftListInfo>) msg.obj;
				if (isRefresh) {
					isRefresh = false;
					list.onRefreshComplete();
					// Load-more is also marked complete after a refresh, so the footer does not
					// stay busy.
					list.onLoadMoreComplete(false);
					initPage(gift,"giftList");
					updateAdapter();
				}else if (isLoadMore) {
					isLoadMore = false;
					// For example, loading page 2 that returns 5 gifts appends them, giving 10
					// rows. If the page is empty, nothing is added and a toast is shown.
					int size = gift.size();
					if (size!=0) {
						for (int i = 0; i <size; i++) {
							data.add(gift.get(i));
						}
						updateAdapter();
					}else {
						showToast(getActivity(), "亲，没有更多数据了!", Toast.LENGTH_SHORT);
					}
					list.onLoadMoreComplete(false);
				}else {
					initPage(gift,"giftList");
				}
				break;
			case 1:
				// A failed list request ends its refresh or load-more, so the next result is not
				// taken for it.
				if (isLoadMore) {
					pageIndex--;
				}
				isRefresh = false;
				isLoadMore = false;
				list.onRefreshComplete();
				list.onLoadMoreComplete(false);
				showMsg((String)msg.obj);
				break;
			case 2:
				showMsg((String)msg.obj);
				break;
			case 7:
				List<GetListGift> claimed = (List<GetListGift>) msg.obj;
				// The "get_success" tag is what makes the copy button in dialogTips place the card
				// number on the clipboard.
				dialogTips(claimed,"get_success");
				break;
			}
		}
	};
	
	/**
	 * The task is kept so that the wait dialog's click and onDestroy can cancel it.
	 */
	public void claimGift(String giftId){
		claimTask = SiJiuSDK.get().startGetGift(getActivity(), AppConfig.appId, AppConfig.appKey, AppConfig.uid, giftId, new ApiRequestListener() {

			@Override
			public void onSuccess(Object obj) {
				// The dialog is created after claimGift starts the request, so a callback that
				// arrives first would see a null or stale dialog.
				dialog.dismiss();
				if (obj != null) {
					sendData(7, obj, handler);
				}


			}

			@Override
			public void onError(int statusCode) {
				dialog.dismiss();
				sendData(2, "请求错误，请重试!", handler);

			}
		});
	}
	
	public void userClickGiftBtn(final String giftId){
		// An empty uid means no one is logged in, and only the login prompt is shown.
		if (!"".equals(AppConfig.uid)) {
			claimGift(giftId);
			dialog = new TipsDialog(getActivity(), AppConfig.resourceId(getActivity(), "Sj_MyDialog", "style"), new TipsDialog.DialogListener() {

				@Override
				public void onClick() {
					if (claimTask!=null) {
						// Clicking the wait dialog cancels the pending claim request.
						claimTask.cancel(true);
					}
				}
			});
			dialog.show();
			dialog.setCancelable(true);
		}else {
			userWithoutUid();
		}
	}
	
	public void userWithoutUid(){
		String tag = "uid is empty";
		String info = "您的账号未登陆，请先登录！";
		// This prompt only reacts to its close button. Any other view in the dialog leaves it
		// open.
		giftDialog = new GiftListDialog(getActivity(), AppConfig.resourceId(getActivity(), "Sj_MyDialog", "style"), AppConfig.resourceId(getActivity(), "sjgift_dialog", "layout"),info,tag, new GiftListDialog.Phonelistener() {
			@Override
			public void onClick(View v,String codeString,String from) {
				if (v.getId()==AppConfig.resourceId(getActivity(), "gift_dialog_close", "id")) {
					giftDialog.dismiss();
				}
			}
		});
		giftDialog.show();
		
	}
	
	public void dialogTips(List<GetListGift> gifts,String result){
		
		giftDialog = new GiftListDialog(getActivity(), 
				AppConfig.resourceId(getActivity(), "Sj_MyDialog", "style"),
				AppConfig.resourceId(getActivity(), "sjgift_dialog", "layout"), 
				gifts, result, new GiftListDialog.Phonelistener2() {

					@Override
					public void onClick(View v, List<GetListGift> datainfos, String from) {
						if (v.getId()==AppConfig.resourceId(getActivity(), "gift_dialog_close", "id")) {
							giftDialog.dismiss();
						}else if (v.getId()==AppConfig.resourceId(getActivity(), "gift_dialog_copy", "id")) {
							if ("get_success".equals(from)) {
								ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(FragmentActivity.CLIPBOARD_SERVICE);
								claimedGifts = datainfos;
								// Only the first entry of the claimed list is copied.
								GetListGift gInfo = claimedGifts.get(0);
								clip.setText(gInfo.getCardNumber());
								// The copy message goes to myHandler rather than handler, because
								// handler's code 1 would end a refresh or load-more and could move
								// pageIndex back.
								sendData(1, "复制成功!", myHandler);
							}
							giftDialog.dismiss();
						}
					}
				});
		giftDialog.show();
	}
	
	/**
	 * Shows the message carried by codes 0, 1 and 2 as a toast through showMsg. Code 3 does
	 * nothing.
	 */
	private Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showMsg((String)msg.obj);
			case 2:
				showMsg((String)msg.obj);
				break;
			case 1:
				showMsg((String)msg.obj);
				break;
			case 3:
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tasks are cancelled so their callbacks do not post to this fragment after it is gone.
		if (giftListTask!=null) {
			giftListTask.cancel(true);
		}
		if (claimTask!=null) {
			claimTask.cancel(true);
		}
		if (dialog!=null) {
			dialog.dismiss();
		}
		if (giftDialog!=null) {
			giftDialog.dismiss();
		}
	}
	
	public void updateAdapter() {
		// The adapter exists only once the first list result has passed through initPage.
		if(giftAdapter != null) {
			giftAdapter.notifyDataSetChanged();
		}
	}
}
