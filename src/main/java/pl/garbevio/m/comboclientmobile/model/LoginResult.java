/*
 * Holds the outcome of a login: success flag, result type, startup data, token and redirect
 * details.
 */
package pl.garbevio.m.comboclientmobile.model;

public class LoginResult {
    public boolean LoginOK;
    public ValidateUserResult ResultType;


    public ClientStartupData clientStartupData;
    public String Token;



    /**
     * Critical means the login failed and ResultType is WrongData, NoPrivileges,
     * CompanyNameRequired or NoConfigData. Any other failure type, or any successful login, is not
     * critical.
     */
    public boolean isCriticalError() {
        if (!LoginOK &&
                (ResultType == ValidateUserResult.WrongData ||
                        ResultType == ValidateUserResult.NoPrivileges ||
                        ResultType == ValidateUserResult.CompanyNameRequired||
                ResultType == ValidateUserResult.NoConfigData))
            return true;
        return false;
    }

    public String RedirectUrl;
    public boolean Redirect;
}
