// Stand-in (stubs/): replaces the android-spinnerwheel library's change listener, which no registry
// serves; part of the minimal AbstractWheel picker below.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
