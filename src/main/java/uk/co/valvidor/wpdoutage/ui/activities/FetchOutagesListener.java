/*
 * Callback for an outage fetch: onSuccess gets the parsed OutageData; onFailure carries nothing.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import uk.co.valvidor.wpdoutage.remote.xml.response.OutageData;

public interface FetchOutagesListener {
    void onSuccess(OutageData response);
    void onFailure();
}
