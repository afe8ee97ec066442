/*
 * Extends a copied LoginModel with a mode code and one change item each for objects, groups and
 * companies. Each item is filled from the matching list: every entity id in list order, plus the
 * largest ChangeId found.
 */
package pl.garbevio.m.comboclientmobile.model;

public class LoginModelExtended extends LoginModel {
    public enum Modes {
        Standard(0),
        Simple(1),;

        private int value;

        private Modes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Stored as the integer code of a Modes constant, not the enum itself. It defaults to Standard
     * (0) and the constructor replaces it.
     */
    public Integer Mode = Modes.Standard.getValue();
    public LoginModelChangeItem Objs;
    public LoginModelChangeItem Groups;
    public LoginModelChangeItem Companies;

    /**
     * Passing a null mode throws at mode.getValue().
     */
    public LoginModelExtended(LoginModel x, Modes mode, ClientObjDataList objList, ClientSimpleGroupDataList groupList, ClientSimpleCompanyDataList companyList) {
        super(x);

        Mode = mode.getValue();

        // Each Ids array is sized to its list, or set to length 0 when the list is null. The
        // arrays are then filled in iteration order below.
        Objs = new LoginModelChangeItem((long) -1, objList != null ? new int[objList.size()] : new int[0]);
        Groups = new LoginModelChangeItem((long) -1, groupList != null ? new int[groupList.size()] : new int[0]);
        Companies = new LoginModelChangeItem((long) -1, companyList != null ? new int[companyList.size()] : new int[0]);

        // The shared counter i is reset before each later list, so every array is filled from
        // index 0.
        int i = 0;
        if (objList != null) {
            for (ClientObjData o : objList) {
                Objs.Ids[i++] = o.ObjId;

                // The running maximum starts at -1. Example: change ids 5, 9, 7 give 9. If every
                // id is -1 or lower, or the list is empty, the item keeps -1.
                if (o.ChangeId > Objs.ChangeId)
                    Objs.ChangeId = o.ChangeId;
            }
        }

        if (groupList != null) {
            i = 0;
            for (ClientSimpleGroupData o : groupList) {
                Groups.Ids[i++] = o.GroupId;

                if (o.ChangeId > Groups.ChangeId)
                    Groups.ChangeId = o.ChangeId;
            }
        }

        if (companyList != null) {
            i = 0;
            for (ClientSimpleCompanyData o : companyList) {
                Companies.Ids[i++] = o.CompanyId;

                if (o.ChangeId > Companies.ChangeId)
                    Companies.ChangeId = o.ChangeId;
            }
        }
    }

    /**
     * Prints the same "LoginModel{" label and the same name fields as the parent. Mode and the
     * change items are not shown.
     */
    @Override
    public String toString() {
        return "LoginModel{" +
                "CompanyString='" + CompanyString + '\'' +
                ", UserString='" + UserString + '\'' +
                ", ForeignCompanyName='" + ForeignCompanyName + '\'' +
                ", ForeignUserName='" + ForeignUserName + '\'' +
                '}';
    }
}
