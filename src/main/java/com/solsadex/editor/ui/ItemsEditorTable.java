/*
 * Shows a read-only, sortable table of items loaded through ItemLoader from the assets path. There
 * is one row per item id, with three leading columns (name, type, an always-empty icon) followed
 * by one column per ItemParam value. The constructor installs the model first and then sets a
 * five-level sort on the row sorter that the table created for that model.
 */
package com.solsadex.editor.ui;

import com.pelnonor.logic.Item;
import com.pelnonor.logic.ItemLoader;
import com.pelnonor.logic.ItemParam;
import com.solsadex.editor.engine.FileManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.AbstractTableModel;

public class ItemsEditorTable extends JFrame {
  private static final long serialVersionUID = 1L;
  private static final int UNIT_BUTTON_SIZE = 64;
  private MainFrame mainFrame = new MainFrame();
  private JTable table = new JTable();

  public ItemsEditorTable() {
    super("Items Editor Table");

    table.setRowHeight(54);
    JScrollPane scrollPane = new JScrollPane(table);
    table.setFillsViewportHeight(true);
    table.setAutoCreateRowSorter(true);
    add(scrollPane);
    open();

    // With auto-created sorting, setModel installs a fresh sorter, so the sorter is fetched only
    // after open has set the model.
    RowSorter<?> sorter = table.getRowSorter();
    List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
    // Sorts by item type first, then by model columns 7, 9, 5 and 3, which are the ItemParam
    // values at indexes 4, 6, 2 and 0, all ascending.
    sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
    sortKeys.add(new RowSorter.SortKey(7, SortOrder.ASCENDING));
    sortKeys.add(new RowSorter.SortKey(9, SortOrder.ASCENDING));
    sortKeys.add(new RowSorter.SortKey(5, SortOrder.ASCENDING));
    sortKeys.add(new RowSorter.SortKey(3, SortOrder.ASCENDING));
    sorter.setSortKeys(sortKeys);
  }

  private void open() {
    ItemLoader itemLoader = new ItemLoader(new FileManager(
        MainFrame.loadSettings().getProperty("editor.assets_path")));
    ItemsTableModel model = new ItemsTableModel(itemLoader.loadItems(null));
    table.setModel(model);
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
        }
      });
      fileMenu.add(save);
      add(fileMenu);
    }
  }

  /**
   * Rows are the keys of the id-to-item map. Columns past the first three show columns[column -
   * 3], taken from all ItemParam values in declaration order.
   */
  private class ItemsTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private HashMap<Integer, Item> data;
    private ItemParam[] columns = ItemParam.values();
    private int addedColumns = 3;

    public ItemsTableModel(HashMap<Integer, Item> items) {
      this.data = items;
    }

    public int getRowCount() {
      return data.keySet().size();
    }

    public String getColumnName(int column) {
      if (column == 0) {
        return "Unit name";
      }
      if (column == 1) {
        return "item type";
      }
      if (column == 2) {
        return "icon";
      }
      return columns[column - addedColumns].name();
    }

    public int getColumnCount() {
      return columns.length + addedColumns;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      int key = getKey(rowIndex);
      Item item = data.get(key);
      if (columnIndex == 0) {
        // Example: "Sword (7)", built from the item name and its map key.
        return String.format("%s (%s)", item.getName(), key);
      }
      if (columnIndex == 1) {
        return item.getType().toString();
      }
      if (columnIndex == 2) {
        // No icon is produced, so this column is always blank.
        return null;
      }
      ItemParam param = columns[columnIndex - addedColumns];
      // Parameters an item lacks show as empty cells.
      if (item.hasParam(param)) {
        return item.getParam(param);
      } else {
        return null;
      }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Every cell is read-only, so table editing never reaches setValueAt.
      return false;
    }

    public Class<?> getColumnClass(int columnIndex) {
      // Column 1 returns the type as a String, which matches the String class declared for the
      // leading columns.
      if (columnIndex == 2) {
        return ImageIcon.class;
      }
      if (columnIndex < addedColumns) {
        return String.class;
      }
      return Integer.class;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    private int getKey(int rowIndex) {
      // A row index is the key at that position in the HashMap's key order. The array is rebuilt
      // on each call, so the order holds only while the map is unchanged.
      return data.keySet().toArray(new Integer[0])[rowIndex];
    }

  }
}
