/*
 * Loads sign texts from tab-separated signs.list assets into one map per locale, keyed by level
 * name and position. It returns a sign entity's text, falling back to the default language when
 * the requested locale has none. The first constructor loads every supported language; the second
 * loads only the requested language plus the default. addSign changes only the in-memory maps.
 */
package com.pelnonor.logic;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.util.IOUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

public class SignManager {
  private GameContext ctx;
  /**
   * Maps each locale to its own map from sign id to message.
   */
  private HashMap<Locale, HashMap<String,String>> signs = new HashMap<Locale, HashMap<String,String>>();

  /**
   * SignManager for all languages
   */
  public SignManager(GameContext ctx, String mapName){
    this.ctx = ctx;
    for(int i=0; i<LogicGS.SUPPORTED_LANGUAGES.size(); i++){
      Locale lang = LogicGS.SUPPORTED_LANGUAGES.get(i);
      HashMap<String,String> localSigns = loadSings(ctx, mapName, lang);
      signs.put(lang, localSigns);
    }
  }

  /**
   * SignManager for selected language
   */
  public SignManager(GameContext ctx, String mapName, Locale lang){
    this.ctx = ctx;
    // The default language is loaded as well, so getSignContent has a fallback map to read.
    if(!lang.equals(LogicGS.DEFAULT_LANG)){
      signs.put(LogicGS.DEFAULT_LANG, loadSings(ctx, mapName, LogicGS.DEFAULT_LANG));
    }
    signs.put(lang, loadSings(ctx, mapName, lang));
  }

  public HashMap<String,String> getAllSigns(Locale lang){
    return signs.get(lang);
  }

  /**
   * The default language reads signs.list at the asset root; other languages read it from their
   * translation folder. Lines with no tab, or whose location has fewer than two dot parts, are
   * skipped. Any exception stops reading, and the method returns the signs read so far.
   */
  private HashMap<String,String> loadSings(GameContext ctx, String mapName, Locale lang) {
    HashMap<String,String> localSigns = new HashMap<String,String>();
    BufferedReader br = null;
    try {
      String path;
      if(lang.equals(LogicGS.DEFAULT_LANG)){
        path = "signs.list";
      } else {
        path = LogicGS.TRANSLATIONS_DIR + LogicGS.getLanguageFile(lang)+ "/" + "signs.list";
      }
      br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream(path), "UTF-8"));
      String strLine;
      while ((strLine = br.readLine()) != null) {
        String[] line = strLine.split("\t");
        String location = line[0];
        String[] locationFields = location.split("\\.");
        if (line.length < 2 || locationFields.length < 2) {
          continue;
        }
        if (mapName != null) {
          // Keeps only locations whose first two dot parts equal mapName; for example,
          // "forest.1.12.7" is kept for "forest.1".
          if(!mapName.equals(locationFields[0] + "."+ locationFields[1])) {
            continue;
          }
        }
        String message = line[1];
        localSigns.put(location, message);
      }
    } catch (Exception e) {
      // keep the signs read so far
    } finally {
      IOUtil.closeQuietly(br);
    }
    return localSigns;
  }

  /**
   * If lang was never loaded, signs.get(lang) is null and the chained get throws a
   * NullPointerException.
   */
  public String getSignContent(Entity entity, Locale lang) {
    String signId = ctx.getGameController().getCurrentLevelName() + "." + entity.getPosition().getX() + "." + entity.getPosition().getY();
    String message = signs.get(lang).get(signId);
    if (message == null) {
      message = signs.get(LogicGS.DEFAULT_LANG).get(signId);
    }
    return message;
  }

  /**
   * Add sign to default language
   */
  public void addSign(String pos, String message) {
    String signId = (ctx.getGameController().getCurrentLevelName() + "." + pos);
    HashMap<String, String>  s = signs.get(LogicGS.DEFAULT_LANG);
    s.put(signId, message);
  }

  /**
   * Unlike the default-language overload, this creates the locale's map when it is missing.
   */
  public void addSign(String pos, String message, Locale lang){
    String signId = (ctx.getGameController().getCurrentLevelName() + "." + pos);
    HashMap<String, String>  s = signs.get(lang);
    if(s == null){
      s = new HashMap<String, String>();
      signs.put(lang, s);
    }
    s.put(signId, message);
  }

}
