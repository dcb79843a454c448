/*
 * Pairs the stored int with a label resource; settings pick a constant by list position through
 * values(), so declaration order matters.
 */
package app.ringtone.rotator.order;

import com.calrefen.ringtonerotator.R;

/**
 * The order in which the ringtone rotates; value is what RINGTONE_ROTATION_ORDER stores.
 */
public enum RingtoneRotationOrder {
    Random(0, R.string.random),
    Sequential(1, R.string.sequential);

    public final int value;
    public final int labelResId;

    RingtoneRotationOrder(int value, int labelResId) {
        this.value = value;
        this.labelResId = labelResId;
    }
}
