/*
 * Builds the monitoring screen's data by combining several repository LiveData streams into
 * enriched lists. The objects stream waits until objects, groups, companies, rec data and the user
 * are all present. It then updates every object with company and group details, its rec, an
 * optional shipment item and the current location, and marks the user's own object. The first
 * complete merge sets ready to true. The events stream fills each event with its object name and
 * matching event data, and the other properties pass repository streams straight through, created
 * lazily on first access.
 */
package app.contracts

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.combo.repository.ComboRepository
import app.util.CombinedLiveData
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended
import pl.cysavo.pda.android.shared.data.ClientObjDataExtendedList
import pl.cysavo.pda.android.shared.data.OnlineDataInfo
import pl.garbevio.m.comboclientmobile.model.ClientRecDataList
import pl.garbevio.m.comboclientmobile.model.ClientSimpleCompanyDataList
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventDataList
import pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupDataList
import pl.garbevio.m.comboclientmobile.model.ClientUserData
import pl.garbevio.m.comboclientmobile.model.DbEventData
import pl.garbevio.m.comboclientmobile.model.ShipmentItemList

class MonitorViewModel {

    private val location = MutableLiveData<Location>()

    val ready = MutableLiveData(false)

    val objects: CombinedLiveData<ClientObjDataExtendedList> = CombinedLiveData(arrayOf(
            ComboRepository.observeObjects(),
            ComboRepository.observeGroups(),
            ComboRepository.observeCompanies(),
            ComboRepository.observeRecData(),
            ComboRepository.observeShipments(),
            location,
            ComboRepository.observeUser()
    )) {
        var list: ClientObjDataExtendedList? = null
        val objsList = it[0]
        val groupsList = it[1]
        val companiesList = it[2]
        val recList = it[3]
        val user = it[6]
        // Shipments (index 4) and location (index 5) are not required, so a null in either only
        // skips that step of the merge. Until every required source has a value, the combiner
        // yields null and ready is left unchanged.
        if (it[0] != null && it[1] != null && it[2] != null && it[3] != null && it[6] != null) {
            list = mergeObjects(objsList as ClientObjDataExtendedList, groupsList as ClientSimpleGroupDataList, companiesList as ClientSimpleCompanyDataList, recList as ClientRecDataList, it[4] as ShipmentItemList?, it[5] as Location?, user as ClientUserData)
            ready.value = true
        }
        list?.let {
            // This sets a shared static flag from the merged list size: 200 objects turn it on and
            // 199 turn it off. It is only updated when a merge actually happened.
            ClientObjDataExtended.supportsDynamicMapActions = it.size >= 200
        }

        list
    }

    val groupList: LiveData<ClientSimpleGroupDataList> by lazy {
        ComboRepository.observeGroups()
    }

    val companyList: LiveData<ClientSimpleCompanyDataList> by lazy {
        ComboRepository.observeCompanies()
    }

    val count: LiveData<Int> by lazy {
        ComboRepository.observeUnconfirmedCount()
    }



    val events: CombinedLiveData<ClientSimpleEventDataList> = CombinedLiveData(arrayOf(
            ComboRepository.observeObjects(),
            ComboRepository.observeEvents(),
            ComboRepository.observeEventData()
    )) { ar ->
        val list: ClientSimpleEventDataList
        // Until all three sources have emitted, an empty list is returned instead of null.
        if (ar[0] != null && ar[1] != null && ar[2] != null) {
            val objectList: ClientObjDataExtendedList = ar[0] as ClientObjDataExtendedList
            list = ar[1] as ClientSimpleEventDataList
            val eventDataList: ArrayList<DbEventData> = ar[2] as ArrayList<DbEventData>
            // Events are changed in place. ObjName becomes null when the object id is not found,
            // and dbEventData is the first entry whose EventId equals the event's RuleId, or null
            // if none matches.
            list.forEach {
                val obj = objectList.getObj(it.ObjId)
                it.ObjName = obj?.ObjName
                it.dbEventData = eventDataList.firstOrNull { o -> o.EventId == it.RuleId }
            }
        } else list = ClientSimpleEventDataList()

        list
    }

    val objState: LiveData<OnlineDataInfo> by lazy {
        ComboRepository.observeDataInfo(OnlineDataInfo.DataTypes.ObjState)
    }

    val changeInfo: LiveData<OnlineDataInfo> by lazy {
        ComboRepository.observeDataInfo(OnlineDataInfo.DataTypes.Change)
    }

    val eventInfo: LiveData<OnlineDataInfo> by lazy {
        ComboRepository.observeDataInfo(OnlineDataInfo.DataTypes.Event)
    }

    private fun mergeObjects(objects: ClientObjDataExtendedList, groups: ClientSimpleGroupDataList, companies: ClientSimpleCompanyDataList, recData: ClientRecDataList, shipmentList: ShipmentItemList?, location: Location?, user: ClientUserData): ClientObjDataExtendedList {
        // The incoming objects themselves are updated and then wrapped in a new list.
        val objectExtList: ArrayList<ClientObjDataExtended> = ArrayList()
        objects.forEach {

            it.updateBy(companies, groups)
            val rec = recData.getRecForObj(it.objId)
            it.updateByRec(rec)

            // This needs both the shipment list and a LastSampleRec on the object; without either,
            // no shipment item is set.
            shipmentList?.let { sh -> it.LastSampleRec?.let { lastRec -> it.setShipmentItem(sh.getShipmentItem(lastRec.ShipmentItemId)) } }

            location?.let { l -> it.updateByLocation(l.latitude, l.longitude) }

            // The flag is set on every object, true only where objId equals the user's MyObjId.
            it.setMyObj(it.objId == user.MyObjId)

            objectExtList.add(it)
        }
        return ClientObjDataExtendedList(objectExtList)
    }
}
