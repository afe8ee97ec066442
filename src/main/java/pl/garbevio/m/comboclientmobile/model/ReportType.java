package pl.garbevio.m.comboclientmobile.model;

/**
 * Kinds of report a user can request by e-mail.
 */
public enum ReportType {
    SummarySimple,
    Trace,
    TripReportWithMap,
    AggressiveDriving
}
