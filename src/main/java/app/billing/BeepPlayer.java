/*
 * Plays a short beep from a raw resource and can vibrate as well. The MediaPlayer is built lazily
 * on the first playBeep and reused after that. close releases it and clears the field, so the next
 * beep builds a fresh one, and onError takes the same path. playBeep, close and onError are
 * synchronized on the instance, so they don't interleave.
 */
package app.billing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.pellevan.scanner.R;

import java.io.Closeable;
import java.io.IOException;

public final class BeepPlayer implements MediaPlayer.OnErrorListener, Closeable {

    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate.
     */
    private static final long VIBRATE_DURATION = 200L;

    public final Activity activity;
    public boolean shouldVibrate;
    /**
     * Null until the first beep, and null again after close or after any error other than
     * server-died.
     */
    public MediaPlayer mediaPlayer;

    public BeepPlayer(Activity activity) {
        this.shouldVibrate = true;
        this.activity = activity;
        this.mediaPlayer = null;
        this.loadPreferences();
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final MediaPlayer createPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();

        // the descriptor is closed in every case; any I/O failure releases the player
        try (AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.zxl_beep)) {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            // Volume runs from 0 to 1 per channel, so 0.1 keeps the beep quiet.
            mediaPlayer.setVolume(0.1F, 0.1F);
            // prepare is synchronous, so the returned player can be started at once.
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException e) {
            mediaPlayer.release();
            return null;
        }
    }


    public synchronized void playBeep() {
        MediaPlayer mediaPlayer;
        try {
            if (this.mediaPlayer != null) {
                mediaPlayer = this.mediaPlayer;
            } else {
                // If createPlayer returns null, start throws and the catch swallows it. The field
                // stays null, so the next beep tries again.
                mediaPlayer = this.createPlayer(activity);
                this.mediaPlayer = mediaPlayer;
            }

            mediaPlayer.start();
        } catch (Exception e) {


        }

        // Runs whether or not the sound played.
        if (this.shouldVibrate) {
            Vibrator vibrator = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }

    }


    public synchronized void loadPreferences() {
        PreferenceManager.getDefaultSharedPreferences(this.activity);
    }


    @Override
    public synchronized void close() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

    }


    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // Server-died keeps the current player. Any other error releases it, so the next playBeep
        // rebuilds it.
        if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            this.close();
            this.loadPreferences();
        }

        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }
}
