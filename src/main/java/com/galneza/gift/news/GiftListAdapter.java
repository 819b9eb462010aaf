/*
 * Binds a caller-owned list of GiftListInfo to rows of one layout, with the tag chosen once at
 * construction deciding which of two row forms every row takes. The list is held by reference, not
 * copied, so its owner changes it in place and then calls notifyDataSetChanged. View ids are
 * looked up by name through AppConfig each time a row is bound.
 */
package com.galneza.gift.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galneza.config.AppConfig;

import java.util.List;

/**
 * Rows of gifts. With tag "giftList" each row has a claim button telling the listener the gift's
 * id; otherwise (claimed gifts) the row shows its card number instead.
 */
public class GiftListAdapter extends BaseAdapter {

	public interface GiftListener {
		void onClick(View v, String giftId);
	}

	private final Context context;
	private final int layout;
	/**
	 * Owned by the caller and may be null, which getCount treats as an empty list.
	 */
	private final List<GiftListInfo> data;
	private final String tag;
	private final GiftListener listener;

	public GiftListAdapter(Context context, int layout, List<GiftListInfo> data, String tag, GiftListener listener) {
		this.context = context;
		this.layout = layout;
		this.data = data;
		this.tag = tag;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View find(View row, String name) {
		return row.findViewById(AppConfig.resourceId(context, name, "id"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; otherwise it inflates without attaching,
		// because the ListView adds the row itself.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		final GiftListInfo gift = data.get(position);
		((TextView) find(row, "gift_list_name")).setText(gift.getName());
		((TextView) find(row, "gift_list_content")).setText(gift.getContent());
		TextView hint = (TextView) find(row, "gift_hint");
		TextView number = (TextView) find(row, "gift_save_number");
		Button button = (Button) find(row, "gift_list_button");
		// Each branch sets the text and visibility of all three views, so a recycled row keeps
		// nothing from an earlier gift; the hint reads remain/count, e.g. remain 3 of count 10
		// gives "3/10".
		if ("giftList".equals(tag)) {
			hint.setText(gift.getRemain() + "/" + gift.getCount());
			number.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			// The listener is rebound on every bind, so a recycled button reports the gift now
			// shown.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v, gift.getId());
					}
				}
			});
		} else {
			hint.setText("");
			number.setText(gift.getCardNumber());
			number.setVisibility(View.VISIBLE);
			button.setVisibility(View.GONE);
		}
		return row;
	}
}
