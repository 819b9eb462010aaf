package com.galneza.gift.news;

/** One gift of the gift list, or one claimed gift (then with its card number). */
public class GiftListInfo {
	/**
	 * Filled by Gson by field name. cardNumber is set only for claimed gifts; remain and count are
	 * shown only in the gift list.
	 */
	private String id;
	private String name;
	private String content;
	private int count;
	private int remain;
	private String cardNumber;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public int getCount() {
		return count;
	}

	public int getRemain() {
		return remain;
	}

	public String getCardNumber() {
		return cardNumber;
	}
}
