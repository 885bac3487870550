/*
 * Runs the main toolbar window and owns the editor settings, which a SettingsPanel holds after
 * they are read from settings.properties in the working directory. The constructor loads the
 * settings, may rewrite the assets path from the jar location, and only then initializes game
 * logic and terrain definitions from that path. Map editing windows are created through
 * createMapCanvasContainer, starting from a blank map, from files picked in a chooser, or from a
 * map name. Each map pairs a .tileset background with a .level file of the same base name, and
 * saving writes both.
 */
package com.solsadex.editor.ui;

import com.pelnonor.logic.LogicGS;
import com.pelnonor.logic.SpecificGameLevel;
import com.solsadex.editor.engine.FileManager;
import com.solsadex.editor.engine.MapWriter;
import com.solsadex.editor.simulator.ModelObjectGenerator;
import com.solsadex.editor.ui.map.MapCanvas;
import com.solsadex.editor.ui.map.MapCanvasContainer;
import com.solsadex.game.TerrainDefinitions;
import com.solsadex.game.model.TiledBackground;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

public class MainFrame extends JFrame {
  private static final long serialVersionUID = -4357285463581133636L;
  private static final Logger l = Logger.getLogger(MainFrame.class);

  private JPanel content;

  /**
   * Holds every container made by createMapCanvasContainer; this class only adds to it.
   */
  private List<JDialog> dialogs = new ArrayList<JDialog>();
  private SettingsPanel settingsPanel;

  public MainFrame() {
    super("Forgotten Tales Editor 1.6");
    setDefaultCloseOperation(EXIT_ON_CLOSE);

    content = new JPanel(true);
    content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
    setContentPane(content);

    // Must come first: getSettings reads through settingsPanel, which is null until this call.
    showSettings();
    // outside Linux, or without a configured path, derive the assets path from the jar location
    if (!System.getProperty("os.name").equals("Linux") || getSettings().getProperty("editor.assets_path").isEmpty()) {
      // The code-source location is URL-encoded, with spaces as %20, so it is decoded before the
      // jar name is replaced; /home/x/Editor.jar becomes /home/x/assets.
      String path = MainFrame.class.getProtectionDomain().getCodeSource().getLocation().getPath();
      String decodedPath = path;
      try {
        decodedPath = URLDecoder.decode(path, "UTF-8");
      } catch (UnsupportedEncodingException e1) {
        e1.printStackTrace();
      }
      getSettings().setProperty("editor.assets_path", decodedPath.replace("Editor.jar", "assets"));
      try {
        // The derived path is saved to settings.properties in the working directory; a failure
        // only prints a stack trace.
        getSettings().store(new FileOutputStream("settings.properties"), "Editor settings file");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    FileManager fileManager = new FileManager(getSettings().getProperty("editor.assets_path"));
    // Game logic and terrain definitions load through a FileManager rooted at the final assets
    // path, so this must follow the path fix-up above.
    LogicGS.init(fileManager);
    TerrainDefinitions.addFromFile(fileManager);
    content.add(new MainToolBar(this));
  }

  public void exit() {
    l.info("Bye!");
    System.exit(0);
  }

  public Properties getSettings() {
    return settingsPanel.getSettings();
  }

  public void showSettings() {
    // The first call builds the panel; later calls reload the values from disk into the same
    // panel.
    if (settingsPanel == null) {
      settingsPanel = new SettingsPanel(loadSettings());
    } else {
      settingsPanel.refresh(loadSettings());
    }
    pack();// collapse
  }

  /**
   * If createEmptySettings throws, this returns null. If load throws, it returns the partly filled
   * Properties. Either way the error is only logged.
   */
  public static Properties loadSettings() {
    Properties settings = null;
    try {
      File settingsFile = new File("settings.properties");
      if (settingsFile.exists()) {
        settings = new Properties();
        FileInputStream in = new FileInputStream(settingsFile);
        settings.load(in);
        in.close();
      } else {
        settings = createEmptySettings();
      }
    } catch (IOException e) {
      l.error(e);
    }
    return settings;
  }

  private static Properties createEmptySettings() throws FileNotFoundException, IOException {
    Properties settings = new Properties();
    String path = MainFrame.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    String decodedPath = path;
    try {
      decodedPath = URLDecoder.decode(path, "UTF-8");
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    }
    settings.setProperty("editor.assets_path", decodedPath.replace("Editor.jar", "assets"));
    // The saved and returned assets path ends up empty, which the constructor's isEmpty check then
    // replaces with the jar-derived path.
    settings.put("editor.assets_path", "");
    settings.store(new FileOutputStream("settings.properties"), "Editor settings file");
    return settings;
  }

  public MapCanvasContainer createMapCanvasContainer(TiledBackground tiledBackground,
      SpecificGameLevel gameLevel) throws IOException {
    MapCanvasContainer mapCanvasContainer = new MapCanvasContainer(this, tiledBackground, gameLevel);
    dialogs.add(mapCanvasContainer);
    return mapCanvasContainer;
  }

  public void showCreateNewMapCanvas() {
    // Expects two integers separated by one space, such as "10 10". A missing number, a double
    // space or non-digits throw, and the message is shown as a parsing error; cancelling does
    // nothing.
    String newMapParams = JOptionPane.showInputDialog(this, "New map configuration \"width height\" :",
        "10 10");
    if (newMapParams != null) {
      String[] params;
      try {
        params = newMapParams.split(" ");
        createMapCanvasContainer(ModelObjectGenerator.createTiledBackground(Integer.parseInt(params[0]),
            Integer.parseInt(params[1]), 512), ModelObjectGenerator.createEmptyGameLevel());
      } catch (Exception e) {
        JOptionPane.showMessageDialog(this, e.getMessage(), "Parsing error!", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Closes the stream in every case, so callers pass ownership of it here; readLevel below does
   * the same.
   */
  public TiledBackground readMap(FileInputStream fis, String mapName) throws IOException {
    try {
      TiledBackground tiledBackground = TiledBackground.readTiledBackground(fis);
      tiledBackground.setMapName(mapName);
      return tiledBackground;
    } finally {
      fis.close();
    }
  }

  public SpecificGameLevel readLevel(FileInputStream fis, String levelName) throws IOException {
    try {
      SpecificGameLevel gameLevel = SpecificGameLevel.readGameLevel(fis);
      gameLevel.setLevelName(levelName);
      return gameLevel;
    } finally {
      fis.close();
    }
  }

  public void showLoadMapFromFile(MapCanvas mapCanvas) {
    JFileChooser fileChooser = new EditorFileChooser(this);
    int retValue = fileChooser.showOpenDialog(MainFrame.this);
    if (retValue == JFileChooser.APPROVE_OPTION) {
      try {
        File mapFile = null;
        File levelFile = null;
        // Two selected files are split into map and level by which one ends with .tileset. Any
        // other count uses getSelectedFile, which is also the only path that records the directory
        // in EditorFileChooser.
        if (fileChooser.getSelectedFiles().length == 2) {
          if (fileChooser.getSelectedFiles()[0].getName().endsWith(".tileset")) {
            mapFile = fileChooser.getSelectedFiles()[0];
            levelFile = fileChooser.getSelectedFiles()[1];
          } else {
            mapFile = fileChooser.getSelectedFiles()[1];
            levelFile = fileChooser.getSelectedFiles()[0];
          }
        } else {
          if (fileChooser.getSelectedFile().getName().endsWith(".tileset")) {
            mapFile = fileChooser.getSelectedFile();
          } else {
            levelFile = fileChooser.getSelectedFile();
          }
        }
        TiledBackground tiledBackground = null;
        if (mapFile != null) {
          // split takes a regex in which "." matches any character; "forest.tileset" yields
          // "forest".
          tiledBackground = readMap(new FileInputStream(mapFile),
              mapFile.getName().split(".tileset")[0]);
        }
        SpecificGameLevel gameLevel = null;
        if (levelFile != null) {
          gameLevel = readLevel(new FileInputStream(levelFile),
              levelFile.getName().split(".level")[0]);
        }

        // With an existing canvas, only the parts that were loaded replace its current ones.
        // Otherwise a new container is made, with an empty level if none was picked;
        // tiledBackground stays null when only a level file was chosen.
        if (mapCanvas != null) {
          if (tiledBackground != null) {
            mapCanvas.getGameModelManager().registerTiledBackground(tiledBackground);
          }
          if (gameLevel != null) {
            mapCanvas.getGameModelManager().registerGameLevel(gameLevel);
          }
        } else {
          if (gameLevel != null) {
            createMapCanvasContainer(tiledBackground, gameLevel);
          } else {
            createMapCanvasContainer(tiledBackground, ModelObjectGenerator.createEmptyGameLevel());
          }
        }
      } catch (Throwable e) {
        // Any failure, errors included, is reported in a dialog rather than propagated.
        JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), "Loading error!",
            JOptionPane.ERROR_MESSAGE);
        e.printStackTrace();
      }
    }
  }

  public MapCanvasContainer loadMapFromFiles(FileInputStream mapFis, String mapName,
      FileInputStream levelFis, String levelName) throws IOException {
    // A null level stream gives an empty level; the map stream is always read.
    if (levelFis == null) {
      return createMapCanvasContainer(readMap(mapFis, mapName), ModelObjectGenerator.createEmptyGameLevel());
    }
    return createMapCanvasContainer(readMap(mapFis, mapName), readLevel(levelFis, levelName));
  }

  public void showLoadMapByName() {
    try {
      // Example: "0.0" opens 0.0.tileset and 0.0.level in the maps folder under the assets path.
      String mapName = JOptionPane.showInputDialog(this, "Give map name (number): ", "0.0");
      loadMapByName(mapName);
    } catch (IOException e) {
      JOptionPane.showMessageDialog(this,
          "Could not open file: " + e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  public MapCanvasContainer loadMapByName(String name) throws IOException {
    // Both files must exist; otherwise FileNotFoundException propagates to the caller.
    FileInputStream mapFis = new FileInputStream(getSettings().getProperty("editor.assets_path")
        + "/maps/" + name + ".tileset");
    FileInputStream levelFis = new FileInputStream(getSettings().getProperty("editor.assets_path")
        + "/maps/" + name + ".level");
    return loadMapFromFiles(mapFis, name, levelFis, name);
  }

  public void writeMap(TiledBackground tiledBackground, OutputStream os) throws IOException {
    MapWriter.writeTiledBackground(os, tiledBackground);
  }

  public void writeLevel(SpecificGameLevel gameLevel, OutputStream os) throws IOException {
    MapWriter.writeGameLevel(os, gameLevel);
  }

  public void showSaveMap(TiledBackground tiledBackground, SpecificGameLevel gameLevel) {
    JFileChooser fileChooser = new EditorFileChooser(this);
    // Replaces the chooser's tileset-and-level filter with a tileset-only one.
    fileChooser.setFileFilter(new FileNameExtensionFilter("Maps", "tileset"));
    int retValue = fileChooser.showOpenDialog(MainFrame.this);
    if (retValue == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      // A name like "forest" becomes forest.tileset, and the level is written beside it as
      // forest.level. Both objects are renamed to "forest" only after both writes succeed.
      if (!file.getName().contains(".tileset")) {
        file = new File(file.getAbsolutePath() + ".tileset");
      }
      try {
        writeMap(tiledBackground, new FileOutputStream(file));
        writeLevel(gameLevel, new FileOutputStream(new File(file.getAbsolutePath().replace(".tileset", ".level"))));
        tiledBackground.setMapName(file.getName().replace(".tileset", ""));
        gameLevel.setLevelName(file.getName().replace(".tileset", ""));
      } catch (Throwable e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(this, "Couldn't save map to file: " + e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
