/*
 * Reports a remote boolean flag, read under the measurement package with a default of false,
 * through the ClickIdentifierFlags interface.
 */
package unnamed;

public final class ClickIdentifierFeature implements ClickIdentifierFlags {
   public static final RemoteFlag<Boolean> CLICK_ID_CONTROL_FLAG = new FlagFactory(FlagUris.forPackage("com.google.android.gms.measurement")).booleanFlag("measurement.client.click_identifier_control.dev", false);

   @Override
   public final boolean isClickIdentifierControlEnabled() {
      return CLICK_ID_CONTROL_FLAG.get();
   }
}
