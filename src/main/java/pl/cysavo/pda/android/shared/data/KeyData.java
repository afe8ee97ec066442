/*
 * Holds one lock key's record: ids, user type and status, lock identity and MAC, password and key
 * strings, validity dates and flags. toString prints ids and lock details but writes asterisks in
 * place of the password and key values. The copy constructor gives the copy its own LockVersion
 * while the strings are shared.
 */
package pl.cysavo.pda.android.shared.data;

public class KeyData {

    public int openId;
    public int keyId;
    public int lockId;

    public String userType;
    public String keyStatus;

    public String lockName;
    public String lockAlias;
    public String lockKey;
    public String lockMac;

    public int lockFlagPos;

    public String adminPwd;
    public String noKeyPwd;
    public String deletePwd;
    public int electricQuantity;
    public String aesKeyStr;
    public LockVersion lockVersion;
    public long startDate;
    public long endDate;
    public long timezoneRawOffset;
    public String remarks;
    public String keyRight;
    public int keyboardPwdVersion;
    public int specialValue;
    public int remoteEnable;

    /**
     * Compares userType with a fixed code; a null userType throws NullPointerException, which is
     * why toString checks for null first.
     */
    public boolean isAdmin() {
        return userType.equals("110301");
    }

    @Override
    public String toString() {

        return "Key{" +
                ", lockId=" + lockId +
                ", keyId=" + keyId +
                ", isAdmin=" + (userType != null && isAdmin()) +
                ", lockVersion='" + lockVersion + '\'' +
                ", lockName='" + lockName + '\'' +
                ", lockMac='" + lockMac + '\'' +
                ", lockFlagPos=" + lockFlagPos +
                ", adminPwd='***'" +
                ", unlockKey='***'" +
                ", adminKeyboardPwd='***'" +
                ", deletePwd='***'" +
                ", aesKeystr='***'" +
                '}';
    }

    public KeyData(){}

    /**
     * keyData.lockVersion must not be null, because a new LockVersion is built from its fields;
     * this lets the copy's version change without touching the source.
     */
    public KeyData(KeyData keyData) {

        openId = keyData.openId;
        keyId = keyData.keyId;
        lockId = keyData.lockId;

        userType = keyData.userType;
        keyStatus = keyData.keyStatus;

        lockName = keyData.lockName;
        lockAlias = keyData.lockAlias;
        lockKey = keyData.lockKey;
        lockMac = keyData.lockMac;

        lockFlagPos = keyData.lockFlagPos;

        adminPwd = keyData.adminPwd;
        noKeyPwd = keyData.noKeyPwd;
        deletePwd = keyData.deletePwd;
        electricQuantity = keyData.electricQuantity;
        aesKeyStr = keyData.aesKeyStr;
        lockVersion = new LockVersion(keyData.lockVersion);
        startDate = keyData.startDate;
        endDate = keyData.endDate;
        timezoneRawOffset = keyData.timezoneRawOffset;
        remarks = keyData.remarks;
        keyRight = keyData.keyRight;
        keyboardPwdVersion = keyData.keyboardPwdVersion;
        specialValue = keyData.specialValue;
        remoteEnable = keyData.remoteEnable;
    }
}
