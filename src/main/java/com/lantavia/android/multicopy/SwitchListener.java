/*
 * Forwards the switch's checked state to the activity, calling onSwitchOn when checked and
 * onSwitchOff when unchecked, which start or stop the clipboard monitor.
 */
package com.lantavia.android.multicopy;

import android.widget.CompoundButton;

class SwitchListener implements CompoundButton.OnCheckedChangeListener
{
    final MainActivity activity;

    SwitchListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        if (isChecked)
            activity.onSwitchOn();
        else
            activity.onSwitchOff();
    }
}
