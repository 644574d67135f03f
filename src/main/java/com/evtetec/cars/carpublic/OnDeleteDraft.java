/*
 * Callback that deletes a draft by its aid at a list position.
 */
package com.evtetec.cars.carpublic;

public interface OnDeleteDraft {

	public void onDeleteDraft(String aid,int position);
}
