/*
 * Names company attribute flags, each a distinct power of two from 1 to 262144, so several can be
 * ORed into one int and each tested by ANDing with getValue().
 */
package pl.garbevio.m.comboclientmobile.model;

public enum CompanyAttributeMasks {
    AltTaxiUserlessCompany(1),
    AltTaxiCanRemoveFutureReservation(2),
    AltTaxiDisregardCheckGpsPositionValidityInStopRent(4),
    AltTaxiCorporateReservationRequiresApproval(8),
    UserNameInPasswordForbidden(16),
	AltTaxiHideCostsInFutureReservationPlanningView(32),
    AltTaxiSkipReservationInitialPayment(64),
	AltTaxiDisplayUserNamesForCompanyReservationInFutureReservationPlanningView(128),
	AltTaxiPaymentMethodBeforeObjSelectionInFutureReservationPlanningView(256),

	/**
	 * For example, 512 | 1024 = 1536 marks a company that supports both private and company
	 * payments.
	 */
	AltTaxiCompanySupportsPrivatePayments(512), 
	AltTaxiCompanySupportsCompanyPayments(1024), 
	AltTaxiCompanySupportsCorporatePayments(2048), 
	AltTaxiUserCanAddPrivateCards(4096),
	AltTaxiUserCanAddCompanyCards(8192), 
	AltTaxiCompanySupportsNonMoneyBoxCoupons(16384),
	AltTaxiCompanyDisplayFutureReservationStartUsageInfoOnDistanceCostAndFuel(32768),
	AltTaxiCompanySupportsWithoutInvoiceBuyerDataType(65536),
	AltTaxiCompanySupportsMoneyBoxOnlyRents(131072),
	AltTaxiESBCompany(262144);

    private int value;
    CompanyAttributeMasks(int value) { this.value = value; }
    public int getValue() { return value; }
}
