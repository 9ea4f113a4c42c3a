/*
 * Callback for a Croller's progress changes and for the start and end of touch tracking.
 */
package tr.com.ellatix.brightflashlight2.croller;

public interface OnCrollerChangeListener {
    void onProgressChanged(Croller croller, int progress);

    void onStartTrackingTouch(Croller croller);

    void onStopTrackingTouch(Croller croller);
}
