/*
 * Supplies one component that both draws and edits tree cells, built from the node's user object.
 * Factor nodes carry a two-element array: a FactorType and the entity's factor map. For these, a
 * new panel pairs a short type name with a number field, and pressing Enter in that field writes
 * the value back into the same map. Any other value is shown as a plain label of its string form.
 */
package com.solsadex.editor.ui.tools;

import com.solsadex.game.model.FactorType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.HashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class FactorTreeCellEditorAndRenderer extends DefaultCellEditor implements TreeCellRenderer {
	private static final long serialVersionUID = -5958936295719557821L;

	public FactorTreeCellEditorAndRenderer(JTextField textField) {
		super(textField);
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		return prepareEditingComponents(tree, value);
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		return prepareEditingComponents(tree, value);
	}
	
	/**
	 * Builds new components on every call, so rendering and editing never share widgets. A typed
	 * value reaches the model only through the listener added below.
	 */
	private static Component prepareEditingComponents(JTree tree, Object value) {
		if ( value instanceof DefaultMutableTreeNode ) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			if ( node.getUserObject() instanceof Object[] ) {
				Object[] values = (Object[]) node.getUserObject();
				final FactorType factorType = (FactorType) values[0];
				final HashMap<FactorType, Integer> factorValuesMap = (HashMap<FactorType, Integer>) values[1];
				JPanel container = new JPanel();
				JLabel typeLabel = new JLabel(VariousTools.classNameFromCannonicalClassName(String.valueOf(factorType.getName()))+": ");
				final JFormattedTextField valueField = new JFormattedTextField(NumberFormat.getInstance());
				// Fires on Enter. intValue truncates, so typing 3.7 stores 3 for this factor type.
				valueField.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// the parsed value may be a Long or a Double depending on the typed text
						factorValuesMap.put(factorType, ((Number) valueField.getValue()).intValue());
					}
				});
				valueField.setValue(factorValuesMap.get(factorType));
				valueField.setColumns(5);
				valueField.setEditable(true);
				container.add(typeLabel);
				container.add(valueField);
				return container;
			}
		}
		return new JLabel(String.valueOf(value));
	}
	
}
