/*
 * Serializable payload of the data a client gets at startup: user data, token, extra strings, last
 * object records, version bounds and change and info collections. The copy constructor fills a new
 * instance from another by delegating to ReflectionUtils.copyNonFinalFields, with
 * ClientStartupData.class given as the type whose fields it works on.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;
import java.util.ArrayList;

import pl.garbevio.comboclientmobile.tools.ReflectionUtils;

public class ClientStartupData implements Serializable {
    public ClientUserData UserData;
    public String Token;
    public String AdditionalData;
    public String ExtendedData;

    public ArrayList<ClientRecData> LastObjRecDataList;

    /**
     * The version bounds are held as Strings; this class does not compare or parse them.
     */
    public String MinAllowedVersion;
    public String MaxWarningVersion;

    public GetMyDataChangeResponse MyDataChange;
    public ClientInfoCollectionData ClientInfoCollection;

    public ClientStartupData() {
    }

    public ClientStartupData(ClientStartupData startupData) {
        // Any fields added later are handled by the reflective copy, so they need no edit here.
        ReflectionUtils.copyNonFinalFields(startupData, this, ClientStartupData.class);
    }
}
