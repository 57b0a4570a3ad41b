/*
 * Tells the user their supply belongs to another supplier. The supplier name and a display phone
 * number from the launching intent fill two text views, and tapping the number opens the dialer
 * with a separate phone string.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import uk.co.valvidor.wpdoutage.R;

public class OtherSupplierActivity extends BaseActivity {

    public static final String EXTRA_SUPPLIER_NAME = "EXTRA_SUPPLIER_NAME";
    public static final String EXTRA_SUPPLIER_TEL = "EXTRA_SUPPLIER_TEL";
    public static final String EXTRA_SUPPLIER_DISPLAY_TEL = "EXTRA_SUPPLIER_DISPLAY_TEL";

    @BindView(R.id.other_supplier_details)
    TextView supplierDetails;
    @BindView(R.id.other_supplier_call)
    TextView supplierCall;

    private String supplierTel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, since all three strings are read from them.
        Bundle extras = getIntent().getExtras();

        // The dial string is kept in a field because only the click handler uses it; the display
        // number is shown as plain text.
        supplierTel = extras.getString(EXTRA_SUPPLIER_TEL);
        String supplierName = extras.getString(EXTRA_SUPPLIER_NAME);
        String supplierDisplayPhone = extras.getString(EXTRA_SUPPLIER_DISPLAY_TEL);

        supplierCall.setText(supplierDisplayPhone);

        supplierDetails.setText(getString(R.string.supplier_uncovered_message, supplierName));
    }

    @OnClick(R.id.other_supplier_call)
    void onCallClicked() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // The stored string is parsed as a URI and given to ACTION_DIAL, which fills in the dialer
        // without placing the call.
        callIntent.setData(Uri.parse(supplierTel));
        startActivity(callIntent);
    }

    @Override
    protected @LayoutRes
    int getLayoutId() {
        return R.layout.activity_other_supplier;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "Other Supplier";
    }

}
