package talrador.ui;

/**
 * A Song is something that can be played and stopped.
 */
public abstract class Song {
	/**
	 * Return a Song associated with the given filename
	 * @param filename Filename to read from
	 * @return Song that corresponds to the filename
	 */
	public static Song fromFilename(final String filename){
		if (filename.toLowerCase().endsWith(".mid")){
			return new MidiSong(filename);
		} else {
			return new SampledSong(filename);
		}
	}

	/**
	 * Play the song if not already started, or resume the song
	 */
	public abstract void play();
	
	/**
	 * Halt the song, and do not resume until {@link Song#play()} is called
	 */
	public abstract void stop();

}
