/*
 * Abstract base with no members that gives the empty data classes a common type.
 */
package pl.cysavo.pda.android.shared.data.servicecommunication;

public abstract class RunIterationAsapData {
}
