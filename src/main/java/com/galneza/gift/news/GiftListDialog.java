/*
 * Builds the gift centre's message box in two forms that share one setup step: build fills the
 * text field and looks up the close and copy buttons, and each constructor then wires them to its
 * own listener. Neither form dismisses itself; closing is left to the listener.
 */
package com.galneza.gift.news;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galneza.config.AppConfig;

import java.util.List;

/**
 * The gift centre's message box: either a plain text (copy button hidden) or the card number of a
 * claimed gift with a copy button. The close and copy buttons go to the listener.
 */
public class GiftListDialog extends Dialog {

	public interface Phonelistener {
		void onClick(View v, String codeString, String from);
	}

	public interface Phonelistener2 {
		void onClick(View v, List<GetListGift> datainfos, String from);
	}

	private View close;
	private View copy;

	public GiftListDialog(Context context, int style, int layout, final String info, final String tag,
			final Phonelistener listener) {
		super(context, style);
		// Must run before close or copy are touched, because build is what assigns them.
		build(context, layout, info);
		copy.setVisibility(View.GONE);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v, info, tag);
			}
		});
	}

	public GiftListDialog(Context context, int style, int layout, final List<GetListGift> gifts, final String result,
			final Phonelistener2 listener) {
		super(context, style);
		// Needs a non-empty list: only the first gift's card number and name are shown, and an
		// empty list throws here.
		build(context, layout, gifts.get(0).getCardNumber());
		((TextView) findViewById(AppConfig.resourceId(context, "gift_bag_name", "id"))).setText(gifts.get(0).getName());
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v, gifts, result);
			}
		};
		// Close and copy share one handler; the listener tells them apart by the View it receives.
		close.setOnClickListener(click);
		copy.setOnClickListener(click);
	}

	private void build(Context context, int layout, String text) {
		setContentView(layout);
		((TextView) findViewById(AppConfig.resourceId(context, "gift_dialog_edittext", "id"))).setText(text);
		close = findViewById(AppConfig.resourceId(context, "gift_dialog_close", "id"));
		copy = findViewById(AppConfig.resourceId(context, "gift_dialog_copy", "id"));
	}
}
