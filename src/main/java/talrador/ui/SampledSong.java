package talrador.ui;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.JOptionPane;

/**
 * A sampled sound file (WAV, AIFF, AU), played in a loop through a Java Sound Clip. The file is
 * read when the song is first played.
 */
public class SampledSong extends Song {
	private String filename;
	private Clip clip;

	public SampledSong(String filename) {
		this.filename = filename;
	}

	@Override
	public void play() {
		try {
			if (clip == null) {
				Clip c = AudioSystem.getClip();
				try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(filename))) {
					c.open(in);
				}
				clip = c;
			}
			// Loops from where stop() left the clip.
			clip.loop(Clip.LOOP_CONTINUOUSLY);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "An error occurred playing the song: " + e.getMessage(), "TalraDor Sound Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void stop() {
		if (clip != null) {
			clip.stop();
		}
	}
}
