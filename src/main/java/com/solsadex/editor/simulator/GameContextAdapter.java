/*
 * Builds a GameContext for the editor from a stub controller and a stub listener whose files
 * manager reads assets from the editor settings.
 */
package com.solsadex.editor.simulator;

import com.solsadex.editor.engine.FileManager;
import com.solsadex.editor.ui.MainFrame;
import com.solsadex.game.GameContext;
import com.solsadex.game.GameControllerStub;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.util.FilesManager;

public class GameContextAdapter extends GameContext {
	
	public GameContextAdapter(){
		super(new GameControllerStub(), new GameListenerStub2());
	}
	
	public static class GameListenerStub2 extends GameListenerStub {
		@Override
		public FilesManager getFilesManager(){
			return new FileManager(MainFrame.loadSettings().getProperty("editor.assets_path"));
		}
	}
}
