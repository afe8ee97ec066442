/*
 * Holds a user's login credentials and options. Company and user names can be overridden by
 * "foreign" names. The get-final methods choose the override when it is non-empty and the base
 * value otherwise. The copy constructor passes field copying to ReflectionUtils with
 * LoginModel.class. Serializable is declared with a fixed serialVersionUID.
 */
package pl.garbevio.m.comboclientmobile.model;

import android.text.TextUtils;

import java.io.Serializable;

import pl.garbevio.comboclientmobile.tools.ReflectionUtils;

public class LoginModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String CompanyString;
    public String UserString;
    public String Password;
    public int ObjSharingTypeMask;
    public boolean IncludeObjIcons = false;
    public boolean IncludeCompanyIcons = false;
    public boolean IncludeGroupCostData = false;


    public String ForeignCompanyName;
    public String ForeignUserName;
    public String Culture;


    public LoginModel(String companyString, String userString, String password, String foreignCompanyName,
                      String foreignUserName, int objSharingTypeMask, String culture) {
        CompanyString = companyString;
        UserString = userString;
        Password = password;
        ForeignCompanyName = foreignCompanyName;
        ForeignUserName = foreignUserName;
        ObjSharingTypeMask = objSharingTypeMask;
        Culture = culture;
    }


    /**
     * TextUtils.isEmpty is true for null and for a zero-length string. In both cases CompanyString
     * is returned instead of ForeignCompanyName.
     */
    public String getFinalCompanyName() {
        return TextUtils.isEmpty(ForeignCompanyName) ? CompanyString : ForeignCompanyName;
    }

    public String getFinalUserName() {
        return TextUtils.isEmpty(ForeignUserName) ? UserString : ForeignUserName;
    }

    @Override
    public String toString() {
        // Lists only the company and user names and leaves out Password and the option flags.
        return "LoginModel{" +
                "CompanyString='" + CompanyString + '\'' +
                ", UserString='" + UserString + '\'' +
                ", ForeignCompanyName='" + ForeignCompanyName + '\'' +
                ", ForeignUserName='" + ForeignUserName + '\'' +
                '}';
    }

    /**
     * Defaults to 0 when the main constructor is used.
     */
    public int Version = 0;

    /**
     * The field initializers, such as the Include flags and Version, run first.
     * ReflectionUtils.copyNonFinalFields is then called with x, this and LoginModel.class.
     */
    public LoginModel(LoginModel x) {
        ReflectionUtils.copyNonFinalFields(x, this, LoginModel.class);
    }
}
