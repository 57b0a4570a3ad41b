package uk.co.valvidor.wpdoutage.ui.dialogs;

/**
 * Listens for a dialog wishing to be dismissed.
 */

public interface DismissDialogListener {
    /**
     * Called by a page when its host dialog should close.
     */
    void dismissRequested();
}
