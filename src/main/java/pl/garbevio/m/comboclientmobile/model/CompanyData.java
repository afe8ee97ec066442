/*
 * Plain record of a company's settings and limits, with one derived check of its interface type.
 */
package pl.garbevio.m.comboclientmobile.model;

public class CompanyData {
    public int CompanyId;
    public String CompanyName;
    
    public int TrafficDataType;

    public int MaxConnections;
    public int MaxSMSNum;
    public int CurrentSmsNum;
    public boolean SendMaxSmsLimitReached;
    public boolean IsActive;
    public int Credit;
    public String AdminDesc;
    public int NavServerType;
    public int MinVisitTime;
    public String SortPropertyName;
    public int MasterCompanyId;
    public int UserPasswordStoringPolicy;
    public String UserInterfaceType;

    public boolean isB2B() {
    	// A null type counts as B2B; otherwise the match is exact and case-sensitive, so "b2b"
    	// returns false.
    	return UserInterfaceType == null || UserInterfaceType.equals("B2B");
    } 
}
