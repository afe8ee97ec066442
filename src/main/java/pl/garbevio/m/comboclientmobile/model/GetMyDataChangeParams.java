/*
 * Bundles three change-request descriptors into one request object: one for objects (which also
 * carries a sharing-type mask) and one each for groups and companies.
 */
package pl.garbevio.m.comboclientmobile.model;

public class GetMyDataChangeParams {
    public GetMyDataChangeParamsObjItem Objs;
    public GetMyDataChangeParamsItem Groups;
    public GetMyDataChangeParamsItem Companies;

    public GetMyDataChangeParams(GetMyDataChangeParamsObjItem objs, GetMyDataChangeParamsItem groups,
                                 GetMyDataChangeParamsItem companies) {
        Objs = objs;
        Groups = groups;
        Companies = companies;
    }

}
