/*
 * Callback contract for receiving the form after a page updates it, with that page's number, or
 * once it is complete.
 */
package uk.co.valvidor.wpdoutage.ui.fragments;

import uk.co.valvidor.wpdoutage.model.PriorityServicesForm;

public interface PriorityServicesFormListener {

    void onFormUpdated(PriorityServicesForm form, int page);

    void onFormCompleted(PriorityServicesForm form);
}
