/*
 * Swaps the editor's map view when the game asks for the next level. The current canvas's
 * simulation is stopped and its views hidden. The new map is then loaded through MainFrame and its
 * simulation started with the given parameters. A fresh listener bound to the new container is
 * installed on the new game controller, so the following switch starts from that map.
 */
package com.solsadex.editor;

import com.solsadex.editor.ui.MainFrame;
import com.solsadex.editor.ui.map.MapCanvasContainer;
import com.solsadex.game.GameControllerImpl;
import com.solsadex.game.LevelParameters;
import com.solsadex.game.OnLoadNextMapListener;

import java.io.IOException;

public class LoadNextMapListener implements OnLoadNextMapListener {

    private MainFrame mainFrame;
    private MapCanvasContainer mapCanvasContainer;

    public LoadNextMapListener(MapCanvasContainer mapCanvasContainer,
            final MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        this.mapCanvasContainer = mapCanvasContainer;
    }

    @Override
    public boolean loadLevel(String levelName, LevelParameters levelParameters) {
        try {
            this.mapCanvasContainer.getMapCanvas().getGameModelManager()
                    .stopSimulation();
            this.mapCanvasContainer.getMapCanvas().setVisible(false);
            this.mapCanvasContainer.setVisible(false);
            // This local variable shadows the field; from here on it refers to the newly loaded
            // map, while the field still holds the old one.
            MapCanvasContainer mapCanvasContainer = mainFrame
                    .loadMapByName(levelName);
            mapCanvasContainer.getMapCanvas().getGameModelManager()
                    .startSimulation(levelParameters);

            GameControllerImpl gameController = (GameControllerImpl) mapCanvasContainer
                    .getMapCanvas().getGameModelManager().getGameSimulation()
                    .getGameController();
            gameController
                    .setOnLoadNextMapListener(new LoadNextMapListener(
                            mapCanvasContainer, mainFrame));
        } catch (IOException e) {
            // On a load failure the old views are shown again and false is returned, but the old
            // simulation stays stopped.
            e.printStackTrace();
            this.mapCanvasContainer.setVisible(true);
            this.mapCanvasContainer.getMapCanvas().setVisible(true);
            return false;
        }

        return true;
    }

}
