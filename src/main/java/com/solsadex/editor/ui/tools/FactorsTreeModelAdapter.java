/*
 * Turns a map from entity id to per-entity factor values into a three-level Swing tree under the
 * given root: entity type, then entity, then one leaf per factor. Entities are looked up by id
 * through EntityLoaderAdapter, and ids it cannot resolve are left out. Each type node is created
 * once and reused for later entities of that type. Leaves hold a reference to the entity's own
 * factor map, so edits made through FactorTreeCellEditorAndRenderer change the map that getFactors
 * returns.
 */
package com.solsadex.editor.ui.tools;

import com.solsadex.editor.simulator.EntityLoaderAdapter;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class FactorsTreeModelAdapter extends DefaultTreeModel {
	private static final long serialVersionUID = 3959297521946533891L;
	
	private HashMap<Integer, HashMap<FactorType, Integer>> factors;
	private DefaultMutableTreeNode rootNode;
	private HashMap<EntityType, TreeNode> typeNodes;

	public FactorsTreeModelAdapter(HashMap<Integer, HashMap<FactorType, Integer>> factors, DefaultMutableTreeNode rootNode) {
		super(rootNode);
		// typeNodes must exist before generateNodes runs, because the constructor builds the whole
		// tree at once.
		this.typeNodes = new HashMap<EntityType, TreeNode>();
		this.factors = factors;
		this.rootNode = rootNode;
		generateNodes();
	}
	
	private void generateNodes() {
		Set<Integer> factorsKeys = getFactors().keySet();
		Iterator<Integer> factorsKeysIterator = factorsKeys.iterator();
		while ( factorsKeysIterator.hasNext() ) {
			Integer entityId = factorsKeysIterator.next();
			Entity entity = EntityLoaderAdapter.getInstance().getEntity(entityId);
			if ( entity == null ) {
				continue;
			}
			if ( !typeNodes.containsKey(entity.getType()) ) {
				DefaultMutableTreeNode entityTypeNode = new DefaultMutableTreeNode(entity.getType());
				typeNodes.put(entity.getType(), entityTypeNode);
				rootNode.add(entityTypeNode);
			}
			DefaultMutableTreeNode typeNode = (DefaultMutableTreeNode) typeNodes.get(entity.getType());
			// Entity labels are the simple class name, a colon and the id, for example Tank:7.
			DefaultMutableTreeNode entityNode = new DefaultMutableTreeNode(VariousTools.classNameFromCannonicalClassName(entity.getClass().getName())+":"+String.valueOf(entity.getId()));
			typeNode.add(entityNode);
			HashMap<FactorType, Integer> factorsValuesMap = getFactors().get(entityId);
			Set<FactorType> factorsValuesKeys = factorsValuesMap.keySet();
			Iterator<FactorType> factorsValuesKeysIterator = factorsValuesKeys.iterator();
			while ( factorsValuesKeysIterator.hasNext() ) {
				FactorType factorType = factorsValuesKeysIterator.next();
				// The array order, type first and then the map, is what the cell editor and
				// renderer cast back.
				DefaultMutableTreeNode factorNode = new DefaultMutableTreeNode(new Object[] {factorType, factorsValuesMap});
				entityNode.add(factorNode);
			}
		}
	}

	public HashMap<Integer, HashMap<FactorType, Integer>> getFactors() {
		return factors;
	}
	
}
