/*
 * A full-screen activity that shows three fragments (news, gift list and saved gifts) in a
 * ViewPager, with three text tabs above it and a back button. Clicking a tab only moves the pager.
 * The pager's page-selected listener then restyles the tabs, so a swipe and a click end in the
 * same tab look. All layouts, ids, drawables and colours are looked up by name through
 * AppConfig.resourceId. A static instance field exposes the live activity, and onDestroy makes
 * Sjyx.icon visible again when it is set.
 */
package com.galneza.gift.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galneza.common.Sjyx;
import com.galneza.config.AppConfig;
import com.galneza.user.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends FragmentActivity implements View.OnClickListener{
	/** Static handle to the live activity, set in onCreate and cleared in its onDestroy. */
	public static  GiftActivity instance = null;
	private ViewPager viewPager;

	private MyPagerAdapter adapter;
	private List<Fragment> fragments;
	private Button recharge_bill_back_btn;
	private int DEFAULT_OFFSCREEN_PAGES = 0; 
	private TextView newsPage,giftPage,saveGiftPage;
	private boolean isVisibleToUser = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must be set before Init, because Init finds all its views in it.
		setContentView(AppConfig.resourceId(this, "sjgift_center_main", "layout"));

		instance = this; 
		Init();
		// Runs after Init, so the pager already has its adapter and page listener when page 0 is
		// requested.
		viewPager.setCurrentItem(0);
	}

	private void Init(){
		// Ids are resolved by name at run time, so a name missing from the layout gives a null
		// view and the setOnClickListener calls below fail.
		recharge_bill_back_btn = (Button) findViewById(AppConfig.resourceId(this, "recharge_bill_back_btn", "id"));
		viewPager = (ViewPager) findViewById(AppConfig.resourceId(this, "user_center_container", "id"));
		newsPage =(TextView) findViewById(AppConfig.resourceId(this, "tv_news_interface", "id"));
		giftPage =(TextView) findViewById(AppConfig.resourceId(this, "tv_gift_interface", "id"));
		saveGiftPage =(TextView) findViewById(AppConfig.resourceId(this, "tv_numberbox_interface", "id"));
		newsPage.setOnClickListener(this);
		giftPage.setOnClickListener(this);
		saveGiftPage.setOnClickListener(this);
		recharge_bill_back_btn.setOnClickListener(this);

		// List order fixes page positions: 0 is news, 1 the gift list, 2 saved gifts. onClick and
		// onPageSelected rely on these same numbers.
		fragments = new ArrayList<Fragment>();
		
		GiftNewsFragment newsFragment = new GiftNewsFragment();
		GiftListFragment listFragment = new GiftListFragment();
		GiftSaveFragment saveFragment= new GiftSaveFragment();

		fragments.add(newsFragment);
		fragments.add(listFragment);
		fragments.add(saveFragment);

		adapter = new MyPagerAdapter(getSupportFragmentManager(),fragments);
		// The limit is 3 and there are only three pages, so no page is ever beyond the limit and
		// none is torn down while swiping. Each fragment's view, and the request GiftListFragment
		// starts in onCreateView, is therefore created only once.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Every tab is set back to the unselected look first, so only the page just
				// selected keeps the highlighted drawable and white text.
				ResetLayout();
				if (position == 0) {
					newsPage.setBackgroundDrawable(getResources().getDrawable(AppConfig.resourceId(GiftActivity.this, "sjuser_tab_b", "drawable")));
					newsPage.setTextColor(getResources().getColor(AppConfig.resourceId(getApplicationContext(), "sjwhite", "color")));
				}else if (position == 1) {
					giftPage.setBackgroundDrawable(getResources().getDrawable(AppConfig.resourceId(GiftActivity.this, "sjuser_tab_b", "drawable")));
					giftPage.setTextColor(getResources().getColor(AppConfig.resourceId(getApplicationContext(), "sjwhite", "color")));
				}else if (position == 2) {
					saveGiftPage.setBackgroundDrawable(getResources().getDrawable(AppConfig.resourceId(GiftActivity.this, "sjuser_tab_b", "drawable")));
					saveGiftPage.setTextColor(getResources().getColor(AppConfig.resourceId(getApplicationContext(), "sjwhite", "color")));
				}				
			}
		});
	}

	/**
	 * Sets all three tabs to the sjuser_tab_a drawable and sjblack text colour, which is the
	 * unselected look onPageSelected starts from.
	 */
	private void ResetLayout(){
		newsPage.setBackgroundDrawable(getResources().getDrawable(AppConfig.resourceId(GiftActivity.this, "sjuser_tab_a", "drawable")));
		giftPage.setBackgroundDrawable(getResources().getDrawable(AppConfig.resourceId(GiftActivity.this, "sjuser_tab_a", "drawable")));
		saveGiftPage.setBackgroundDrawable(getResources().getDrawable(AppConfig.resourceId(GiftActivity.this, "sjuser_tab_a", "drawable")));
		newsPage.setTextColor(getResources().getColor(AppConfig.resourceId(getApplicationContext(), "sjblack", "color")));
		giftPage.setTextColor(getResources().getColor(AppConfig.resourceId(getApplicationContext(), "sjblack", "color")));
		saveGiftPage.setTextColor(getResources().getColor(AppConfig.resourceId(getApplicationContext(), "sjblack", "color")));
	}

	@Override
	public void onClick(View v) {
		// Each id is looked up again here and compared with the clicked view. Any view without one
		// of these four ids does nothing.
		if (v.getId() == AppConfig.resourceId(this, "recharge_bill_back_btn", "id")) {
			finish();
		}else if (v.getId() ==AppConfig.resourceId(this, "tv_news_interface", "id")) {
			viewPager.setCurrentItem(0);
		}else if (v.getId() ==AppConfig.resourceId(this, "tv_gift_interface", "id")) {
			viewPager.setCurrentItem(1);
		}else if (v.getId() ==AppConfig.resourceId(this, "tv_numberbox_interface", "id")) {
			viewPager.setCurrentItem(2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press finishes the activity. Repeats from holding the
		// key fall through to the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still points to this activity, so a newer instance that
		// was created before this one was destroyed keeps its handle.
		if (instance == this) {
			instance = null;
		}
		// The Sjyx icon is shown again and isShow is set to true only when an icon exists.
		if (Sjyx.icon != null) {
			Sjyx.isShow=true;
			Sjyx.icon.setVisibility(View.VISIBLE);
		}
	}
}
