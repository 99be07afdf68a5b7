package tcpClient;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model that keeps its items in sorted order as they are added. Like
 * DefaultComboBoxModel, the first item added to an empty model with nothing selected becomes
 * the selection.
 */
public class SortedComboBoxModel<E extends Comparable<E>> extends DefaultComboBoxModel<E> {

	private static final long serialVersionUID = 1L;

	@Override
	public void addElement(E element) {
		int index = 0;
		// Using <= 0 places a new item after any equal ones, so duplicates keep the order they
		// were added in.
		while (index < getSize() && getElementAt(index).compareTo(element) <= 0) {
			index++;
		}
		insertElementAt(element, index);
		if (getSize() == 1 && getSelectedItem() == null) {
			setSelectedItem(element);
		}
	}
}
