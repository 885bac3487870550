/*
 * Shows a window with an editable table of per-entity factor values, read from a factors file
 * under the assets path and written back from the File > Save menu item. There is one row per
 * entity id in that file and one column per requested factor type. The model looks up each row's
 * entity for its name and sprite, and it stores edits in the same nested map it was built from, so
 * saving writes that map as it is. A row filter keeps only entities of the requested type that
 * have at least one available factor and an id below 10000.
 */
package com.solsadex.editor.ui;

import com.pelnonor.logic.SpecificFactors;
import com.solsadex.editor.engine.FactorsWriter;
import com.solsadex.editor.engine.TilesManager;
import com.solsadex.editor.simulator.EntityAdapter;
import com.solsadex.editor.simulator.EntityLoaderAdapter;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.util.L;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.PropertyConfigurator;

public class FactorsEditorTable extends JFrame {
  private static final long serialVersionUID = 1L;
  private static final int UNIT_BUTTON_SIZE = 64;
  private JTable table;
  /**
   * Creating this runs the full MainFrame constructor, which loads settings and initializes game
   * data. Here it supplies the assets path and factors file name, and it is handed to the factors
   * reader.
   */
  private MainFrame mainFrame = new MainFrame();

  /**
   * Only configures logging and the factor definitions; no window is opened.
   */
  public static void main(String[] args) {
    PropertyConfigurator.configure("logger.properties");
    SpecificFactors.init();
  }

  public FactorsEditorTable(final FactorType[] columns, final EntityType type) {
    super("Factors Editor Table");
    SpecificFactors.init();
    setJMenuBar(new FactorsMenu());

    table = new JTable();
    table.setRowHeight(34);
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    table.setFillsViewportHeight(true);
    add(scrollPane);
    // Must run before the sorter is built, because the sorter wraps whatever model the table holds
    // at that moment; without a factors file the table keeps its default empty model.
    open(columns);

    RowFilter<Object, Object> startsWithAFilter = new RowFilter<Object, Object>() {
      public boolean include(Entry<? extends Object, ? extends Object> entry) {
        // Model column 1 holds the entity id as an Integer. The filter reads it from the model, so
        // it keeps working after that column is taken out of the view below.
        Integer id = (Integer) entry.getValue(1);
        Entity entity = EntityLoaderAdapter.getInstance().getEntity(id);

        // Example: an entity of the requested type with id 42 and one available factor is shown;
        // the same entity with id 10000 is hidden.
        if (type.equals(entity.getType()) && entity.getAvailableFactors().size() > 0 && id < 10000) {
          return true;
        }
        return false;
      }
    };
    TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(table.getModel());
    sorter.setRowFilter(startsWithAFilter);
    // Only the view's column model loses the id column; model index 1 stays readable by the
    // filter. The count check avoids failing on an empty default model.
    if (table.getColumnCount() > 1) {
      table.removeColumn(table.getColumnModel().getColumn(1));
    }
    table.setRowSorter(sorter);
    if (table.getColumnCount() > 0) {
      table.getColumnModel().getColumn(0).setPreferredWidth(120);
    }
  }

  private void open(FactorType[] columns) {
    File factorsFile = getFactorsFile();
    // A missing file is silently skipped, leaving the table without rows.
    if (factorsFile.exists()) {
      try {
        FactorsTableModel model = new FactorsTableModel(columns,
            FactorsWriter.readFactorsFromFile(factorsFile, mainFrame));
        table.setModel(model);
      } catch (Exception e) {
        // Any read or parse failure is only logged and leaves the earlier model in place.
        L.error(this, "Could not load factors file!", e);
      }
    }
  }

  private File getFactorsFile() {
    String filename = mainFrame.getSettings().getProperty("editor.factors_file");
    // An unset or empty setting falls back to units.factors, so an assets path of /a gives
    // /a/units.factors, joined with the platform separator.
    if (filename == null || "".equals(filename)) {
      filename = "units.factors";
    }
    String path = mainFrame.getSettings().getProperty("editor.assets_path") + File.separator + filename;
    return new File(path);
  }

  private void save() {
    File factorsFile = getFactorsFile();
    try {
      // If open never installed a FactorsTableModel, this cast throws, and the catch logs it like
      // a write failure.
      FactorsWriter.writeDefaultFactors(factorsFile, ((FactorsTableModel) table.getModel()).getData());
    } catch (Exception ex) {
      L.error(this, "Error writing factory file", ex);
    }
  }

  private class FactorsMenu extends JMenuBar {

    private static final long serialVersionUID = 1L;

    public FactorsMenu() {
      JMenu fileMenu = new JMenu("File");
      fileMenu.setMnemonic(KeyEvent.VK_F);

      JMenuItem save = new JMenuItem("Save");
      save.setMnemonic(KeyEvent.VK_S);
      save.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          FactorsEditorTable.this.save();
        }
      });
      fileMenu.add(save);
      add(fileMenu);
    }
  }

  /**
   * Rows are the keys of the id-to-factors map. The first three columns are derived from the
   * entity (name, id, icon), and each later column shows one entry of that row's factor map.
   */
  private class FactorsTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private HashMap<Integer, HashMap<FactorType, Integer>> data;
    private FactorType[] columns;
    /**
     * Offset between table and factor indexes: table column 5 shows columns[2].
     */
    private int addedColumns = 3;

    public FactorsTableModel(FactorType[] columns, HashMap<Integer, HashMap<FactorType, Integer>> factors) {
      this.data = factors;
      this.columns = columns;
    }

    public int getRowCount() {
      return data.keySet().size();
    }

    public String getColumnName(int column) {
      if (column == 0) {
        return "Unit name";
      }
      if (column == 1) {
        return "Unit type";
      }
      if (column == 2) {
        return "icon";
      }
      return columns[column - addedColumns].getName();
    }

    public int getColumnCount() {
      return columns.length + addedColumns;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      int key = getKey(rowIndex);
      Entity entity = EntityLoaderAdapter.getInstance().getEntity(key);
      if (columnIndex == 0) {
        // Example: "Knight (12)", built from the entity name and the row's id.
        return String.format("%s (%s)", entity.getName(), key);
      }
      if (columnIndex == 1) {
        return entity.getId();
      }
      if (columnIndex == 2) {
        // generate an image of the unit!
        try {
          BufferedImage bi = TilesManager.getUnitImage(new EntityAdapter(entity).getSpriteModel(),
              mainFrame.getSettings().getProperty("editor.assets_path"));
          // Scales the sprite, whatever its size, into a 64x64 ARGB image by drawing the full
          // source rectangle into the full destination rectangle.
          BufferedImage iconImage = new BufferedImage(UNIT_BUTTON_SIZE, UNIT_BUTTON_SIZE, BufferedImage.TYPE_INT_ARGB);
          iconImage.getGraphics().drawImage(bi, 0, 0, UNIT_BUTTON_SIZE, UNIT_BUTTON_SIZE, 0, 0, bi.getWidth(),
              bi.getHeight(), null);
          return new ImageIcon(iconImage);
        } catch (Exception e) {
          // Any failure while loading or drawing the sprite just leaves the icon cell empty.
          return null;
        }
      }
      HashMap<FactorType, Integer> factors = data.get(key);
      // Yields null when this entity's map has no value for the factor.
      return factors.get(columns[columnIndex - addedColumns]);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // A null value, from a missing factor or a failed icon, makes the cell read-only. This check
      // calls getValueAt, which for column 2 renders the sprite again.
      if (getValueAt(rowIndex, columnIndex) == null) {
        return false;
      }
      if (columnIndex < addedColumns) {
        return false;
      }
      return true;
    }

    public Class<?> getColumnClass(int columnIndex) {
      // Declaring factor columns as Integer makes the table use a numeric editor, so setValueAt
      // receives the Integer that it casts below.
      if (columnIndex == 2) {
        return ImageIcon.class;
      }
      if (columnIndex == 1) {
        return Integer.class;
      }
      if (columnIndex < addedColumns) {
        return String.class;
      }
      return Integer.class;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      System.out.println(String.format("row: %s, column: %s, newValue: %s", rowIndex, columnIndex, aValue));
      // Only editable columns (index 3 and up) reach this, so the shift gives a valid factor
      // index. The put writes straight into the map that save writes out.
      columnIndex -= addedColumns;
      int key = getKey(rowIndex);
      FactorType factor = columns[columnIndex];
      HashMap<FactorType, Integer> factors = data.get(key);
      factors.put(factor, (Integer) aValue);
    }

    private int getKey(int rowIndex) {
      // A row index is the key at that position in the HashMap's key order. The array is rebuilt
      // on every call, so rows map to the same ids only while the key set stays unchanged.
      return data.keySet().toArray(new Integer[0])[rowIndex];
    }

    HashMap<Integer, HashMap<FactorType, Integer>> getData() {
      return data;
    }

  }
}
