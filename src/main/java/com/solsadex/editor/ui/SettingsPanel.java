/*
 * Swing panel holding a Properties reference that the constructor and refresh set and getSettings
 * returns; no components are added here.
 */
package com.solsadex.editor.ui;

import java.util.Properties;

import javax.swing.JPanel;

public class SettingsPanel extends JPanel {
  private static final long serialVersionUID = 1L;

  private Properties settings;

  public SettingsPanel(Properties settings) {
    this.settings = settings;
  }

  public Properties getSettings() {
    return settings;
  }

  public void refresh(Properties settings) {
    this.settings = settings;
  }
}
