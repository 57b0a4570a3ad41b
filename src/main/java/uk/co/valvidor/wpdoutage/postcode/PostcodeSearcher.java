/*
 * Checks and normalises postcodes typed by the user and reduces them to their first part by
 * stripping the trailing digit and two letters. It classifies coverage by counting supplier rows
 * for that first part through the supplier DAO, then reports exactly one outcome to a
 * `PostcodeSearchCallback`. DAO calls run directly on the calling thread. `updatePostcodeDB`
 * replaces the supplier table from a server response and records its resource id.
 */
package uk.co.valvidor.wpdoutage.postcode;

import android.util.Log;
import android.widget.EditText;

import androidx.annotation.NonNull;

import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.db.PostcodeSupplierDao;
import uk.co.valvidor.wpdoutage.db.WpdOutagesDatabase;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchPostcodeCoverageInfoResponse;

public class PostcodeSearcher {

	//	accepts lower and upper case
	private static final String POSTCODE_REGEX = "^[A-Za-z0-9]{2,4}[ ]?[0-9][A-Za-z]{2}$";
	/**
	 * This removes an optional space, a digit and two letters at the end, so "AB1 2CD" and
	 * "AB12CD" both become "AB1". Input without that ending is returned unchanged.
	 */
	private static final String REMOVE_REGEX = "[ ]?[0-9][A-Za-z]{2}$";

	public static String getFirstPart(String postcode) {
		return postcode.replaceAll(REMOVE_REGEX, "");
	}

	public static boolean isCoveredByWPD(String postcode) {
		String firstPart = PostcodeSearcher.getFirstPart(postcode);

		int nWpdProviders = WpdOutagesDatabase.INSTANCE.postcodeSupplierDao().getWPDCountFor(firstPart);
		// This also returns true when the first part is only partly covered, since any WPD
		// supplier is enough.
		return nWpdProviders > 0;
	}


	/**
	 * @param postcode The complete postcode to search for
	 * @param callback The callback instance to receive the response
	 */
	public void search(String postcode, @NonNull PostcodeSearchCallback callback) {
		String onlyFirstPart = PostcodeSearcher.getFirstPart(postcode);

		PostcodeSupplierDao supplierDao = WpdOutagesDatabase.INSTANCE.postcodeSupplierDao();
		int nWpdProviders = supplierDao.getWPDCountFor(onlyFirstPart);
		// Non-WPD suppliers are derived as the total row count minus the WPD count.
		int nNonWpdProviders = supplierDao.getCountFor(onlyFirstPart) - nWpdProviders;

		// Example counts as (WPD, other): (2, 0) is fully covered, (0, 3) uncovered, (1, 2)
		// partial, and (0, 0) falls to non-existent.
		if (nWpdProviders > 0 && nNonWpdProviders == 0) {
			callback.onFoundFullyCoveredPostcode();
		} else if (nNonWpdProviders > 0 && nWpdProviders == 0) {
			// Every row for this first part is non-WPD here, so the first row returned is a
			// non-WPD supplier.
			PostcodeSupplier supplier = supplierDao.getFirstFor(onlyFirstPart);
			callback.onFoundUncoveredPostcode(supplier);
		} else if (nWpdProviders > 0 && nNonWpdProviders > 0) {
			PostcodeSupplier sampleUncoveredProvider = supplierDao.getFirstFor(onlyFirstPart);
			callback.onFoundPartiallyCoveredPostcode(sampleUncoveredProvider);
		} else {
			callback.onFoundNonExistentPostcode();
		}
	}

	public static boolean isValidFormat(String postcode) {
		// Only the ends are trimmed. The pattern allows one optional inner space, so "AB1  2CD"
		// with two spaces fails.
		return postcode.trim().matches(POSTCODE_REGEX);
	}

	public static String getNormalisedString(String userInput) {
		if(PostcodeSearcher.isValidFormat(userInput)) {
			// Example: "ab12cd" becomes "AB12CD". Its last three characters, "2CD", are split off,
			// giving "AB1 2CD". A valid format guarantees those three are a digit and two letters.
			userInput = userInput.replaceAll("\\s","").toUpperCase();
			String before = userInput.substring(0, userInput.length()-3);
			String after = userInput.substring(userInput.length()-3, userInput.length());
			return before + " " + after;
		}
		// Returns null for anything that fails `isValidFormat`.
		return null;
	}

	public static void updatePostcodeField(EditText postcode) {
		postcode.setText(PostcodeSearcher.getNormalisedString(postcode.getText().toString()));
		// The cursor is moved to the end because replacing the text resets the selection.
		postcode.setSelection(postcode.length());
	}

	//stores the received postcode coverage info in the local db
	public static void updatePostcodeDB(FetchPostcodeCoverageInfoResponse postcodesResponse) {
		// An empty response leaves the existing rows and the stored resource id untouched.
		if(postcodesResponse.getPostcodes().size() > 0) {
			WpdOutagesDatabase.INSTANCE.postcodeSupplierDao().replaceAll(postcodesResponse.toEntities());
			// The resource id is saved only after the rows have been replaced.
			AppPreferences.setPostcodeUUID(postcodesResponse.getResourceId());
			Log.d("WPDOutage", postcodesResponse.getPostcodes().size() + " entries added to postcode database.");
		} else {
			Log.d("WPDOutage", "Successful response but with no postcodes");
		}
	}
	
}
