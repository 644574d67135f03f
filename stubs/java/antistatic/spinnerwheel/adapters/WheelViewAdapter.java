// Stand-in (stubs/): replaces the android-spinnerwheel library's adapter type, which no registry serves;
// a minimal text-only adapter for the AbstractWheel picker of this stand-in.
package antistatic.spinnerwheel.adapters;

public interface WheelViewAdapter {
	int getItemsCount();
	CharSequence getItemText(int index);
}
