/*
 * Holds one signed-in user's profile and rights as a serializable record, and derives permissions
 * from its numeric fields. The admin checks compare AdminPrivilege against the ordered
 * AdminPrivileges values, so each higher level also passes every lower check. Most rights methods
 * AND Privilege with a mask from ComboPrivileges, while ComboPrivilegesBit holds bit positions
 * that go through isPrivilegeBitActive instead. The public HasRights and Is boolean fields are
 * stored apart from Privilege, so a field and the method of a similar name can give different
 * answers.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;

public class ClientUserData implements Serializable {

    /**
     * Bitfield of user rights: each ComboPrivileges constant is one bit of it, and each
     * ComboPrivilegesBit constant is a bit index into it.
     */
    public int Privilege;
    public int MyObjId;
    public int UserId;

    ///<summary>
    /// Not <see cref="NavServerType"/>, only index.
    ///</summary>
    public int MapServerType;
    public String ServerId;
    public String UserName;
    public String UserString;
    public String UserEmail;
    public int CompanyId;
    public String CompanyName;
    public String ReportEmail;

    public int AdminPrivilege;
    public boolean AccountActive;

    public int AccountLockedReason;

    public TermsOfUseData TermsOfUseData;

    public boolean IsCCMRegisteredUser;

    public boolean HasRightToSendPossitionCommand;
    public boolean HasRightsToManageWarnings;
    public boolean HasRightsToManageAlarms;
    public boolean HasRightsToViewHistory;
    public boolean HasRightsToModifyObjName;
    public boolean HasRightsToReports;
    public boolean HasRightsToFinancialData;
    public boolean HasRightsToCreateCorrectionInvoice;
    public boolean HasRightsToManageMoneyBox;
    public boolean IsServiceModuleEnabledForCompany;
    public boolean IsAltTaxiServiceman;
    public boolean HasRightsToComboClientMobileLogin;

    public NavServerType getNavServerType()
    {
        // Uses MapServerType as an index into NavServerType's constants; an index equal to or
        // above the number of constants falls back to NavServerType.Default instead of throwing.
        return MapServerType < NavServerType.values().length ? NavServerType.values()[MapServerType] : NavServerType.Default;
    }

    public boolean isAdmin() {
        // Threshold test on the ordered values: AdminPrivilege 1, 2, 3 or 4 all pass, so company,
        // multi-company and full admins are also small admins, while 0 fails.
        return AdminPrivilege >= AdminPrivileges.SmallAdmin.getValue();
    }

    public boolean isCompanyAdmin() {
        // Passes for 2, 3 and 4, so a MultiCompanyAdmin (3) also counts as a company admin.
        return AdminPrivilege >= AdminPrivileges.CompanyAdmin.getValue();
    }

    public boolean isFullAdmin() {
        // Only the highest defined level, 4, passes.
        return AdminPrivilege >= AdminPrivileges.FullAdmin.getValue();
    }

    /*
     * Helper methods based on properties
     */
    protected boolean isPrivilegeBitActive(int bit) {
        // Java keeps only the low five bits of an int shift distance, so without this guard bit 32
        // would read bit 0; positions 32 and above therefore report false. Bit 31 still works: for
        // a negative Privilege the arithmetic shift leaves 1 in the low bit.
        if (bit < 32)
            return (Privilege >> bit & 1) == 1;
        else
            return false;
    }

	public enum AccountLockedReason {
		NotLocked(0),
		MaxUnsuccessfulLoginAttemptsExceeded(1),
		TrialFinished(2);
		
        private int value;

        private AccountLockedReason(int value) { 
        	this.value = value; 
        }

        public int getValue() { 
        	return value; 
        }
	}

	/**
	 * Values must stay in ascending order, because the admin checks above compare with >=.
	 */
	public enum AdminPrivileges {
		Nobody(0),
		SmallAdmin(1),
		CompanyAdmin(2),
		MultiCompanyAdmin(3),
		FullAdmin(4);
        private int value;

        private AdminPrivileges(int value) { 
        	this.value = value; 
        }

        public int getValue() { 
        	return value; 
        }        
	}

	/**
	 * Single-bit masks tested with a bitwise AND against Privilege; rights are independent, so a
	 * Privilege of 0x18 grants both COMPANY_ADMIN (0x8) and SEND_COMMANDS (0x10).
	 */
	public class ComboPrivileges {
		public static final int COMBO_USER_PRV_COMBO_CLIENT_LOGIN							= 0x00000001;

		public static final int COMBO_USER_PRV_WEB_CLIENT_LOGIN								= 0x00000002;

		/**
		 * These object-state flags reuse the values 0x1 and 0x2 of the login masks above; no
		 * method in this class tests them.
		 */
		public static final int COMBO_OBJ_STATE_VISIBLE										= 0x00000001;
		public static final int COMBO_OBJ_STATE_ACTIVE										= 0x00000002;

		public static final int COMBO_USER_PRV_VISIBLE_OBJ_DATA								= 0x00000004;
		public static final int COMBO_USER_PRV_COMPANY_ADMIN								= 0x00000008;
		public static final int COMBO_USER_PRV_SEND_COMMANDS								= 0x00000010;
		public static final int COMBO_USER_PRV_VIEW_HISTORY									= 0x00000020;
		public static final int COMBO_USER_PRV_QUERY_POSITION								= 0x00000040;
		public static final int COMBO_USER_PRV_LOGISTIC										= 0x00000080;
		public static final int COMBO_USER_PRV_DEF_CONFIG									= 0x00000100;
		public static final int COMBO_USER_PRV_SERV_ALARM									= 0x00000200;
		public static final int COMBO_USER_PRV_POINT_MANAGEMENT								= 0x00000800;
		public static final int COMBO_USER_PRV_EDITABLE										= 0x00001000;
		public static final int COMBO_USER_PRV_VIEW_ALL_DRIVERS								= 0x00002000;

		public static final int COMBO_USER_PRV_VIEW_SIM_PHONE_CODE							= 0x00004000;
		public static final int COMBO_USER_PRV_VIEW_ALARM_PROCEDURE							= 0x00008000;
		public static final int COMBO_USER_PRV_EDIT_PASSW_ALARM_PROCEDURE					= 0x00010000;
		public static final int COMBO_USER_PRV_VIEW_RULE_EDITORS							= 0x00020000;
		public static final int COMBO_USER_PRV_MANAGE_WARNINGS								= 0x00040000;
		public static final int COMBO_USER_PRV_MANAGE_ALARMS								= 0x00080000;
		public static final int COMBO_USER_PRV_REMOTE_CONFIG								= 0x00100000;
		public static final int COMBO_USER_PRV_REMOTE_CRASH_DATA							= 0x00200000;
		public static final int COMBO_USER_PRV_HISTORY_DAY_LIMIT							= 0x00400000;
		public static final int COMBO_USER_PRV_MODIFY_OBJ_NAME								= 0x00800000;
		public static final int COMBO_USER_PHONE_NUMBER_EDITABLE							= 0x01000000;
		public static final int COMBO_USER_PRV_WEB_CLIENT_LITE_LOGIN						= 0x02000000;
		public static final int COMBO_USER_PRV_COMBO_CLIENT_MOBILE_LOGIN					= 0x04000000;

		public static final int COMBO_USER_PRV_SPECIAL_REPORT_USER							= 0x08000000;
		public static final int COMBO_USER_PRV_ONLY_PRIVATE_RULES							= 0x10000000;
		public static final int COMBO_USER_PRV_ALTTAXI_USER									= 0x20000000;
		public static final int COMBO_USER_PRV_ALTTAXI_OPERATOR								= 0x40000000;
	}

	/**
	 * Bit positions, not masks, for isPrivilegeBitActive; 31 is the int's top bit, above the
	 * highest ComboPrivileges mask 0x40000000, and 32 to 34 lie past the int, so that method
	 * returns false for them.
	 */
	public class ComboPrivilegesBit {
		public static final int COMBO_USER_PRV_ALTTAXI_SERVICEMAN							= 31;
		public static final int COMBO_USER_PRV_ALTTAXI_CREATE_CORRECTION_INVOICE			= 32;
		public static final int COMBO_USER_PRV_ALTTAXI_FINANCIAL_DATA						= 33;
		public static final int COMBO_USER_PRV_ALTTAXI_MANAGE_MONEYBOX						= 34;
	};

    public boolean hasRightsToSendCommands() {
        // Example: Privilege 0x30 has 0x10 set, so this returns true; 0x20 alone returns false.
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_SEND_COMMANDS) != 0;
    }

    public boolean hasRightsToCarControl() {
        // Reads bit 31, which is set exactly when Privilege is negative.
        return isPrivilegeBitActive(ComboPrivilegesBit.COMBO_USER_PRV_ALTTAXI_SERVICEMAN);
    }

    public boolean isLogistic() {
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_LOGISTIC) != 0;
    }

    public boolean hasRightsToRemoteConfig() {
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_REMOTE_CONFIG) != 0;
    }

    public boolean hasRightsToRemoteCrashData() {
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_REMOTE_CRASH_DATA) != 0;
    }

    public boolean hasRightsToEditRulesAndInputs() {
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_DEF_CONFIG) != 0;
    }

    public boolean hasRightsToEditPoints() {
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_POINT_MANAGEMENT) != 0;
    }

    public boolean hasRightsToViewAllDrivers() {
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_VIEW_ALL_DRIVERS) != 0;
    }

    public boolean hasRightsToViewPhoneAndCodeForSimObjs() {
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_VIEW_SIM_PHONE_CODE) != 0;
    }

    public boolean hasRightsToViewAlarmProcedure() {
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_VIEW_ALARM_PROCEDURE) != 0;
    }

    public boolean hasRightsToEditPasswordAlarmProcedure() {
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_EDIT_PASSW_ALARM_PROCEDURE) != 0;
    }

    public boolean hasRightsToManageWarnings() {
        // Derived from Privilege alone; the HasRightsToManageWarnings field is not consulted.
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_MANAGE_WARNINGS) != 0;
    }

    public boolean hasRightsToManageAlarms() {
        // Derived from Privilege alone; the HasRightsToManageAlarms field is not consulted.
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_MANAGE_ALARMS) != 0;
    }

    public boolean hasHistoryDayLimit() {
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_HISTORY_DAY_LIMIT) != 0;
    }

    public boolean hasRightsToModifyObjName() {
        // Derived from Privilege alone; the HasRightsToModifyObjName field is not consulted.
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_MODIFY_OBJ_NAME) != 0;
    }

    public boolean isSpecialReportUser() {
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_SPECIAL_REPORT_USER) != 0;
    }

    public boolean isAltTaxiUser() {
        return (Privilege & ComboPrivileges.COMBO_USER_PRV_ALTTAXI_USER) != 0;
    }

}
