package talrador.ui;

import java.io.File;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.swing.JOptionPane;

/**
 * A MIDI file, played in a loop through the default Sequencer. The file is read when the song is
 * first played.
 */
public class MidiSong extends Song {
	private String filename;
	private Sequencer sequencer;

	public MidiSong(String filename) {
		this.filename = filename;
	}

	@Override
	public void play() {
		try {
			if (sequencer == null) {
				// The file is read before the sequencer opens, so a bad file leaves nothing open.
				Sequence song = MidiSystem.getSequence(new File(filename));
				Sequencer s = MidiSystem.getSequencer();
				s.open();
				s.setSequence(song);
				s.setLoopCount(Sequencer.LOOP_CONTINUOUSLY);
				sequencer = s;
			}
			// Starts from where stop() left the sequence.
			sequencer.start();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "An error occurred playing the song: " + e.getMessage(), "TalraDor Sound Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void stop() {
		if (sequencer != null) {
			sequencer.stop();
		}
	}
}
