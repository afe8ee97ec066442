package pl.garbevio.comboclientmobile.engine;

/**
 * Callback receiving a value together with an integer index and a long value.
 */
public interface TimedCallback {
    /**
     * Both numeric arguments are boxed, so either may be null.
     */
    void onTimed(Object result, Integer requestCode, Long tag);
}
