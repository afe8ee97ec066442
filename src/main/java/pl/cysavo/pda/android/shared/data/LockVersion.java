/*
 * Holds a lock's version fields as small integers; toJson serializes them through GsonUtils, and
 * the copy constructor duplicates each field so copies change independently.
 */
package pl.cysavo.pda.android.shared.data;

import pl.garbevio.comboclientmobile.tools.GsonUtils;

public class LockVersion {

    public short groupId;
    public short orgId;
    public byte scene;
    public byte protocolType;
    public byte protocolVersion;

    public LockVersion(){}

    public String toJson() {
        return GsonUtils.toJson(this);
    }

    public LockVersion(LockVersion lockVersion) {

        groupId = lockVersion.groupId;
        orgId = lockVersion.orgId;
        scene = lockVersion.scene;
        protocolType = lockVersion.protocolType;
        protocolVersion = lockVersion.protocolVersion;
    }
}
