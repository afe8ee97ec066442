/*
 * Callback that receives two data type values in one call.
 */
package app.monitor.callbacks;

public interface CategoryPairListener {
    void onCategoryPair(ClientDataListener.DataType first, ClientDataListener.DataType second);
}
