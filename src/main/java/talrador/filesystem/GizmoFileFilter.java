package talrador.filesystem;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The file filter of the board and theme dialogs: folders, and files of the chosen kind. The
 * extension is checked without regard to case, as FilesystemManager does.
 */
public class GizmoFileFilter extends FileFilter {
    private String extension = ".gzb";
    private String kind = "boards";

    public void setFilterBoard() {
        extension = ".gzb";
        kind = "boards";
    }

    public void setFilterTheme() {
        extension = ".gzt";
        kind = "themes";
    }

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
    }

    @Override
    public String getDescription() {
        return "TalraDor " + kind + " (*" + extension + ")";
    }
}
