package com.renbevo.speaking.youtube;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.renbevo.speaking.AppConfig;
import com.renbevo.speaking.R;
import com.renbevo.speaking.utils.Utils;

/**
 * A base activity that automatically handles recovery if the YouTubePlayer
 * fails to initialize.
 *
 * Subclasses should return a Provider from getYouTubePlayerProvider, and implement
 * the OnInitializedListener methods.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity 
		implements OnInitializedListener {

    /**
     * Request code identifying the result of the recovery dialog in onActivityResult.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    // Implement OnInitializedListener:
    public void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason) {
    	Utils.log("#onInitializationFailure: "+ errorReason);
        // Recoverable errors get the library's recovery dialog; others only show a long toast with
        // the error text.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	Utils.log("#onActivityResult: "+ requestCode);
        // Re-initializes on every result for this request code, whatever resultCode the dialog
        // returned.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(AppConfig.YOUTUBE_API_KEY, this);
        }
    }

    /**
     * Supplies the player view or fragment to re-initialize once recovery returns.
     */
    protected abstract Provider getYouTubePlayerProvider();
}
