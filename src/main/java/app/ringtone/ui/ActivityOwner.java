/*
 * Wraps one MainActivity reference in a final public field fixed at construction.
 */
package app.ringtone.ui;

import com.calrefen.ringtonerotator.MainActivity;

/**
 * Hands the main screen to the row actions.
 */
public final class ActivityOwner {
    public final MainActivity activity;

    public ActivityOwner(MainActivity activity) {
        this.activity = activity;
    }
}
