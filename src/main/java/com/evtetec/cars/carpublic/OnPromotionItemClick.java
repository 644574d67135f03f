package com.evtetec.cars.carpublic;

/**
 * PromotionListAdapter casts its Context to this type when constructed.
 */
public interface OnPromotionItemClick {

	/**
	 * 点击促销item
	 * @param url 促销活动详情地址
	 */
	public void onClickPromotionItem(String url);
}
