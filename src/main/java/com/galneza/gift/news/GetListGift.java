package com.galneza.gift.news;

/** A gift just claimed: the card number the server issued for it. */
public class GetListGift {
	/**
	 * Filled by Gson from the reply's data array, field by field name.
	 */
	private String giftId;
	private String name;
	private String cardNumber;

	public String getName() {
		return name;
	}

	public String getCardNumber() {
		return cardNumber;
	}
}
