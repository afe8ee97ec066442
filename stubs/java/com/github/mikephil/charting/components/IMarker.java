/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry here): only the members the app calls. */
package com.github.mikephil.charting.components;

/** A view shown over a highlighted value. */
public interface IMarker {
}
