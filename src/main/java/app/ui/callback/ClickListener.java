package app.ui.callback;

/**
 * Callback interface for a click
 */
public interface ClickListener {
    /**
     * Carries no view or event data, so implementations hold any context they need.
     */
    void onClick();
}
