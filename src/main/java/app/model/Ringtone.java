/*
 * Immutable value whose fields are all final and set once by the constructor; duration is kept as
 * ready-made text rather than a number.
 */
package app.model;

import android.net.Uri;

/**
 * One ringtone of the Rotator folder; isDefault marks the phone's current ringtone.
 */
public final class Ringtone {
    public final Uri uri;
    public final String name;
    public final String duration;
    public final boolean isDefault;

    public Ringtone(Uri uri, String name, String duration, boolean isDefault) {
        this.uri = uri;
        this.name = name;
        this.duration = duration;
        this.isDefault = isDefault;
    }
}
