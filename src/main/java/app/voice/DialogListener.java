/*
 * A one-method callback whose default onConfirm lets one implementation serve both uses.
 */
package app.voice;

/**
 * Called once when a piece of speech, or a whole speech queue, is done. A permission dialog's
 * confirm button calls the same listener through onConfirm.
 */
public interface DialogListener {
    void onDone();

    default void onConfirm() {
        onDone();
    }
}
