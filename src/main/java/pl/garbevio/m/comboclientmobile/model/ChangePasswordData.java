/*
 * Carries the current password and the new one entered twice, plus integer result codes for a
 * password change; no constants are defined for 1, 7 or 8.
 */
package pl.garbevio.m.comboclientmobile.model;

public class ChangePasswordData {

    public String OldPassword;
    public String NewPassword;
    public String NewPasswordRepeat;

    public static int ChangePasswordResultOK = 0;
    public static int ChangePasswordResultWeak = 2;
    public static int ChangePasswordResultIncorrectCurrentPassword = 3;
    public static int ChangePasswordResultRepetitionWrong = 4;
    public static int ChangePasswordResultNoPrivileges = 5;
    public static int ChangePasswordResultOther = 6;
    public static int ChangePasswordResultClientError = 9;
}
