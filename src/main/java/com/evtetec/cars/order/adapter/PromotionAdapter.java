package com.evtetec.cars.order.adapter;

import android.content.Context;

import com.evtetec.cars.entity.PromotionEntity;

import java.util.ArrayList;

/**
 * Promotion rows of the buyer's order detail (BuyerOrderDetailActivity). Same rows as the
 * purchase-order screen, so it only reuses shop.PromotionAdapter: title, arrow when the
 * promotion is "enable", divider except on the last row.
 */
public class PromotionAdapter extends com.evtetec.cars.shop.PromotionAdapter {

	public PromotionAdapter(Context context, ArrayList<PromotionEntity> pList) {
		super(context, pList);
	}
}
