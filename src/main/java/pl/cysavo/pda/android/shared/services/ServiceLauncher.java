/*
 * Static entry point shaped like a Kotlin companion object. start and stop delegate to the compat
 * helpers in app.util.ServiceLauncher and accept only BaseDataService subclasses.
 */
package pl.cysavo.pda.android.shared.services;

import android.content.Context;
import android.os.Bundle;

public final class ServiceLauncher {
  public static final Companion Companion = new Companion();

  public static final class Companion {
    private Companion() {
    }

    public final void start(Context context, Class<? extends BaseDataService> serviceClass, Bundle bundle) {
      app.util.ServiceLauncher.startServiceCompat(context, serviceClass, bundle, null);
    }

    public final void stop(Context context, Class<? extends BaseDataService> serviceClass) {
      app.util.ServiceLauncher.stopServiceCompat(context, serviceClass);
    }
  }
}
