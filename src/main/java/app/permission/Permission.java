/*
 * Pairs each constant with its Android manifest permission string, which is read from the
 * permission field.
 */
package app.permission;

public enum Permission {
   WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE"),
   READ_PHONE_STATE("android.permission.READ_PHONE_STATE");

   public final String permission;

   private Permission(String internalPermClass) {
      this.permission = internalPermClass;
   }
}
