/*
 * Enumerates the outcomes of validating a user, from OK (1) through NoConfigData (6), each
 * returning its fixed code via getValue.
 */
package pl.garbevio.m.comboclientmobile.model;

public enum ValidateUserResult {
    OK(1),
    WrongData(2),
    NoPrivileges(3),
    ServerOrConnectionError(4),
    CompanyNameRequired(5),
    NoConfigData(6);

    private int value;

    ValidateUserResult(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
