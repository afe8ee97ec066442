/*
 * Polls the latest recorded state of every object, stores it in ComboRepository and fetches the
 * shipment items whose assignment changed. Requests are incremental: lastChangeId carries the
 * highest ChangeId seen, and lastSamples keeps the previous sample per ObjId for change detection.
 * When the intent allows it, each iteration also loads unconfirmed event counts for the last
 * maxDaysForUnconfirmed days. That value can also be changed later through publishMaxDays over the
 * event bus.
 */
package pl.cysavo.pda.android.shared.services;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.common.eventbus.Subscribe;

import app.analytics.DataEngine;
import app.combo.repository.ComboRepository;

import pl.cysavo.pda.android.shared.data.OnlineDataInfo;
import pl.cysavo.pda.android.shared.data.servicecommunication.MaxDaysForUnconfirmedEventsData;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.ClientRecDataList;
import pl.garbevio.m.comboclientmobile.model.ShipmentItem;
import pl.garbevio.m.comboclientmobile.model.ShipmentItemList;

public class RecDataService extends BaseDataService {
  /**
   * Set only in onStartCommand, before the base class starts the thread.
   */
  private boolean loadUnconfirmed;

  /**
   * Guards maxDaysForUnconfirmed, which the bus subscriber and the worker thread both touch.
   */
  private final Object lock = new Object();
  /**
   * Stays at one day until onStartCommand or publishMaxDays sets it.
   */
  private int maxDaysForUnconfirmed = 1;

  private int getMaxDays() {
    synchronized (lock) {
      return maxDaysForUnconfirmed;
    }
  }

  private void setMaxDays(int days) {
    synchronized (lock) {
      maxDaysForUnconfirmed = days;
    }
  }

  public static void publishMaxDays(int maxDays) {
    postEvent(new MaxDaysForUnconfirmedEventsData(maxDays));
  }

  @Subscribe
  public void onMaxDaysPublished(MaxDaysForUnconfirmedEventsData data) {
    setMaxDays(data.getMaxDays());
  }

  private HashMap<Integer, ClientRecData> lastSamples = new HashMap<>();
  /**
   * -1 asks the server for everything. After a batch with ChangeIds 40 and 52, the next request
   * passes 52.
   */
  private long lastChangeId = -1;
  private Object samplesLock = new Object();

  @Override
  protected void processIteration(int id) {
    long time = System.currentTimeMillis();

    // A null result is treated as a failure and triggers clearSamples below.
    ArrayList<ClientRecData> objs = DataEngine.getLastObjRecData(-1, lastChangeId, Integer.MAX_VALUE);
    HashMap<Integer, Integer> unconfirmed = null;
    if (loadUnconfirmed) {
      unconfirmed = DataEngine.getUnconfirmedEventsCount(null, getMaxDays());
    }

    if (objs != null) {
      ArrayList<Integer> shipmentItemsToLoad = new ArrayList<>();

      for (ClientRecData o : objs) {
        // Example: object 5 previously on shipment item 10 now reports 11, so 11 is queued. A new
        // object with ShipmentItemId 0 is not queued.
        ClientRecData prevO = lastSamples.get(o.ObjId);
        // Reload the shipment item when it changed or when a new object already has one
        if ((prevO != null && (prevO.ShipmentItemId != o.ShipmentItemId || prevO.LastChangeInCurrentShipmentItemRecId != o.LastChangeInCurrentShipmentItemRecId)) || (prevO == null && o.ShipmentItemId > 0)) {
          shipmentItemsToLoad.add(o.ShipmentItemId);
        }
        lastSamples.put(o.ObjId, o);
        if (o.ChangeId > lastChangeId) {
          lastChangeId = o.ChangeId;
        }
      }

      ComboRepository repo = ComboRepository.INSTANCE;
      repo.saveRecData(new ClientRecDataList(objs));

      // ObjState is marked loaded only when the needed shipment items were stored or none were
      // needed.
      if (shipmentItemsToLoad.size() > 0) {
        ArrayList<ShipmentItem> shipmentItems = DataEngine.getShipmentItemsByIds(shipmentItemsToLoad);
        if (shipmentItems != null) {
          repo.saveShipmentItems(new ShipmentItemList(shipmentItems));
          repo.markAsLoaded(OnlineDataInfo.DataTypes.ObjState, true);
        }
      } else {
        repo.markAsLoaded(OnlineDataInfo.DataTypes.ObjState, true);
      }
    } else {
      clearSamples();
    }
    // Counts are saved independently of whether the state fetch succeeded.
    if (unconfirmed != null) {
      ComboRepository.INSTANCE.saveUnconfirmedEventsCount(unconfirmed, true);
    }

    time = System.currentTimeMillis() - time;
    log.info("lastSamplesLoopThread sleeping... Loading duration: " + time / 1000F + "s");
  }

  /**
   * Resets the incremental state, so the next iteration refetches every object and treats each one
   * as new.
   */
  public void clearSamples() {
    synchronized (samplesLock) {
      lastChangeId = -1;
      if (lastSamples != null) {
        lastSamples.clear();
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Both values must be set before super.onStartCommand starts the thread. A missing intent
    // means counts are loaded for one day.
    loadUnconfirmed = intent == null || intent.getBooleanExtra("LOAD_UNCONFIRMED_EVENTS_KEY", true);
    setMaxDays(intent != null ? intent.getIntExtra("MAX_DAYS_FOR_UNCONFIRMED_EVENTS_KEY", 1) : 1);

    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  protected long getIntervalMillisInner() {
    // Twenty seconds between state polls.
    return 20 * 1000;
  }
}
