/*
 * Summary of a company whose capability checks each AND CompanyAttributeMask with one
 * CompanyAttributeMasks value and report true when the result is positive. The display name
 * prefers BrandName and falls back to FullName when the brand is null or empty. Text filtering
 * through meetsCondition looks only at BrandName.
 */
package pl.garbevio.m.comboclientmobile.model;

import android.text.TextUtils;

import java.io.Serializable;

import app.filter.Matchable;

public class ClientSimpleCompanyData implements Matchable, Serializable {

    public int CompanyId;
    /**
     * Boxed, so it can be null when no change id is present.
     */
    public Long ChangeId;
    public String FullName;
    public String BrandName;
    public String Info;
    public String IconBase64Hash;
    public String ObjIconBase64Hash;
    public long CompanyAttributeMask;

    // Inherited from Matchable
    @Override
    public boolean meetsCondition(CharSequence text) {
        // Case-sensitive substring test on BrandName alone. BrandName must be non-null here,
        // unlike in getDisplayName.
        return BrandName.contains(text);
    }

    public boolean canAddCompanyCard() {
        return (CompanyAttributeMask & CompanyAttributeMasks.AltTaxiUserCanAddCompanyCards.getValue()) > 0;
    }

    public boolean canAddPrivateCard() {
        return (CompanyAttributeMask & CompanyAttributeMasks.AltTaxiUserCanAddPrivateCards.getValue()) > 0;
    }

    public String getDisplayName() {
        return !TextUtils.isEmpty(BrandName) ? BrandName : this.FullName;
    }

    @Override
    public long getId() {
        return CompanyId;
    }

    public boolean supportsCodeActivation() {
        return (CompanyAttributeMask & CompanyAttributeMasks.AltTaxiCompanySupportsNonMoneyBoxCoupons.getValue()) > 0;
    }

    public boolean supportsCompanyRent() {
        return (CompanyAttributeMask & CompanyAttributeMasks.AltTaxiCompanySupportsCompanyPayments.getValue()) > 0;
    }

    public boolean supportsCorporateRent() {
        return (CompanyAttributeMask & CompanyAttributeMasks.AltTaxiCompanySupportsCorporatePayments.getValue()) > 0;
    }

    public boolean supportsCorporateReservationApproval() {
        return (CompanyAttributeMask & CompanyAttributeMasks.AltTaxiCorporateReservationRequiresApproval.getValue()) > 0;
    }

    public boolean supportsMoneyBoxOnlyRents() {
        return (CompanyAttributeMask & CompanyAttributeMasks.AltTaxiCompanySupportsMoneyBoxOnlyRents.getValue()) > 0;
    }

    public boolean supportsNoFeeFuelInfo(){
        // The method name and the tested flag differ; the result follows the flag shown.
        return (CompanyAttributeMask & CompanyAttributeMasks.AltTaxiCompanyDisplayFutureReservationStartUsageInfoOnDistanceCostAndFuel.getValue()) > 0;
    }

    public boolean supportsPaymentTypeSelectionBeforeObj() {
        return (CompanyAttributeMask & CompanyAttributeMasks.AltTaxiPaymentMethodBeforeObjSelectionInFutureReservationPlanningView.getValue()) > 0;
    }

    public boolean supportsPrivateRent() {
        return (CompanyAttributeMask & CompanyAttributeMasks.AltTaxiCompanySupportsPrivatePayments.getValue()) > 0;
    }
}
