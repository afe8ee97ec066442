/*
 * Asks the server whether the objects, groups and companies in the session have changed, then
 * applies the answer to ComboRepository. Each iteration first sends a hash of each sorted id list
 * together with the highest ChangeId per category. If the server reports InvalidHash for any of
 * the three categories, it resends the full id lists instead. lastResponse is written only by the
 * shared callback, and processIteration reads it straight after each send. Other components can
 * ask for an early run through requestRun, which travels over the event bus.
 */
package pl.cysavo.pda.android.shared.services;

import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.google.common.eventbus.Subscribe;

import app.analytics.ApiEngine;
import app.analytics.DataEngine;
import app.combo.repository.ComboRepository;
import app.contracts.SessionManager;
import app.util.HashUtil;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.servicecommunication.ChangeDataServiceRunIterationAsapData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleCompanyData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupData;
import pl.garbevio.m.comboclientmobile.model.GetMyDataChangeParams;
import pl.garbevio.m.comboclientmobile.model.GetMyDataChangeParamsItem;
import pl.garbevio.m.comboclientmobile.model.GetMyDataChangeParamsObjItem;
import pl.garbevio.m.comboclientmobile.model.GetMyDataChangeResponse;
import pl.garbevio.m.comboclientmobile.model.ObjSharingType;

public class ChangeDataService extends BaseDataService {
  /**
   * One callback instance is reused by both sends, so a failure on the retry clears the response
   * from the first attempt.
   */
  private ApiEngine.ResultCallback<GetMyDataChangeResponse> callback = null;

  public ChangeDataService() {
    super();

    callback = new ApiEngine.ResultCallback<GetMyDataChangeResponse>() {
      @Override
      public void onSuccess(GetMyDataChangeResponse result) {
        lastResponse = result;
      }

      @Override
      public void onFailure(int errorCode) {
        log.error("Error in ChangeDataService, errorCode: " + errorCode);
        lastResponse = null;
      }

      @Override
      public void onFinished() {}
    };
  }

  public static void requestRun() {
    postEvent(new ChangeDataServiceRunIterationAsapData());
  }

  /**
   * Receives requestRun from the event bus: restarting the worker runs an iteration at once.
   */
  @Subscribe
  public void onRunIterationAsap(ChangeDataServiceRunIterationAsapData data) {
    startThread(true);
  }

  /**
   * Unboxes the ids in list order; a null element would throw NullPointerException.
   */
  private int[] toIntArray(List<Integer> list)  {
    int[] ret = new int[list.size()];
    Iterator<Integer> iterator = list.iterator();
    for (int i = 0; i < ret.length; i++) {
      ret[i] = iterator.next();
    }
    return ret;
  }

  /**
   * ChangeId ends up as the highest company ChangeId, starting from whatever a new item holds. If
   * the session has no companies, the item is returned with no ids or hash.
   */
  private GetMyDataChangeParamsItem buildCompanyParams(boolean preferHash) {
    GetMyDataChangeParamsItem paramsItem = new GetMyDataChangeParamsItem();
    if (SessionManager.getInstance().getCompanies() != null) {
      // Iterates a copy, so later changes to the session list do not affect this loop.
      ArrayList<ClientSimpleCompanyData> companies = new ArrayList<>(SessionManager.getInstance().getCompanies());
      ArrayList<Integer> companyIds = new ArrayList<>();
      for (ClientSimpleCompanyData company : companies) {
        companyIds.add(company.CompanyId);
        if (company.ChangeId > paramsItem.ChangeId) {
          paramsItem.ChangeId = company.ChangeId;
        }
      }
      if (preferHash) {
        paramsItem.IdsHash = hashIds(companyIds);
      } else {
        paramsItem.Ids = toIntArray(companyIds);
      }
    }
    return paramsItem;
  }

  /**
   * Works like buildCompanyParams but for the session's groups.
   */
  private GetMyDataChangeParamsItem buildGroupParams(boolean preferHash) {
    GetMyDataChangeParamsItem paramsItem = new GetMyDataChangeParamsItem();
    if (SessionManager.getInstance().getGroups() != null) {
      ArrayList<ClientSimpleGroupData> groups = new ArrayList<>(SessionManager.getInstance().getGroups());
      ArrayList<Integer> groupIds = new ArrayList<>();
      for (ClientSimpleGroupData group : groups) {
        groupIds.add(group.GroupId);
        if (group.ChangeId > paramsItem.ChangeId) {
          paramsItem.ChangeId = group.ChangeId;
        }
      }
      if (preferHash) {
        paramsItem.IdsHash = hashIds(groupIds);
      } else {
        paramsItem.Ids = toIntArray(groupIds);
      }
    }
    return paramsItem;
  }

  /**
   * Sorts the list in place and joins the ids with underscores before hashing, so [7, 3, 12] is
   * hashed as "3_7_12". The order in which the session holds the ids does not change the hash.
   */
  private String hashIds(ArrayList<Integer> ids) {
    Collections.sort(ids);
    StringBuilder hashItemStrings = new StringBuilder();
    for (Integer id2 : ids) {
      hashItemStrings.append(id2);
      if (id2 != ids.get(ids.size()-1).intValue()) {
        hashItemStrings.append("_");
      }
    }

    return HashUtil.hash(hashItemStrings.toString());
  }

  /**
   * Objects flagged IsNotAvailableForUser add neither their id nor their ChangeId. The mask asks
   * for every sharing type.
   */
  private GetMyDataChangeParamsObjItem buildObjParams(boolean preferHash) {
    GetMyDataChangeParamsObjItem paramsItem = new GetMyDataChangeParamsObjItem();
    paramsItem.ObjSharingTypeMask = ObjSharingType.getAllMask();
    // Unlike groups and companies, the object list is copied without a null check.
    ArrayList<ClientObjDataExtended> objs = new ArrayList<>(SessionManager.getInstance().getObjs());
    ArrayList<Integer> objIds = new ArrayList<>();
    for (ClientObjDataExtended o : objs) {
      if (o.IsNotAvailableForUser) {
        continue;
      }
      objIds.add(o.ObjId);
      if (o.ChangeId > paramsItem.ChangeId) {
        paramsItem.ChangeId = o.ChangeId;
      }
    }

    if (preferHash) {
      paramsItem.IdsHash = hashIds(objIds);
    } else {
      paramsItem.Ids = toIntArray(objIds);
    }

    return paramsItem;
  }

  @Override
  protected boolean isIterationAllowed(int id) {
    return SessionManager.getInstance().isLoggedIn() && super.isIterationAllowed(id);
  }

  /**
   * Holds the most recent callback result, or null after a failure.
   */
  private GetMyDataChangeResponse lastResponse = null;

  @Override
  protected void processIteration(int id) {
    long time = System.currentTimeMillis();

    ApiEngine.send(DataEngine.getClientApiUrl(), "/client/getMyDataChange", new GetMyDataChangeParams(buildObjParams(true), buildGroupParams(true), buildCompanyParams(true)), GetMyDataChangeResponse.class, true, DataEngine.HttpMethod.POST, null, null, false, callback);
    // A null here means the hashed request failed, and nothing is applied this round.
    if (lastResponse != null) {
      // Server rejected the hashes, send the full id lists instead
      if (lastResponse.ObjChangeStatus == GetMyDataChangeResponse.Status.InvalidHash.getValue() ||
          lastResponse.GroupChangeStatus == GetMyDataChangeResponse.Status.InvalidHash.getValue() ||
          lastResponse.CompanyChangeStatus == GetMyDataChangeResponse.Status.InvalidHash.getValue()) {
        ApiEngine.send(DataEngine.getClientApiUrl(), "/client/getMyDataChange", new GetMyDataChangeParams(buildObjParams(false), buildGroupParams(false), buildCompanyParams(false)), GetMyDataChangeResponse.class, true, DataEngine.HttpMethod.POST, null, null, false, callback);
      }

      // Checked again because the retry's onFailure may have cleared the response.
      if (lastResponse != null) {
        ComboRepository.INSTANCE.applyDataChange(lastResponse);
      }
    }

    time = System.currentTimeMillis() - time;
    log.info("changeDataLoopThread sleeping... Loading duration: " + time / 1000F + "s");
  }

  @Override
  public IBinder onBind(Intent intent) {
    return super.onBind(intent);
  }

  @Override
  protected long getIntervalMillisInner() {
    // One minute between change checks.
    return 60 * 1000;
  }
}
