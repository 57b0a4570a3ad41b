/*
 * Gson-filled wrapper around one lookup's list of postcode items.
 */
package uk.co.valvidor.wpdoutage.remote.rest.response;

import java.util.List;

public class FetchPostcodesResults {

    private List<FetchPostcodesResultsItem> result;

    public List<FetchPostcodesResultsItem> getResults() {
        return result;
    }
}
