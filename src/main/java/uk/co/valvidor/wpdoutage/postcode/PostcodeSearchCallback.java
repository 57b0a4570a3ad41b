package uk.co.valvidor.wpdoutage.postcode;

/**
 * Callback used to return results of a postcode search
 */
public interface PostcodeSearchCallback {

	/**
	 * The supplied postcode was found in the local database of all postcodes
	 * and all suppliers for its first part are WPD
	 */
	void onFoundFullyCoveredPostcode();

	/**
	 * The supplied postcode was found in the local database of all postcodes
	 * and none of the suppliers for its first part are WPD
	 */
	void onFoundUncoveredPostcode(PostcodeSupplier provider);

	/**
	 * The supplied postcode was found in the local database of all postcodes
	 * and only some of the suppliers for its first part are WPD
	 */
	void onFoundPartiallyCoveredPostcode(PostcodeSupplier provider);

	/**
	 * The supplied postcode was not found in the local database of all postcodes
	 */
	void onFoundNonExistentPostcode();

}
