/*
 * Checks PostcodeSearcher against a coverage table that Gson parses from JSON and that the static
 * updatePostcodeDB stores. The table and the resource id held in AppPreferences therefore carry
 * over from one search to the next. Each search reports through an Outcome callback recorder,
 * which the search helper turns into a single word. The tests cover routing by postcode district,
 * ignoring an empty update, and the postcode format rules.
 */
package uk.co.valvidor.wpdoutage.postcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchPostcodeCoverageInfoResponse;

@RunWith(RobolectricTestRunner.class)
public class PostcodeSearcherTest {

    /**
     * BS1 appears only under the first network name, GL56 only under the other, and SN6 under
     * both, which the test expects to give a partial match; r1 is the resourceId that
     * updatePostcodeDB stores.
     */
    private static final String COVERAGE = "{\"success\":true,\"data\":{\"resourceId\":\"r1\",\"postcodes\":["
            + "{\"postcode\":\"BS1\",\"name\":\"WPD South West\",\"phone\":\"0800 6783 105\"},"
            + "{\"postcode\":\"GL56\",\"name\":\"Other Networks\",\"phone\":\"01234 567890\"},"
            + "{\"postcode\":\"SN6\",\"name\":\"WPD South West\",\"phone\":\"0800 6783 105\"},"
            + "{\"postcode\":\"SN6\",\"name\":\"Other Networks\",\"phone\":\"01234 567890\"}]}}";

    /** Records which outcome a search reached. */
    private static class Outcome implements PostcodeSearchCallback {
        /**
         * Stays null if the search reaches no callback, which makes the assertEquals against it
         * fail.
         */
        String result;
        PostcodeSupplier supplier;

        @Override
        public void onFoundFullyCoveredPostcode() {
            result = "covered";
        }

        @Override
        public void onFoundUncoveredPostcode(PostcodeSupplier supplier) {
            result = "other";
            this.supplier = supplier;
        }

        @Override
        public void onFoundPartiallyCoveredPostcode(PostcodeSupplier supplier) {
            result = "partial";
            this.supplier = supplier;
        }

        @Override
        public void onFoundNonExistentPostcode() {
            result = "unknown";
        }
    }

    /**
     * A fresh Outcome for each call, so a result from an earlier search cannot satisfy a later
     * assertion.
     */
    private static String search(String postcode) {
        Outcome outcome = new Outcome();
        new PostcodeSearcher().search(postcode, outcome);
        return outcome.result;
    }

    @Test
    public void storedCoverageTableRoutesEachPostcode() {
        PostcodeSearcher.updatePostcodeDB(new Gson().fromJson(COVERAGE, FetchPostcodeCoverageInfoResponse.class));

        assertEquals("r1", AppPreferences.getPostcodeUUID());
        assertEquals("covered", search("BS1 4DJ"));
        assertEquals("partial", search("SN6 7AA"));
        // ZZ9 has no row in the table, so it is reported as a nonexistent postcode rather than an
        // uncovered one.
        assertEquals("unknown", search("ZZ9 9ZZ"));

        Outcome other = new Outcome();
        new PostcodeSearcher().search("GL56 0AA", other);
        assertEquals("other", other.result);
        // The supplier is the GL56 row, and its phone 01234 567890 comes back as a tel: URL with
        // the space removed.
        assertEquals("tel:01234567890", other.supplier.getMobileCallURLString());
        assertTrue(PostcodeSearcher.isCoveredByWPD("BS1 4DJ"));
        assertFalse(PostcodeSearcher.isCoveredByWPD("GL56 0AA"));
    }

    @Test
    public void emptyUpdateKeepsTheTable() {
        PostcodeSearcher.updatePostcodeDB(new Gson().fromJson(COVERAGE, FetchPostcodeCoverageInfoResponse.class));
        // An update with no postcodes and a new resourceId r2 must leave both the stored id r1 and
        // the earlier rows in place.
        PostcodeSearcher.updatePostcodeDB(new Gson().fromJson(
                "{\"success\":true,\"data\":{\"resourceId\":\"r2\",\"postcodes\":[]}}", FetchPostcodeCoverageInfoResponse.class));

        assertEquals("r1", AppPreferences.getPostcodeUUID());
        assertEquals("covered", search("BS1 4DJ"));
    }

    @Test
    public void formatRejectsPunctuationAndNormalises() {
        // Lower case with no space is accepted, while underscore and caret are rejected;
        // normalising trims the outer spaces, upper-cases the text and keeps the inner space.
        assertTrue(PostcodeSearcher.isValidFormat("bs14dj"));
        assertFalse(PostcodeSearcher.isValidFormat("AB1 2_^"));
        assertEquals("BS1 4DJ", PostcodeSearcher.getNormalisedString(" bs1 4dj "));
    }
}
