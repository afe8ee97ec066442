/*
 * Shared base for the polling data services. It adds a login check to the parent's iteration gate
 * and keeps the service on the application event bus between onStartCommand and onDestroy. It also
 * turns the SHOULD_RESTART_KEY extra into the startThread argument.
 */
package pl.cysavo.pda.android.shared.services;

import android.content.Intent;
import android.util.Log;

import app.base.BaseApplication;
import app.contracts.SessionManager;

import pl.garbevio.comboclientmobile.engine.BackgroundService;

public abstract class BaseDataService extends BackgroundService {
  @Override
  protected boolean isIterationAllowed(int id) {
    return super.isIterationAllowed(id) && SessionManager.getInstance().isLoggedIn();
  }

  @Override
  public void onDestroy() {
    // Unregistering before the thread stops means no bus event can call startThread on a service
    // that is shutting down.
    BaseApplication.getInstance().getEventBus().unregister(this);
    stopThread();
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.i(getServiceName(), "service onStartCommand");

    BaseApplication.getInstance().getEventBus().register(this);

    // The hook runs after bus registration but before the thread starts, so subclass setup is in
    // place for the first iteration.
    onStartHook();

    // A null intent, or one without the extra, counts as a restart request.
    boolean shouldRestart = intent == null || intent.getBooleanExtra("SHOULD_RESTART_KEY", true);

    startThread(shouldRestart);

    return super.onStartCommand(intent, flags, startId);
  }

  protected void onStartHook() {
  }

  protected static void postEvent(Object event) {
    BaseApplication.getInstance().getEventBus().post(event);
  }
}
