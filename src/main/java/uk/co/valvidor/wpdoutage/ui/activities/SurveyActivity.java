/*
 * Shows a survey screen whose toolbar title, central text and button label come from optional
 * string extras of the launching intent. When the button is pressed, it opens the survey URL in
 * whatever app handles a view intent. onCreate copies each extra named by the public key constants
 * into a field and, where one applies, into its view. The button's click listener later reads the
 * url field, and re-reads the intent if that field is still null. Launch failures are logged and
 * shown as a short toast instead of ending the activity.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import uk.co.valvidor.wpdoutage.R;

public class SurveyActivity extends BaseActivity {
    /**
     * Intent extra keys: callers must put their extras under these exact strings, because onCreate
     * looks them up verbatim.
     */
    public static final String MESSAGE_KEY = "the_message_will be title";
    public static final String URL_KEY = "the_survey_url";
    public static final String TEXT_KEY = "the_text_for_the_central_tv";
    public static final String BUTTON_TITLE_KEY = "the_text_for_the_button";

    private String message;
    private String url;
    private String text;
    private String buttonTitle;


    @BindView(R.id.toolbar_survey)
    Toolbar toolbar;
    @BindView(R.id.text_survey)
    TextView surveyText;
    @BindView(R.id.button_survey)
    Button surveyButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        // Binding must come after setContentView so the toolbar, text and button fields resolve
        // against the inflated layout, and every line below dereferences them.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar; a tap on the up
        // arrow arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

         Intent intent=getIntent();


        // Each extra is optional. A missing one leaves its field null and the layout's own text in
        // place. Missing message, URL and text are logged, but a missing button title is not.
        if(intent.getStringExtra(MESSAGE_KEY)!=null)
        {
            this.message= intent.getStringExtra(MESSAGE_KEY);
            setTitle(message);
        }
        else Log.d("WPDOutage", "No message for SurveyActivity");

        if(intent.getStringExtra(URL_KEY)!=null)
        {
            this.url= intent.getStringExtra(URL_KEY);
            }
        else Log.d("WPDOutage", "No URL given for SurveyActivity");

        if(intent.getStringExtra(BUTTON_TITLE_KEY)!=null)
        {
            this.buttonTitle= intent.getStringExtra(BUTTON_TITLE_KEY);
            surveyButton.setText(buttonTitle);
        }


        if(intent.getStringExtra(TEXT_KEY)!=null)
        {
            this.text= intent.getStringExtra(TEXT_KEY);
            surveyText.setText(text);
        }
        else Log.d("WPDOutage", "No text given to SurveyActivity");


        surveyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fall back to the launching intent if the URL was not stored
             if(url==null){
                 url=getIntent().getStringExtra(URL_KEY);
             }

             // Uri.parse throws on a null url, and startActivity throws ActivityNotFoundException
             // when no app handles the link; the broad catch turns either into a log line and a
             // toast.
             try{
                Intent launchSurvey = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(launchSurvey);
                }
             catch(Exception e){
                 Log.e("WPDOutage", "Error launching survey from url. \n" +  e.toString());
                 Toast.makeText(getApplicationContext(), "Error launching survey", Toast.LENGTH_SHORT).show();
             }

            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow finishes this screen and returns to whichever screen launched it;
        // other items go to the superclass.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        // Must match the layout passed to setContentView in onCreate; change both together.
        return R.layout.activity_survey;
    }

    @NonNull
    @Override
    protected String getScreenName() {
        // Fixed label for this screen; @NonNull promises callers a non-null value.
        return "Survey";
    }


}
