package uk.co.valvidor.wpdoutage.remote.rest.response;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.valvidor.wpdoutage.model.UserLocationPostcodeItem;

/**
 * The response object from the Postcodes REST API
 *
 */
public class FetchPostcodesResponse extends BaseResponse {

    private int status;
    private List<FetchPostcodesResults> result;

    public FetchPostcodesResponse() {
    }

    public List<UserLocationPostcodeItem> getData() {

        // Returns null, not an empty list, when there are no results. Only the first result batch
        // is read.
        if (result == null || result.size() <= 0) {
            return null;
        }

        List<FetchPostcodesResultsItem> postcodesList = result.get(0).getResults();

        if (postcodesList == null) {
            return null;
        }

        // Sorts the parsed list in place, nearest first, so that entries at the same coordinates
        // sit next to each other and the loop below can merge them.
        if (postcodesList.size() > 1) {
            Collections.sort(postcodesList);
        }

        List<UserLocationPostcodeItem> userPostcodeItems = new ArrayList<>(postcodesList.size());

        // Postcodes at (nearly) the same coordinates as the previous item are merged into it
        UserLocationPostcodeItem lastUserItem = null;

        for (FetchPostcodesResultsItem postcodeItem : postcodesList) {

            if (postcodeItem.isSameLocation(lastUserItem)) {

                // Add the current postcode to the last user location item
                lastUserItem.addPostcode(postcodeItem.getPostcode());

            } else {

                if (lastUserItem != null && lastUserItem.getPostcodes().length > 1) {
                    Log.e("DEBUG", "Multi-postcodes: " + lastUserItem.getPostcodesForDisplay());
                }

                // Create new user item
                lastUserItem = new UserLocationPostcodeItem(postcodeItem);
                userPostcodeItems.add(lastUserItem);
            }
        }

        return userPostcodeItems;
    }

}
