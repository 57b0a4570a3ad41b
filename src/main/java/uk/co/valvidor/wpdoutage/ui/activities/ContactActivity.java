/*
 * Contact screen with three parts. Three phone buttons share one handler that opens the dialer
 * with a number chosen by button id. A follow button opens a Twitter profile in the Twitter app,
 * or falls back to a web page. onCreate fills the bound list with a user timeline of up to ten
 * tweets per request, leaving out replies and retweets.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

import uk.co.valvidor.wpdoutage.R;

public class ContactActivity extends BaseActivity {

    @BindView(R.id.wpd_latest_tweet) ListView tweetView;

    @OnClick({R.id.contact_phone_emergency_button, R.id.contact_phone_general_button, R.id.contact_phone_call_button})
    void onPhoneCallClicked(View v) {
        // Default for the call button. The emergency and general ids override it, and any other id
        // keeps this number.
        int phoneNumber = R.string.support_phone_number;
        switch (v.getId()) {
            case R.id.contact_phone_emergency_button: {
                phoneNumber = R.string.emergency_phone_number;
                break;
            }
            case R.id.contact_phone_general_button: {
                phoneNumber = R.string.general_phone_number;
                break;
            }
        }

        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the dialer, so no call permission is needed. A stored number
        // of 0800 would give the URI tel:0800.
        dialIntent.setData(Uri.parse(String.format("tel:%s", getString(phoneNumber))));

        try {
            startActivity(dialIntent);
        } catch (ActivityNotFoundException e) {
            Log.w("WPDOutage", "No activity found for making phone calls");
        }
    }

    @OnClick(R.id.contact_twitter_follow)
    void onFollowClicked() {
        try {
            // Throws if the Twitter app is not installed, which sends control to the catch and the
            // web URL instead.
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            String userID = "1000000001"; //ID of the twitter user
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( "twitter://user?user_id=" + userID));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_url))));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "Contact us";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserTimeline userTimeline = new UserTimeline.Builder()
                .includeReplies(false)
                .includeRetweets(false)
                .screenName("sampleoperator")
                .maxItemsPerRequest(10)
                .build();
        // The adapter pulls tweets from the timeline and supplies the list's rows.
        final TweetTimelineListAdapter adapter = new TweetTimelineListAdapter(this, userTimeline);
        tweetView.setAdapter(adapter);
    }
    }
