/*
 * Gives failure feedback: Play_Fail plays the raw falha sound and vibrates for one second, each
 * only while its static switch equals 1.
 */
package elsif.pt.qrecpoc;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class VibraSounds {
	/**
	 * Process-wide switches shared by every caller, where any value other than 1 turns that effect
	 * off.
	 */
	public static int TocaSonsAlerta = 1;
	public static int VibraAlerta = 1;

	public static void Play_Fail(Context Sender) {
		if (TocaSonsAlerta == 1) {
			MediaPlayer mMediaPlayer = MediaPlayer.create(Sender, R.raw.falha);
			mMediaPlayer.setVolume(1f, 1f);
			mMediaPlayer.start();
			// Gives the player back once the sound has played
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
		}

		if (VibraAlerta == 1) {
			Vibrator v = (Vibrator) Sender
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrate for 1000 milliseconds
			v.vibrate(1000);

		}
	}
}
