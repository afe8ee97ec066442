/*
 * Empty concrete RunIterationAsapData subtype; only its class tells it apart from the other
 * subtypes.
 */
package pl.cysavo.pda.android.shared.data.servicecommunication;

public class ChangeDataServiceRunIterationAsapData extends RunIterationAsapData {

    public ChangeDataServiceRunIterationAsapData() {

    }

}
