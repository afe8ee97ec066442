package pl.garbevio.comboclientmobile.engine;

/**
 * Callback receiving a value together with an integer index.
 */
public interface IndexedCallback {
    /**
     * The index is a boxed Integer, so it may be null.
     */
    void onIndexed(Object result, Integer requestCode);
}
