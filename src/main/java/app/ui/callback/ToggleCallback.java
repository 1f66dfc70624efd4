package app.ui.callback;

/**
 * Abstract callback for a toggle event
 */
public interface ToggleCallback {
    /**
     * Receives the new checked state after a toggle.
     */
    void onChanged(boolean checked);
}
