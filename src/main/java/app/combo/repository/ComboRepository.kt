/*
 * Keeps the app's client data in a local database and reads it back, behind one shared object that
 * every caller uses. Each method asks getDatabase() for a DAO, so all of them share one
 * DatabaseProvider, which is built on first use. Writers copy server results into DAOs. Readers
 * return a snapshot wrapped in a list type, or a LiveData that emits again whenever the DAO's
 * LiveData does. Methods that take an immediate flag either run on the caller's thread or are sent
 * to GlobalScope.
 */
package app.combo.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.base.BaseApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended
import pl.cysavo.pda.android.shared.data.ClientObjDataExtendedList
import pl.cysavo.pda.android.shared.data.OnlineDataInfo
import pl.cysavo.pda.android.shared.database.DatabaseProvider
import pl.garbevio.m.comboclientmobile.model.ClientRecData
import pl.garbevio.m.comboclientmobile.model.ClientRecDataList
import pl.garbevio.m.comboclientmobile.model.ClientSimpleCompanyDataList
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventDataList
import pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupDataList
import pl.garbevio.m.comboclientmobile.model.ClientUserData
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams
import pl.garbevio.m.comboclientmobile.model.ConfigData
import pl.garbevio.m.comboclientmobile.model.DbEventData
import pl.garbevio.m.comboclientmobile.model.GetMyDataChangeResponse
import pl.garbevio.m.comboclientmobile.model.ShipmentItem
import pl.garbevio.m.comboclientmobile.model.ShipmentItemList

object ComboRepository {


    /**
     * With immediate true the deletion is done before this method returns. With false, launch
     * returns at once and the caller gets no Job, so it cannot wait for the work, order it against
     * later calls or cancel it. The other immediate-flag methods below follow the same pattern.
     */
    fun removeAllEventData(immediate: Boolean) {

        if(immediate) {
            getDatabase().getEventDao().delete()
        }
        else {
            GlobalScope.launch {
                getDatabase().getEventDao().delete()
            }
        }
    }

    /**
     * Unlike the immediate-flag methods, this and the next purge always run on the calling thread.
     */
    fun deleteEventsByObjIds(objIds: HashSet<Int>) {
        getDatabase().getEventDao().purgeByObjIds(objIds)
    }

    fun deleteEventsBefore(before: DateTime) {
        getDatabase().getEventDao().purgeExpired(before)
    }

    /**
     * Keys are object ids and values are their unconfirmed event counts. The same map is read
     * later by the launched coroutine when immediate is false, so the caller should not change it
     * after the call.
     */
    fun saveUnconfirmedEventsCount(objId2UnconfirmedEventsCount: HashMap<Int, Int>, immediate: Boolean) {

        if(immediate) {
            getDatabase().getObjDao().updateUnconfirmedCounts(objId2UnconfirmedEventsCount)
        }
        else {
            GlobalScope.launch {
                getDatabase().getObjDao().updateUnconfirmedCounts(objId2UnconfirmedEventsCount)
            }
        }
    }

    /**
     * Copies the wrapper's elements into a plain ArrayList and hands that to insertAll.
     * saveShipmentItems does the same with shipment items.
     */
    fun saveRecData(result: ClientRecDataList) {

        val list = arrayListOf<ClientRecData>()
        list.addAll(result)

        getDatabase().getRecDao().insertAll(list)
    }


    /**
     * Events and their DbEventData rules go to the DAO in one call, rather than in two separate
     * inserts.
     */
    fun saveEvents(events: ClientSimpleEventDataList, rules: ArrayList<DbEventData>) {
        getDatabase().getEventDao().insertEventsAndRules(events, rules)
    }


    /**
     * delete() runs before insert(). saveAllData, by contrast, inserts the user without deleting
     * first.
     */
    fun saveUser(user: ClientUserData) {
        getDatabase().getUserDao().delete()
        getDatabase().getUserDao().insert(user)
    }


    fun saveStartupParams(params: ComboStartupParams) {
        getDatabase().getStartupDao().insert(params)
    }


    fun saveConfigData(configData: ConfigData) {
        getDatabase().getConfigDao().insert(configData)
    }


    fun saveShipmentItems(result: ShipmentItemList) {

        val list = arrayListOf<ShipmentItem>()
        list.addAll(result)

        getDatabase().getShipmentItemDao().insertAll(list)
    }


    /**
     * For objects, groups and companies alike, deletions come before inserts, and a null or empty
     * id list skips its deletion. Each changed object looks up the stored user's MyObjId, so a
     * user row must already exist or the !! throws. Example: with MyObjId 7, a changed object with
     * ObjId 7 is stored with the flag true and ObjId 8 with false.
     */
    fun applyDataChange(getMyDataChangeResponse: GetMyDataChangeResponse) {

        if (getMyDataChangeResponse.DeletedObjIds != null && getMyDataChangeResponse.DeletedObjIds.size > 0) {
            getDatabase().getObjDao().deleteByIds(getMyDataChangeResponse.DeletedObjIds)
        }


        // Each changed object is flagged whether it is the current user's own object
        getDatabase().getObjDao().insertAll(getMyDataChangeResponse.ChangedObjs.map { ClientObjDataExtended(it, it.ObjId == getDatabase().getUserDao().get()!!.MyObjId) })


        if (getMyDataChangeResponse.DeletedGroupIds != null && getMyDataChangeResponse.DeletedGroupIds.size > 0) {
            getDatabase().getGroupDao().deleteByIds(getMyDataChangeResponse.DeletedGroupIds)
        }

        if (getMyDataChangeResponse.ChangedGroups != null) {
            getDatabase().getGroupDao().insertAll(getMyDataChangeResponse.ChangedGroups)
        }


        if (getMyDataChangeResponse.DeletedCompanyIds != null && getMyDataChangeResponse.DeletedCompanyIds.size > 0) {
            getDatabase().getCompanyDao().deleteByIds(getMyDataChangeResponse.DeletedCompanyIds)
        }

        if (getMyDataChangeResponse.ChangedCompanies != null) {
            getDatabase().getCompanyDao().insertAll(getMyDataChangeResponse.ChangedCompanies)
        }

        // Runs only after all deletes and inserts above have finished without throwing.
        getDatabase().getOnlineDataInfoDao().markLoadedNow(OnlineDataInfo.DataTypes.Change)
    }

    fun setMyObjId(objId: Int) {
        getDatabase().getUserDao().updateMyObjId(objId)
    }

    /**
     * Clears the whole database through the provider, not one table.
     */
    fun deleteComboData(immediate: Boolean) {

        if(immediate) {
            getDatabase().clearAll()
        }
        else {
            GlobalScope.launch {
                getDatabase().clearAll()
            }
        }
    }


    fun getCompanies() = ClientSimpleCompanyDataList(getDatabase().getCompanyDao().get())


    fun getConfigData(companyName: String) = getDatabase().getConfigDao().get(companyName)


    /**
     * Declared as non-null DateTime, so a null from the DAO would fail here rather than at the
     * caller.
     */
    fun getLatestEventDate(): DateTime = getDatabase().getEventDao().getLastChangeTime()


    fun getGroups() = ClientSimpleGroupDataList(getDatabase().getGroupDao().get())


    fun getLatestEventId() = getDatabase().getEventDao().getMaxChangeId()


    fun getObjects() = ClientObjDataExtendedList(getDatabase().getObjDao().get())


    fun getRecData() = ClientRecDataList(getDatabase().getRecDao().get())


    fun getStartupParams() = getDatabase().getStartupDao().get()


    fun getUser() = getDatabase().getUserDao().get()


    /**
     * Order matters. The user is inserted before applyDataChange because that method reads the
     * stored user's MyObjId for every changed object. A null response skips the object, group and
     * company update entirely.
     */
    fun saveAllData(
            comboStartupParams: ComboStartupParams,
            user: ClientUserData,
            response: GetMyDataChangeResponse?,
            recData: ClientRecDataList
    ) {

        getDatabase().getStartupDao().insert(comboStartupParams)
        getDatabase().getUserDao().insert(user)

        if (response != null) {
            applyDataChange(response)
        }

        // Object ids are read after the change is applied. Example: if objects 3 and 5 remain, rec
        // rows with ids 3 and 5 are removed, and recData is then inserted.
        getDatabase().getRecDao().deleteByIds(getDatabase().getObjDao().getObjIds())
        getDatabase().getRecDao().insertAll(recData)
    }


    fun isUserEmpty() = getDatabase().getUserDao().isEmpty()


    fun observeDataInfo(dataType: OnlineDataInfo.DataTypes): LiveData<OnlineDataInfo> = getDatabase().getOnlineDataInfoDao().observeByType(dataType)


    /**
     * Transformations.map wraps each list the DAO emits into the list type. The lambda runs once
     * per emission and only while the result has an active observer.
     */
    fun observeCompanies(): LiveData<ClientSimpleCompanyDataList> = Transformations.map(getDatabase().getCompanyDao().observeAll()) { ClientSimpleCompanyDataList(it) }


    fun observeEvents(): LiveData<ClientSimpleEventDataList> = Transformations.map(getDatabase().getEventDao().observeAll()) { ClientSimpleEventDataList(it) }


    fun observeGroups(): LiveData<ClientSimpleGroupDataList> = Transformations.map(getDatabase().getGroupDao().observeAll()) { ClientSimpleGroupDataList(it) }


    fun observeObjects(): LiveData<ClientObjDataExtendedList> = Transformations.map(getDatabase().getObjDao().observeAll()) { ClientObjDataExtendedList(it) }


    fun observeRecData(): LiveData<ClientRecDataList> = Transformations.map(getDatabase().getRecDao().observeAll()) { ClientRecDataList(it) }


    /**
     * Copies each emitted rules list into a new ArrayList.
     */
    fun observeEventData(): LiveData<ArrayList<DbEventData>> = Transformations.map(getDatabase().getEventDao().observeRules()) { ArrayList<DbEventData>(it) }


    fun observeShipments(): LiveData<ShipmentItemList> = Transformations.map(getDatabase().getShipmentItemDao().observeAll()) { ShipmentItemList(it) }


    /**
     * Passes the DAO's LiveData through unchanged, with no mapping.
     */
    fun observeUnconfirmedCount(): LiveData<Int> = getDatabase().getObjDao().observeUnconfirmedCount()


    fun observeUser(): LiveData<ClientUserData> = getDatabase().getUserDao().getLive()


    fun markAsLoaded(dataType: OnlineDataInfo.DataTypes, immediate: Boolean) {

        if(immediate) {
            getDatabase().getOnlineDataInfoDao().markLoadedNow(dataType)
        }
        else {
            GlobalScope.launch {
                getDatabase().getOnlineDataInfoDao().markLoadedNow(dataType)
            }
        }
    }


    /**
     * "Not loaded" is recorded through markLoadedOneHourAgo, not by removing the entry for this
     * data type.
     */
    fun markAsNotLoaded(dataType: OnlineDataInfo.DataTypes, immediate: Boolean) {

        if(immediate) {
            getDatabase().getOnlineDataInfoDao().markLoadedOneHourAgo(dataType)
        }
        else {
            GlobalScope.launch {
                getDatabase().getOnlineDataInfoDao().markLoadedOneHourAgo(dataType)
            }
        }
    }


    /**
     * Reading value triggers databaseLazy on the first call; every later call returns the same
     * provider.
     */
    private fun getDatabase(): DatabaseProvider {

        return databaseLazy.value
    }




    /**
     * SYNCHRONIZED makes sure that calls racing on GlobalScope threads and the caller's thread
     * create only one DatabaseProvider. BaseApplication must be available by the first call.
     */
    private val databaseLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {

        // BaseApplication.getInstance() is read once, inside the initializer, so it must be ready
        // by the time of the first database access from any method.
        val application = BaseApplication.getInstance()
        DatabaseProvider(application)
    }


    private val logger: Logger = LoggerFactory.getLogger(this.javaClass)


}
