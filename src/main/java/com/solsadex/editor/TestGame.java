/*
 * Launches the editor window, opens map 0.3 and starts its simulation with parameters read from a
 * test run file in the assets directory. getLevelParameters finds that directory through the
 * editor settings and strips comments from each line. It reads the lines in a fixed order: start
 * position, gold, finished quest ids, backpack item ids and team unit ids, then two lines per team
 * unit with its factors and its items. Any read or parse error is printed, and the parameters
 * built so far are still returned.
 */
package com.solsadex.editor;

import com.pelnonor.logic.SpecificFactors;
import com.solsadex.editor.engine.FileManager;
import com.solsadex.editor.ui.MainFrame;
import com.solsadex.editor.ui.map.MapCanvasContainer;
import com.solsadex.game.LevelParameters;
import com.solsadex.game.SpecificLevelParameters;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.UIManager;

import org.apache.log4j.PropertyConfigurator;

public class TestGame {
    public static void main(String[] args) {
        try {
            PropertyConfigurator.configure("logger.properties");
            L.info(TestGame.class, "Starting editor...");

            // The look and feel is set before the frame is created so that its components use it.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            final MainFrame globalFrame = new MainFrame();
            globalFrame.pack();
            globalFrame.setVisible(true);
            MapCanvasContainer mapCanvasContainer = globalFrame
                    .loadMapByName("0.3");
            mapCanvasContainer.getMapCanvas().getGameModelManager()
                    .startSimulation(getLevelParameters(1));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collections not filled from the file (unique items, quest log, opened chests, unique
     * entities) are passed on empty.
     */
    public static LevelParameters getLevelParameters(int testId) {
        SpecificFactors.init();
        V2d position = new V2d();
        ArrayList<Integer> teamIds = new ArrayList<Integer>();
        HashMap<Integer, HashMap<FactorType, Integer>> factors = new HashMap<Integer, HashMap<FactorType, Integer>>();
        HashMap<Integer, ArrayList<Integer>> items = new HashMap<Integer, ArrayList<Integer>>();
        ArrayList<Integer> backpackItems = new ArrayList<Integer>();
        ArrayList<Integer> finishedQuests = new ArrayList<Integer>();
        ArrayList<Integer> uniqueItems = new ArrayList<Integer>();
        HashMap<Integer, String> questLog = new HashMap<Integer, String>();
        ArrayList<String> openedChests = new ArrayList<String>();
        ArrayList<Integer> uniqueEntities = new ArrayList<Integer>();
        int gold = 0;

        try {
            FileManager fileManager = new FileManager(MainFrame
                    .loadSettings().getProperty(
                            ES.Settings.ASSETS_PATH_KEY));
            DataInputStream in = new DataInputStream(
                    fileManager.openAssetsInputStream("test_run_file"));
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            ArrayList<String> lines = new ArrayList<String>();

            // text after " #" on a line is a comment
            while ((strLine = br.readLine()) != null) {
                // The split needs whitespace before #, so "10 20 # start" keeps "10 20", while a
                // line that begins with # is kept whole.
                String[] line = strLine.split("\\s+#");
                lines.add(line[0]);
            }
            br.close();

            int lineNr = 0;

            // lineNr advances once per line read, so the file must follow this order exactly; a
            // missing line makes get throw and ends parsing.
            String[] pos = lines.get(lineNr++).split("\\s+");
            position.setXY(Integer.valueOf(pos[0]), Integer.valueOf(pos[1]));

            gold = Integer.valueOf(lines.get(lineNr++));

            // An empty line splits into one empty token, which the length check skips, leaving no
            // quests.
            for (String questId : lines.get(lineNr++).split("\\s+")) {
                if (questId.length() > 0) {
                    finishedQuests.add(Integer.valueOf(questId));
                }
            }

            for (String itemId : lines.get(lineNr++).split("\\s+")) {
                if (itemId.length() > 0) {
                    backpackItems.add(Integer.valueOf(itemId));
                }
            }

            // This line has no empty-token check, so it must list at least one id; an empty line
            // throws NumberFormatException and the team stays empty.
            for (String unitId : lines.get(lineNr++).split("\\s+")) {
                teamIds.add(Integer.valueOf(unitId));
            }

            for (int i = 0; i < teamIds.size(); i++) {

                HashMap<FactorType, Integer> unitFactors = new HashMap<FactorType, Integer>();
                String unitFactorsLine = lines.get(lineNr++);

                // Each token has the form name:value, and the name is lower-cased before lookup,
                // so "Name:40" maps getFactor("name") to 40.
                for (String f : unitFactorsLine.split("\\s+")) {
                    String[] fc = f.split(":");
                    FactorType factorType = FactorType
                            .getFactor(fc[0].toLowerCase());
                    int value = Integer.valueOf(fc[1]);

                    unitFactors.put(factorType, value);
                }
                // Set after the file's factors, so any find range given in the file is replaced by
                // Integer.MAX_VALUE.
                unitFactors.put(FactorType.FIND_RANGE, Integer.MAX_VALUE);

                ArrayList<Integer> unitItems = new ArrayList<Integer>();

                for (String itemId : lines.get(lineNr++).split("\\s+")) {
                    if (itemId.length() > 0) {
                        unitItems.add(Integer.valueOf(itemId));
                    }
                }

                // Factors and items are keyed by unit id, so a repeated id keeps only the last
                // unit's entries.
                factors.put(teamIds.get(i), new HashMap<FactorType, Integer>(
                        unitFactors));
                items.put(teamIds.get(i), unitItems);
            }

        } catch (Exception e) {
            // The parameters below are still built from whatever was parsed before the error.
            e.printStackTrace();
        }

        return new SpecificLevelParameters(position, teamIds, factors, items,
                backpackItems, finishedQuests, uniqueItems, questLog,
                openedChests, uniqueEntities, gold);
    }
}
