/*
 * Carries the server's answer to a change query. For each of objects, groups and companies it
 * holds an integer status, the ids that were deleted and the records that changed. The nested
 * Status enum pairs names with the integer codes -1 and 1 through getValue. The status fields
 * themselves are plain ints.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMyDataChangeResponse implements Serializable {
    public enum Status {
        InvalidHash(-1),
        Ok(1),;

        private int value;

        private Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public int ObjChangeStatus;
    public ArrayList<Integer> DeletedObjIds;
    public ArrayList<ClientObjData> ChangedObjs;

    public int GroupChangeStatus;
    public ArrayList<Integer> DeletedGroupIds;
    public ArrayList<ClientSimpleGroupData> ChangedGroups;

    public int CompanyChangeStatus;
    public ArrayList<Integer> DeletedCompanyIds;
    public ArrayList<ClientSimpleCompanyData> ChangedCompanies;
}
