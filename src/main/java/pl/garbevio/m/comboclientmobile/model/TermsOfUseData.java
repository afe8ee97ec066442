/*
 * Carries a company's terms-of-use state and the links to its documents, and chooses which link to
 * show for the rules.
 */
package pl.garbevio.m.comboclientmobile.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class TermsOfUseData implements Serializable {
    @Deprecated
    public ArrayList<String> PdfPaths;
    public String CompanyName;
    public boolean IsAccepted;
    public int Version;
    public String SummaryUrl;
    public String FaqUrl;
    public String ParkingInfoUrl;
    public String PriceListUrl;
    public String RulesPdf;
    public String Culture;

    public String getRulesUrl() {
        // SummaryUrl wins when it is non-empty. Otherwise RulesPdf is returned as is, and it may
        // itself be null or empty.
        if (!TextUtils.isEmpty(SummaryUrl)) {
            return SummaryUrl;
        } else {
            return RulesPdf;
        }
    }

    public boolean hasRulesUrlDefined() {
        // Mirrors getRulesUrl: true exactly when that method would return a non-empty string.
        if (!TextUtils.isEmpty(SummaryUrl)) {
            return true;
        } else {
            return !TextUtils.isEmpty(RulesPdf);
        }
    }
}
