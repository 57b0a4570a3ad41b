/*
 * Lets the user mark postcodes of the location passed in the intent for deletion, then returns the
 * edited location. populateList flattens every postcode of every item into one sorted row list
 * backed by the adapter. Taps toggle a per-postcode flag in selectedMap and adjust selectedCount,
 * and refreshMenu shows Save only when nothing is selected and Delete otherwise. Delete strips the
 * marked postcodes from the location's items, drops items left empty, resets the selection and
 * rebuilds the rows. Save puts the location in the result intent and closes the screen.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.model.UserLocationPostcodeItem;

public class LocationPostcodeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ColorInt
    private static final int DELETE_RED = 0xffb24848;

    @BindView(R.id.postcodes_listview)
    ListView postcodesListView;

    private int selectedCount = 0;
    private UserLocation userLocation;
    private MenuItem saveMenuItem;
    private MenuItem deleteMenuItem;
    private PostcodeListAdapter locationAdapter;
    private List<PostcodeListItem> postcodeList;
    /**
     * Keyed by postcode text, so an equal postcode in two items shares one selection state.
     */
    private Map<String, Boolean> selectedMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        // populateList reads this location straight away, so the intent must carry it.
        userLocation = (UserLocation) intent.getSerializableExtra("EXTRA_KEY_LOCATION");

        populateList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_postcodes, menu);

        // Depends on the menu resource order: index 0 is Save, index 1 is Delete.
        saveMenuItem = menu.getItem(0);
        deleteMenuItem = menu.getItem(1);

        final SpannableString deleteText = new SpannableString(getString(R.string.delete));
        // The span covers the whole title, from 0 to its length.
        deleteText.setSpan(new ForegroundColorSpan(DELETE_RED), 0, deleteText.length(), 0);
        deleteMenuItem.setTitle(deleteText);

        // Sets the first visibility; with selectedCount 0, Save shows and Delete hides.
        refreshMenu();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.action_delete) {
            removeSelectedItems();
        }
        else if (itemId == R.id.action_save) {
            storeResult();
            // setResult runs first, so the caller receives the location once the screen closes.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void storeResult() {
        final Intent result = new Intent();

        // The location object carries any deletions already made with Delete.
        result.putExtra("EXTRA_KEY_LOCATION", userLocation);

        setResult(RESULT_OK, result);
    }

    private void removeSelectedItems() {
        // Items are removed through the iterator, which changes this list in place before it is
        // set back on the location.
        final List<UserLocationPostcodeItem> userLocationPostcodeItems = userLocation.getLocations();
        final Iterator<UserLocationPostcodeItem> userLocationPostcodeItemsIterator = userLocationPostcodeItems.iterator();

        while (userLocationPostcodeItemsIterator.hasNext()) {
            final UserLocationPostcodeItem userLocationPostcodeItem = userLocationPostcodeItemsIterator.next();

            for (final String postcode : userLocationPostcodeItem.getPostcodes()) {
                final Boolean selected = selectedMap.get(postcode);

                if (selected != null && selected) {
                    userLocationPostcodeItem.removePostcode(postcode);

                    // An item is dropped from the location when it has no postcodes left or its
                    // first postcode is empty.
                    if (userLocationPostcodeItem.getPostcodes().length == 0 ||
                            userLocationPostcodeItem.getFirstPostcode().isEmpty()) {
                        userLocationPostcodeItemsIterator.remove();
                    }
                }
            }
        }

        userLocation.setLocations(userLocationPostcodeItems);
        // Selections are cleared because the rows they referred to are rebuilt below.
        selectedMap.clear();
        selectedCount = 0;
        // populateList refills the same list the adapter holds, so the notify call that follows
        // redraws the new rows.
        populateList();
        locationAdapter.notifyDataSetChanged();

        refreshMenu();
    }

    /**
     * Rebuilds the row list from the location, one row per postcode, keeping the same list object
     * once it exists.
     */
    private void populateList() {
        if (postcodeList == null) {
            postcodeList = new ArrayList<>();
        }
        else {
            postcodeList.clear();
        }

        for (final UserLocationPostcodeItem userLocationPostcodeItem : userLocation.getLocations()) {
            for (final String postcode : userLocationPostcodeItem.getPostcodes()) {
                // True when the owning item holds more than one postcode; e.g. an item with two
                // postcodes yields two rows, both flagged true.
                final boolean isMultiPostcodePoint = userLocationPostcodeItem.getPostcodes().length > 1;
                postcodeList.add(new PostcodeListItem(postcode, userLocationPostcodeItem, isMultiPostcodePoint));
            }
        }

        if (postcodeList.size() > 1) {
            // Rows are ordered by postcode text through PostcodeListItem.compareTo.
            Collections.sort(postcodeList);
        }

        // The adapter and click listener are set only on the first call; later calls only refill
        // postcodeList.
        if (locationAdapter == null) {
            locationAdapter = new PostcodeListAdapter(this, postcodeList);
            postcodesListView.setAdapter(locationAdapter);
            postcodesListView.setOnItemClickListener(this);
        }
    }

    /**
     * Non-static, so getView can read the activity's selectedMap.
     */
    private class PostcodeListAdapter extends ArrayAdapter<PostcodeListItem> {

        private final LayoutInflater inflater;

        PostcodeListAdapter(Context context, List<PostcodeListItem> postcodes) {
            super(context, R.layout.list_item_postcode, postcodes);

            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PostcodeListItem postcodeListItem = getItem(position);
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_postcode, parent, false);

                final TextView postcodeLabelView = convertView.findViewById(R.id.postcode_label);
                final ImageView deleteIndicatorView = convertView.findViewById(R.id.list_item_delete_indicator);

                viewHolder = new ViewHolder(postcodeLabelView, deleteIndicatorView);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Null means the postcode was never tapped and is shown unselected.
            final Boolean isSelected = selectedMap.get(postcodeListItem.postcode);

            viewHolder.getPostcodeLabel().setText(postcodeListItem.postcode);
            viewHolder.getDeleteIndicatorView().setSelected(isSelected != null && isSelected);

            return convertView;
        }
    }

    private static class ViewHolder {

        private final TextView postcodeLabel;
        private final ImageView deleteIndicator;

        ViewHolder(TextView postcodeLabel, ImageView deleteIndicator) {
            this.postcodeLabel = postcodeLabel;
            this.deleteIndicator = deleteIndicator;
        }

        TextView getPostcodeLabel() {
            return postcodeLabel;
        }

        ImageView getDeleteIndicatorView() {
            return deleteIndicator;
        }
    }

    /**
     * One row: a postcode, the item it belongs to and whether that item holds several postcodes.
     */
    private class PostcodeListItem implements Comparable<PostcodeListItem> {

        String postcode;
        boolean isMultiPostcodePoint;
        UserLocationPostcodeItem item;

        public PostcodeListItem(String postcode,
                                UserLocationPostcodeItem item,
                                boolean isMultiPostcodePoint) {

            this.postcode = postcode;
            this.item = item;
            this.isMultiPostcodePoint = isMultiPostcodePoint;
        }

        @Override
        public int compareTo(@NonNull PostcodeListItem o) {
            // Plain case-sensitive String ordering on the postcode text.
            return postcode.compareTo(o.postcode);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes postcodeList directly, which is the adapter's own list.
        final PostcodeListItem postcodeListItem = postcodeList.get(position);
        final Boolean isSelectedObj = selectedMap.get(postcodeListItem.postcode);

        // Toggles the flag: a missing or false entry becomes true, and true becomes false.
        boolean isSelected = isSelectedObj == null || !isSelectedObj ? true : false;

        selectedMap.put(postcodeListItem.postcode, isSelected);

        // The tag is the ViewHolder that getView stored on the row.
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.getDeleteIndicatorView().setSelected(isSelected);

        // Counts up when a row is marked and down when it is unmarked, so it matches the number of
        // true entries in selectedMap.
        selectedCount = isSelected == false ? selectedCount - 1 : selectedCount + 1;

        refreshMenu();
    }

    private void refreshMenu() {
        // Save stays hidden while any postcode is marked.
        saveMenuItem.setVisible(selectedCount == 0);
        deleteMenuItem.setVisible(selectedCount > 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_postcodes_list;
    }

    @Override
    @NonNull
    public String getScreenName() {
        return "Selected Postcodes";
    }
}
