package elsif.pt.qrecpoc;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class VibraSounds {
	public static int TocaSonsAlerta = 1;
	public static int VibraAlerta = 1;

	public static void Play_Fail(Context Sender) {
		if (TocaSonsAlerta == 1) {
			MediaPlayer mMediaPlayer = MediaPlayer.create(Sender, R.raw.falha);
			mMediaPlayer.setVolume(1f, 1f);
			mMediaPlayer.start();
		}

		if (VibraAlerta == 1) {
			Vibrator v = (Vibrator) Sender
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrate for 1000 milliseconds
			v.vibrate(1000);

		}
	}
}
