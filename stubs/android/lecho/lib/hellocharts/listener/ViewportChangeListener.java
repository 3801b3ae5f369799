/*
 * Stand-in for hellocharts' ViewportChangeListener (the modified build ProgressFragment calls).
 */
package lecho.lib.hellocharts.listener;

import lecho.lib.hellocharts.model.Viewport;

public interface ViewportChangeListener {

    void onViewportChanged(Viewport newViewport);
}
