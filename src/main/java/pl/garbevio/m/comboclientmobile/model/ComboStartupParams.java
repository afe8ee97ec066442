/*
 * Carries startup settings for the client and checks an app version against two dotted thresholds.
 * Both checks split on dots and pass the parts to isBelow, which compares them numerically from
 * the left; only the flag they pass differs.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

public class ComboStartupParams {

    public String MinAllowedVersion;
    public String MaxWarningVersion;

    public String ExtendedData;
    public ClientInfoCollectionData ClientInfoCollection;

    public int RoomId = 0;

    public String AdditionalData;

    public boolean hasStartInfo() {
        ClientInfoCollectionData data = ClientInfoCollection;
        if (data != null) {
            ArrayList<ClientInfoData> infos = data.Infos;
            return infos != null && infos.size() > 0;
        }
        return false;
    }

    public boolean isBelowMinVersion(String version) {
        if (MinAllowedVersion == null)
            return false;
        String[] vVer = version.split("\\.");
        String[] minVer = MinAllowedVersion.split("\\.");
        // Strict test: "1.2.3" against minimum "1.3" is below at the second part, while an equal
        // version is not below.
        return isBelow(vVer, minVer, false);
    }

	public boolean isWarningVersion(String version) {
		if(MaxWarningVersion == null)
			return false;
		String[] vVer = version.split("\\.");
		String[] warningVer = MaxWarningVersion.split("\\.");
		// Passing true makes an exactly equal version a warning: "2.0" against "2.0" returns true,
		// but "2.0" against "2.0.0" returns false.
		return isBelow(vVer, warningVer, true);
	}

	private boolean isBelow(String[] version, String[] comparedVersion, boolean compareLastValue) {
		int maxLen = Math.max(version.length, comparedVersion.length);
		int minLen = Math.min(version.length, comparedVersion.length);
		for(int i=0; i<minLen; ++i) {
			int vVerValue = Integer.parseInt(version[i]);
			int minVerValue = Integer.parseInt(comparedVersion[i]);
			if(vVerValue > minVerValue)
				return false;
			else if(vVerValue < minVerValue)
				return true;
			// i reaches maxLen-1 only when both arrays have the same length, since the loop stops
			// at minLen.
			if(compareLastValue && i == maxLen-1 && vVerValue == minVerValue) // version equal to compared version
				return true;
		}

		// Parts matched up to the shorter length: "1.2" against "1.2.1" is not below.
		return false;
	}
}
