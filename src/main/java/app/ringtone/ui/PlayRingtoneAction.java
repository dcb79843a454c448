/*
 * Callback that plays a ringtone by handing its content URI to an app that views audio, taking the
 * activity from the ActivityOwner it was built with. If nothing resolves the VIEW intent, a toast
 * explains it instead of calling startActivity, which would throw when no activity matches.
 */
package app.ringtone.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.model.Ringtone;

import com.calrefen.ringtonerotator.MainActivity;
import com.calrefen.ringtonerotator.R;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PlayRingtoneAction extends Lambda<Unit> implements Function1<Ringtone, Unit> {
    public final ActivityOwner owner;

    public PlayRingtoneAction(ActivityOwner activityOwner) {
        super(1);
        this.owner = activityOwner;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Ringtone ringtone) {
        Ringtone ringtone2 = ringtone;
        if (ringtone2 != null) {
            Activity activity = this.owner.activity;
            int defaultFlag = MainActivity.defaultFlag;
            // A missing activity fails here with a NullPointerException before the intent is
            // built.
            Objects.requireNonNull(activity);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(ringtone2.uri, "audio/*");
            intent.setFlags(1073741825);
            if (FileUtils.isIntentHandled(intent, activity)) {
                activity.startActivity(intent);
                return Unit.INSTANCE;
            }
            Toast.makeText(activity, R.string.error_no_app_to_handle_action, 1).show();
            return Unit.INSTANCE;
        }
        // A null ringtone fails Kotlin's non-null check, which throws before the throw null
        // statement.
        Intrinsics.checkNotNullParameter(ringtone2, "it");
        throw null;
    }
}
