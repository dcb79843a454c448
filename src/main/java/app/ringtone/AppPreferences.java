/*
 * Opens the app's "main_preferences" SharedPreferences once per instance and exposes it as a
 * public field.
 */
package app.ringtone;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
   public final SharedPreferences preferences;

   public AppPreferences(Context context) {
      this.preferences = context.getSharedPreferences("main_preferences", 0);
   }
}
