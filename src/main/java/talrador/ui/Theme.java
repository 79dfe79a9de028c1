package talrador.ui;

import talrador.filesystem.FilesystemManager;
import talrador.filesystem.GizmoXMLException;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

/**
 * Represents an entire theme (walls, floors, gizmos etc). Use {@link Theme#getInstance()} to
 * retrieve the current theme.
 */
public class Theme {
	/** map storing all images with the gizmo name */
	private HashMap<String, ArrayList<Image>> imageMap;
	private Song mainSong;
	private static Theme INSTANCE = new Theme();
	
	/**
	 * Construct a theme. 
	 * FOR INTERNAL USE ONLY.
	 */
	private Theme() {
		imageMap = new HashMap<String, ArrayList<Image>>();
	}
	
	public Song getMainSong(){
		return mainSong;
	}
	
	/**
	 * Return the current theme
	 * @return Current theme
	 */
	public static Theme getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Creates a theme from the given theme file and makes it the current theme.
	 * If the file can't be read, an error dialog is shown and the current theme is kept.
	 * @param filename Path of the theme file, relative or absolute
	 */
	public static void createFromFile(String filename) {
		// get the document
		Document themeDoc;
		try {
			themeDoc = FilesystemManager.XMLDocFromPath(filename);
		} catch (GizmoXMLException e) {
			JOptionPane.showMessageDialog(null, "An error occurred reading the theme: " + e.getMessage(), "TalraDor XML Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		Theme t = new Theme();
		FilesystemManager.themeFromXMLDoc(themeDoc, Theme.getDirectoryOfFile(filename), t);
		INSTANCE = t;
	}
	
	/**
	 * Retrieve a list of images that correspond to the given gizmo.
	 * @param gizmoName Gizmo to retrieve from the Theme.
	 * @return The image list, or null if there is none or the theme has no images at all.
	 */
	public List<Image> getImageArray(String gizmoName) {
		List<Image> images = imageMap.get(gizmoName);
		if (imageMap != null && imageMap.size() != 0) {
			return images;
		} else {
			return null;
		}
	}
	
	/**
	 * Add an element to to the theme image map
	 * @param keyName Key to look value up with
	 * @param keyImages List of images associated with the key
	 */
	public void addMap(String keyName, ArrayList<Image> keyImages) {
		imageMap.put(keyName, keyImages);
	}
	
	/**
	 * Return the directory path of a filename, including the trailing separator
	 * @param filename Filename to use
	 * @return Path to the directory
	 */
	public static String getDirectoryOfFile(String filename) {
		int lastSlash = filename.lastIndexOf(File.separator);
		return filename.substring(0, lastSlash + 1);
	}
	
	/**
	 * Set the song that will play as the main song of the game.
	 * @param song Song that should play;
	 */
	public void setMainSong(Song song){
		mainSong = song;
	}
	
}
