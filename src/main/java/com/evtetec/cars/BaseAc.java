/*
 * Base screen that re-checks its remembered RadioButton, if set, on each resume; curAc is static,
 * shared by all instances.
 */
package com.evtetec.cars;

import android.widget.RadioButton;

public class BaseAc extends BaseFragmentActivity {
    /** 当前界面 */
    static int curAc = 1;

    /** 当前RadioButton选中 */
    RadioButton curRbt;

    @Override
    protected void onResume() {
        super.onResume();
        if (curRbt != null) curRbt.setChecked(true);
    }

}
