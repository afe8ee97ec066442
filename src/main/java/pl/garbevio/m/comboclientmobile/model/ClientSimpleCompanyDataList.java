/*
 * Holds a list of companies with lookups by CompanyId. Each getter scans in list order, uses the
 * first company with a matching id, and returns null when none matches, so duplicate ids resolve
 * to the earliest entry. getInfo and getObjIconHash can also return null when the matched field
 * itself is null.
 */
package pl.garbevio.m.comboclientmobile.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientSimpleCompanyDataList extends ArrayList<ClientSimpleCompanyData> {

    public ClientSimpleCompanyDataList() {
    }

    public ClientSimpleCompanyDataList(List<ClientSimpleCompanyData> clientSimpleCompanyDataList) {
        super(clientSimpleCompanyDataList);
    }

    /**
     * Uses the same brand-or-full-name fallback as ClientSimpleCompanyData.getDisplayName, so an
     * empty brand yields the FullName.
     */
    public String getBrandName(int companyId){
        for(ClientSimpleCompanyData cd : this){
            if(cd.CompanyId == companyId)
                return !TextUtils.isEmpty(cd.BrandName) ? cd.BrandName : cd.FullName;
        }
        return null;
    }

    public ClientSimpleCompanyData getCompanyData(int companyId){
        for(ClientSimpleCompanyData cd : this){
            if(cd.CompanyId == companyId)
                return cd;
        }
        return null;
    }

    public String getFullName(int companyId){
        for(ClientSimpleCompanyData cd : this){
            if(cd.CompanyId == companyId)
                return cd.FullName;
        }
        return null;
    }

    public String getInfo(int companyId){
        for(ClientSimpleCompanyData cd : this){
            if(cd.CompanyId == companyId)
                return cd.Info;
        }
        return null;
    }

    public String getObjIconHash(int companyId){
        for(ClientSimpleCompanyData cd : this){
            if(cd.CompanyId == companyId)
                return cd.ObjIconBase64Hash;
        }
        return null;
    }
}
