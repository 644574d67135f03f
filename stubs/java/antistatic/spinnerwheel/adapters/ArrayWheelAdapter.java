// Stand-in (stubs/): replaces the android-spinnerwheel library's array adapter, which no registry
// serves; shows String.valueOf(item) for each array element.
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) { this.items = items; }

	public int getItemsCount() { return items == null ? 0 : items.length; }

	public CharSequence getItemText(int index) {
		return index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : null;
	}
}
