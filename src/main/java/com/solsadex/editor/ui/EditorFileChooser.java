/*
 * Opens a multi-selection file dialog that shows only tileset and level files. Its starting
 * directory comes from a static field shared by all instances. Each non-null read of the selected
 * file stores that file's parent directory there, and the constructor sets the field to the maps
 * folder under the assets path right after using it.
 */
package com.solsadex.editor.ui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class EditorFileChooser extends JFileChooser {

    private static final long serialVersionUID = -4070312488569844076L;
    private static String lastPath;

    public EditorFileChooser(MainFrame mainFrame) {
        super(lastPath == null ? mainFrame.getSettings().getProperty("editor.assets_path") + "/maps/" : lastPath);
        lastPath = mainFrame.getSettings().getProperty("editor.assets_path") + "/maps/";
        setFileFilter(new FileNameExtensionFilter("MapAndLevelFileType", "tileset", "level"));
        setFileSelectionMode(FILES_ONLY);
        setMultiSelectionEnabled(true);
    }

    @Override
    public File getSelectedFile() {
        File file = super.getSelectedFile();
        if (file != null) {
            lastPath = file.getAbsoluteFile().getParent();
        }
        return file;
    }

    public static String getLastPath() {
        return lastPath;
    }
}
