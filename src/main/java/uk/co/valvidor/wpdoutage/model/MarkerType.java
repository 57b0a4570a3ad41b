/*
 * Map marker states, each paired with drawables for the selected and deselected look. Two
 * predicates group the single and multiple variants of new and confirmed markers.
 */
package uk.co.valvidor.wpdoutage.model;

import uk.co.valvidor.wpdoutage.R;

public enum MarkerType {
    NEW_SELECTION(R.drawable.icon_location, R.drawable.icon_location_deselected),
    NEW_MULTI_SELECTION(R.drawable.ic_multiple_pins_background, R.drawable.ic_multiple_pins_background_deselected),
    CONFIRMED(R.drawable.icon_location,R.drawable.icon_location_deselected),
    MULTI_CONFIRMED(R.drawable.ic_multiple_pins_background, R.drawable.ic_multiple_pins_background_deselected),
    /**
     * Belongs to neither group, so both isConfirmed and isNewSelection return false for it.
     */
    NOT_COVERED_BY_WPD(R.drawable.icon_location_temporal, R.drawable.icon_location_temporal_deselected);

    public int selectedDrawableResource;
    public int deselectedDrawableResource;

    MarkerType(int selectedDrawableResource, int deselectedDrawableResource) {
        this.selectedDrawableResource = selectedDrawableResource;
        this.deselectedDrawableResource = deselectedDrawableResource;
    }

    /**
     * True for CONFIRMED and MULTI_CONFIRMED, whether single or multiple pin.
     */
    public boolean isConfirmed() {
        return this == CONFIRMED || this == MULTI_CONFIRMED;
    }

    /**
     * True for NEW_SELECTION and NEW_MULTI_SELECTION only.
     */
    public boolean isNewSelection(){
        return this == NEW_SELECTION || this == NEW_MULTI_SELECTION;
    }

}
