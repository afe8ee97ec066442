/*
 * Keeps the client's working data (user data, startup parameters, objects keyed by ObjId, groups
 * and companies) and applies incremental change responses to it. update removes deleted objects
 * and inserts or replaces changed ones, then merges group and company edits in place. It next
 * refreshes every object whose group or company changed and reports everything in a
 * ComboDataObjChanges. from makes a separate copy through a Gson JSON round trip. setUserData must
 * be called before update gets any changed objects, because update reads MyObjId for each one.
 */
package pl.cysavo.pda.android.shared.data;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleCompanyData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleCompanyDataList;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupDataList;
import pl.garbevio.m.comboclientmobile.model.ClientUserData;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;
import pl.garbevio.m.comboclientmobile.model.GetMyDataChangeResponse;
import pl.garbevio.comboclientmobile.tools.GsonUtils;

public class ComboDataSource implements Serializable
{
    /**
     * Has no default value and stays null until setUserData is called.
     */
    private ClientUserData UserData;
    private ComboStartupParams comboStartupParams;
    /**
     * Keyed by ObjId, so at most one object is held per id; getObjIds and getObjs build new
     * collections from it in hash order rather than name order.
     */
    private HashMap<Integer, ClientObjDataExtended> objs;
    private ClientSimpleGroupDataList groups;
    private ClientSimpleCompanyDataList companies;

    public ComboDataSource()
    {
        this.comboStartupParams = new ComboStartupParams();
        this.objs = new HashMap<Integer, ClientObjDataExtended>();
        this.groups = new ClientSimpleGroupDataList();
        this.companies = new ClientSimpleCompanyDataList();
    }

    /**
     * Wraps each object and flags the one whose ObjId equals the user's MyObjId, then sorts the
     * list and logs how long each stage took.
     */
    private ArrayList<ClientObjDataExtended> createObjExtended(ArrayList<ClientObjData> objs, ClientUserData userData)
    {
        ArrayList<ClientObjDataExtended> objsExtended = new ArrayList<ClientObjDataExtended>();
        long time = System.currentTimeMillis();
        // A null list yields an empty result; userData is read only per element, so it may be null
        // in that case.
        if (objs != null)
        {
            for (ClientObjData obj : objs)
            {
                objsExtended.add(new ClientObjDataExtended(obj, userData.MyObjId == obj.ObjId));
            }
        }
        long diff = System.currentTimeMillis() - time;
        Log.i("[Performance]", "Creating: " + Long.toString(diff) + " ms");
        time = System.currentTimeMillis();
        // Sorts by getName(null), ignoring case, so "alpha" comes before "Beta".
        Collections.sort(objsExtended, new Comparator<ClientObjDataExtended>()
        {
            @Override
            public int compare(ClientObjDataExtended LHS, ClientObjDataExtended RHS)
            {
                return LHS.getName(null).compareToIgnoreCase(RHS.getName(null));
            }
        });
        diff = System.currentTimeMillis() - time;
        Log.i("[Performance]", "Sorting: " + Long.toString(diff) + " ms");

        time = System.currentTimeMillis();
        diff = System.currentTimeMillis() - time;
        Log.i("[Performance]", "HashMap: " + Long.toString(diff) + " ms");

        return objsExtended;
    }

    /**
     * Serializes to JSON and reads the result back as the runtime class, so the copy shares no
     * objects with the source for any field Gson writes.
     */
    public static ComboDataSource from(ComboDataSource other)
    {
        String json = GsonUtils.toJson(other);
        ComboDataSource cdsNew = GsonUtils.fromJsonClass(json, other.getClass());
        return cdsNew;
    }

    public ComboStartupParams getComboStartupParams()
    {
        return this.comboStartupParams;
    }

    public ClientSimpleCompanyDataList getCompanies()
    {
        return this.companies;
    }

    public ClientSimpleGroupDataList getGroups()
    {
        return this.groups;
    }

    public ClientObjDataExtended getObj(int objId)
    {
        return this.objs.get(objId);
    }

    /**
     * Returns a new list, so changes the caller makes to it leave the map untouched.
     */
    public ArrayList<Integer> getObjIds()
    {
        return new ArrayList<Integer>(this.objs.keySet());
    }

    public ClientObjDataExtendedList getObjs()
    {
        return new ClientObjDataExtendedList(this.objs.values());
    }

    public ClientUserData getUserData()
    {
        return this.UserData;
    }

    public void setComboStartupParams(ComboStartupParams comboStartupParams)
    {
        this.comboStartupParams = comboStartupParams;
    }

    public void setCompanies(ClientSimpleCompanyDataList companies)
    {
        this.companies = companies;
    }

    public void setGroups(ClientSimpleGroupDataList groups)
    {
        this.groups = groups;
    }

    /**
     * Empties the map, then inserts through updateObj; when two objects share an ObjId, the later
     * one wins.
     */
    public void setObjs(ClientObjDataExtendedList objs)
    {
        this.objs.clear();
        for (ClientObjDataExtended obj : objs)
        {
            updateObj(obj);
        }
    }

    public void setUserData(ClientUserData UserData)
    {
        this.UserData = UserData;
    }

    /**
     * Order matters: deletions run first, then object changes, then group and company merges, and
     * last the refresh of objects that depend on the merged groups and companies. The response's
     * ChangedGroups and ChangedCompanies lists are changed in place by this method.
     */
    public ComboDataObjChanges update(GetMyDataChangeResponse getMyDataChangeResponse)
    {
        ComboDataObjChanges dataChanges = new ComboDataObjChanges();
        ArrayList<ClientSimpleGroupData> updatedGroups = new ArrayList<ClientSimpleGroupData>();
        ArrayList<ClientSimpleCompanyData> updatedCompanies = new ArrayList<ClientSimpleCompanyData>();
        // Deletions run before changes, so an ObjId that appears in both lists ends up present.
        if (getMyDataChangeResponse.DeletedObjIds != null)
        {
            for (int objId : getMyDataChangeResponse.DeletedObjIds)
            {
                this.objs.remove(objId);
            }

        }
        if (getMyDataChangeResponse.ChangedObjs != null)
        for (ClientObjData obj : getMyDataChangeResponse.ChangedObjs)
        {
            ClientObjDataExtended objExtended = new ClientObjDataExtended(obj, this.UserData.MyObjId == obj.ObjId);

            // A known ObjId counts only as changed, while a new one is also listed in addedObjs,
            // so addedObjs is always a subset of changedObjs.
            if (this.objs.containsKey(obj.ObjId))
            {
                this.objs.remove(obj.ObjId);
            }
            else
            {
                dataChanges.addedObjs.add(objExtended);
            }

            this.objs.put(obj.ObjId, objExtended);
            dataChanges.changedObjs.add(objExtended);
            dataChanges.anythingChanged = true;
        }

        // Static flag shared by all instances and recomputed on every update from the current
        // object count: 199 objects give false and 200 give true.
        ClientObjDataExtended.supportsDynamicMapActions = (this.objs.size() >= 200);

        // Groups
        if ((getMyDataChangeResponse.ChangedGroups != null && getMyDataChangeResponse.ChangedGroups.size() > 0) ||
                (getMyDataChangeResponse.DeletedGroupIds != null && getMyDataChangeResponse.DeletedGroupIds.size() > 0))
        {
            // Walks the groups already held. A deleted group is removed and i is decremented, so
            // the element that shifts into slot i is not skipped.
            for (int i = 0; i < this.groups.size(); i++)
            {
                if (getMyDataChangeResponse.DeletedGroupIds != null && getMyDataChangeResponse.DeletedGroupIds.contains(this.groups.get(i).GroupId))
                {
                    this.groups.remove(i);
                    i--;
                    dataChanges.anythingChanged = true;
                    continue;
                }

                if (getMyDataChangeResponse.ChangedGroups != null)
                for (ClientSimpleGroupData g : getMyDataChangeResponse.ChangedGroups)
                {
                    // A matching group replaces the old one at the same index, which keeps its
                    // list position. It is then removed from the response list, and the break
                    // right after that removal keeps the for-each loop from going on over a
                    // changed list. What remains in the list afterwards are groups not held yet.
                    if (g.GroupId == this.groups.get(i).GroupId)
                    {
                        this.groups.remove(i);
                        this.groups.add(i, g);
                        updatedGroups.add(g);
                        getMyDataChangeResponse.ChangedGroups.remove(g);
                        dataChanges.anythingChanged = true;
                        break;
                    }
                }
            }

            // Any groups still in the response list matched nothing held, so they are appended as
            // new groups.
            if (getMyDataChangeResponse.ChangedGroups != null)
            for (ClientSimpleGroupData g : getMyDataChangeResponse.ChangedGroups)
            {
                this.groups.add(g);
                updatedGroups.add(g);
                dataChanges.anythingChanged = true;
            }
        }

        // Companies
        if ((getMyDataChangeResponse.ChangedCompanies != null && getMyDataChangeResponse.ChangedCompanies.size() > 0) ||
                (getMyDataChangeResponse.DeletedCompanyIds != null && getMyDataChangeResponse.DeletedCompanyIds.size() > 0))
        {
            // Uses the same pattern as the groups: delete with i decremented, replace at the same
            // index while removing from the response list, then append whatever is left.
            for (int i = 0; i < this.companies.size(); i++)
            {
                if (getMyDataChangeResponse.DeletedCompanyIds != null && getMyDataChangeResponse.DeletedCompanyIds.contains(this.companies.get(i).CompanyId))
                {
                    this.companies.remove(i);
                    i--;
                    dataChanges.anythingChanged = true;
                    continue;
                }

                if (getMyDataChangeResponse.ChangedCompanies != null)
                for (ClientSimpleCompanyData c : getMyDataChangeResponse.ChangedCompanies)
                {
                    if (c.CompanyId == this.companies.get(i).CompanyId)
                    {
                        this.companies.remove(i);
                        this.companies.add(i, c);
                        updatedCompanies.add(c);
                        getMyDataChangeResponse.ChangedCompanies.remove(c);
                        dataChanges.anythingChanged = true;
                        break;
                    }
                }
            }

            if (getMyDataChangeResponse.ChangedCompanies != null)
            for (ClientSimpleCompanyData c : getMyDataChangeResponse.ChangedCompanies)
            {
                this.companies.add(c);
                updatedCompanies.add(c);
                dataChanges.anythingChanged = true;
            }
        }

        // Runs after both merges, so updateBy sees the final group and company lists. The contains
        // check adds an object only once, even when both its group and its company changed.
        for (ClientSimpleGroupData group : updatedGroups)
        {
            for (ClientObjDataExtended obj : this.objs.values())
            {
                if (obj.GroupId == group.GroupId)
                {
                    obj.updateBy(this.companies, this.groups);
                    if (!dataChanges.changedObjs.contains(obj))
                    {
                        dataChanges.changedObjs.add(obj);
                    }
                }
            }
        }

        for (ClientSimpleCompanyData company : updatedCompanies)
        {
            for (ClientObjDataExtended obj : this.objs.values())
            {
                if (obj.CompanyId == company.CompanyId)
                {
                    obj.updateBy(this.companies, this.groups);
                    if (!dataChanges.changedObjs.contains(obj))
                    {
                        dataChanges.changedObjs.add(obj);
                    }
                }
            }
        }

        return dataChanges;
    }

    /**
     * Replaces any entry with the same ObjId.
     */
    public void updateObj(ClientObjDataExtended objExtended)
    {
        this.objs.remove(objExtended.ObjId);
        this.objs.put(objExtended.ObjId, objExtended);
    }
}
