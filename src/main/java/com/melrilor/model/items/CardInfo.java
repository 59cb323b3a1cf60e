package com.melrilor.model.items;

/**
 * One home card of a page's card list (CustomPageItem.mCardInfoList), read by Gson from the
 * card_* data with the same keys as CardData.
 */
public class CardInfo extends CardData {
	private static final long serialVersionUID = 1L;
}
