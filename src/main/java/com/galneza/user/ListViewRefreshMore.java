/*
 * Tracks one pull gesture through a small state machine (DONE, PULL, RELEASE, REFRESHING) that
 * touch events drive, sliding the header into view by changing its top padding. Refresh and
 * load-more each call the listener once and then wait. The owner must call onRefreshComplete or
 * onLoadMoreComplete before the same action can fire again.
 */
package com.galneza.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galneza.config.AppConfig;

/**
 * A ListView with pull-to-refresh (drag down from the top past the header's height and let go)
 * and load-more (the footer tapped, or the list scrolled to its end).
 */
public class ListViewRefreshMore extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private OnRefreshLoadingMoreListener listener;
	private View head;
	private TextView headTips;
	private TextView footText;
	private int headHeight;
	private int state = DONE;
	private boolean loadingMore;
	/**
	 * The Y position where a drag began at the top; -1 while no drag is being tracked.
	 */
	private float startY = -1;

	public ListViewRefreshMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		head = inflater.inflate(AppConfig.resourceId(context, "sjhead", "layout"), this, false);
		headTips = (TextView) head.findViewById(AppConfig.resourceId(context, "head_tipsTextView", "id"));
		// Measuring with no size limit gives the header's natural height before layout; a top
		// padding of minus that height folds the header out of view.
		head.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = head.getMeasuredHeight();
		head.setPadding(0, -headHeight, 0, 0);
		addHeaderView(head, null, false);
		View foot = inflater.inflate(AppConfig.resourceId(context, "sjfooter_on_net", "layout"), this, false);
		footText = (TextView) foot.findViewById(AppConfig.resourceId(context, "load_more_text_view", "id"));
		foot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(foot, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		this.listener = listener;
	}

	private String text(String name) {
		return getContext().getString(AppConfig.resourceId(getContext(), name, "string"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag counts only if it starts with the list at the top, so scrolling down in the
			// middle of the list never pulls the header.
			startY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && state != REFRESHING) {
				// Finger travel is halved: with a 60px header, a 100px drag gives 50 (PULL,
				// padding -10) and a 130px drag gives 65 (RELEASE, padding 5).
				int pulled = (int) ((ev.getY() - startY) / 2);
				if (pulled > 0) {
					state = pulled >= headHeight ? RELEASE : PULL;
					headTips.setText(text(state == RELEASE ? "sjrelease_refresh" : "sjdrop_down"));
					head.setPadding(0, pulled - headHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Letting go past the header's height keeps the header fully shown until the owner
			// ends the refresh; letting go short of it folds the header back.
			if (state == RELEASE) {
				state = REFRESHING;
				headTips.setText(text("sjrefreshing"));
				head.setPadding(0, 0, 0, 0);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (state == PULL) {
				onRefreshComplete();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Whether the first row is fully shown at the top (the folded header has no height). */
	private boolean atTop() {
		// Position 1 also counts, because position 0 is the folded header.
		return getChildCount() == 0 || (getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= 0);
	}

	public void onRefreshComplete() {
		state = DONE;
		head.setPadding(0, -headHeight, 0, 0);
	}

	private void loadMore() {
		// Blocks a second request while one is still loading or a refresh is running; loadingMore
		// is cleared only in onLoadMoreComplete.
		if (listener != null && !loadingMore && state != REFRESHING) {
			loadingMore = true;
			footText.setText(text("sjloading_more"));
			listener.onLoadMore();
		}
	}

	/** Ends a load-more; hide true takes the footer's text away (nothing more to load). */
	public void onLoadMoreComplete(boolean hide) {
		loadingMore = false;
		footText.setText(hide ? "" : text("sijiu_more"));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer is the last position, so load-more fires when scrolling stops with the footer
		// in view.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
