/*
 * Callback interface whose single method, onclick, receives the AgencyItem involved.
 */
package com.evtetec.cars;

import com.evtetec.cars.entity.AgencyItem;

public interface TicketItemRemoveClickListener {

	public void onclick(AgencyItem item);

}
