/*
 * Shows an advice screen with four image buttons that each play a video and one button that closes
 * the screen with an OK result. All four video buttons share one listener. That listener reads the
 * clicked button's tag as the video id and builds a YouTube standalone player intent. It starts
 * that intent only if the YouTube API service reports success, and shows an error dialog
 * otherwise. The button fields are used right after super.onCreate, so they must already be bound
 * by then.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;

public class GeneralAdviceActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.play_video1)
    ImageButton playVideo1Button;

    @BindView(R.id.play_video2)
    ImageButton playVideo2Button;

    @BindView(R.id.play_video2a)
    ImageButton playVideo2aButton;

    @BindView(R.id.play_video3)
    ImageButton playVideo3Button;

    /**
     * Hands RESULT_OK with an empty Intent back to the activity that started this one for a
     * result, then closes the screen.
     */
    @OnClick(R.id.join_psr_button)
    void onJoinPSRClicked() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One listener serves all four buttons, and onClick tells them apart only by each view's
        // tag, so every button needs a String tag set in the layout.
        playVideo1Button.setOnClickListener(this);
        playVideo2Button.setOnClickListener(this);
        playVideo2aButton.setOnClickListener(this);
        playVideo3Button.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Screen view tracking event.
        OutagesApplication application = (OutagesApplication) getApplication();
        application.sendTrackingEvent(getResources().getString(R.string.general_advice_action), null);
    }

    @Override
    public void onClick(View view) {
        // The tag cast to String is the video id; the last three arguments are start time 0 ms,
        // autoplay on and lightbox mode off.
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                this,
                getString(R.string.google_maps_api_key),
                (String) view.getTag(),
                0,
                true,
                false);
        // The intent is built before the check but started only on SUCCESS; any other result shows
        // a dialog whose OK button just dismisses it.
        if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this).equals(YouTubeInitializationResult.SUCCESS )) {
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                    .setTitle(R.string.err_title_youtube_not_available)
                    .setMessage(R.string.err_message_youtube_not_available)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    @NonNull
    public String getScreenName() {
        return "General advice";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_advice;
    }
}
