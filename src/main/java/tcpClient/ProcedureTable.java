package tcpClient;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class ProcedureTable {

	public static class tableValueHelper {
		String packet;
		String value1;
		String value2;
		String value2StartValue;

	}

	private static DefaultTableModel modell;
	private static JTable table;

	public static void addTable(JPanel whereToPlace) {
		String[] columnNames = { "Nr.", "Packet", "Value 1", "Value 2" };
		modell = new DefaultTableModel(columnNames, 0);

		table = new JTable(modell) {

			/**
			 * class for the table which stored the Data for the different Procedure
			 * Elements
			 */
			private static final long serialVersionUID = 1L;

			@Override
			public Class<?> getColumnClass(int column) {
				switch (column) {
				case 0:
					return Integer.class;
				default:
					return String.class;
				}
			}

			@Override
			public boolean editCellAt(int row, int column, EventObject e) {

				// Columns "Nr." and "Packet" are never editable; the number is managed by the
				// renumbering loops.
				if (column <= 1) {
					return false;
				}

				// Empty (null) cells in the value columns cannot be edited, so a step added with
				// no second value stays blank.
				if (modell.getValueAt(row, column) == null) {
					return false;
				} else {
					return super.editCellAt(row, column, e);
				}
			}

		};

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Column reordering is off because getValuesFromTable reads values by fixed model column
		// index.
		table.getTableHeader().setReorderingAllowed(false);

		whereToPlace.add(new JScrollPane(table));

	}

	public static void addRowToTable(String packet, String value1, String value2) {
		/**
		 * Calls the Table and adds the row with the selected Data
		 */
		int size = modell.getRowCount();
		// The new row's number is the current row count, matching its zero-based position.
		modell.addRow(new Object[] { size, packet, value1, value2 });

	}

	public static void deleteRow() {
		/**
		 * Like the name said, Delete Rows from the Table, check before if it is valid
		 * index
		 */
		if (table.getSelectedRow() >= 0) {
			modell.removeRow(table.getSelectedRow());
			for (int i = 0; i < modell.getRowCount(); i++) {
				// Removing a row leaves later numbers stale, so column 0 is rewritten with each
				// row's index to keep "Nr." equal to its position, counting from 0.
				modell.setValueAt(i, i, 0);
			}
		}
	}

	public static void delete() {
		/**
		 * Clear the whole Table
		 */
		modell.setRowCount(0);

	}

	public static void moveRowDown() {
		/**
		 * Moves the selected Row one Row down
		 */
		if (table.getSelectedRow() >= 0 && modell.getRowCount() - 1 > table.getSelectedRow()) {
			modell.moveRow(table.getSelectedRow(), table.getSelectedRow(), table.getSelectedRow() + 1);
			// After moveRow the selection still points at the old index, so it is moved by one to
			// follow the row; the guard above ensures the row below exists.
			table.setRowSelectionInterval(table.getSelectedRow() + 1, table.getSelectedRow() + 1);
			for (int i = 0; i < modell.getRowCount(); i++) {
				modell.setValueAt(i, i, 0);
			}

		}
	}

	public static void moveRowUp() {
		/**
		 * Moves the selected Row one Row up
		 */
		if (table.getSelectedRow() >= 1) {
			// Guard of at least 1 keeps the first row from moving up to index -1.
			modell.moveRow(table.getSelectedRow(), table.getSelectedRow(), table.getSelectedRow() - 1);
			table.setRowSelectionInterval(table.getSelectedRow() - 1, table.getSelectedRow() - 1);
			for (int i = 0; i < modell.getRowCount(); i++) {
				modell.setValueAt(i, i, 0);
			}
		}
	}

	public static List<tableValueHelper> getValuesFromTable() {
		/**
		 * returns Elements of the Table
		 */
		List<tableValueHelper> listProc = new ArrayList<>();
		// returns Procedure
		for (int i = 0; i < modell.getRowCount(); i++) {
			tableValueHelper value = new tableValueHelper();
			value.packet = (String) modell.getValueAt(i, 1);
			value.value1 = (String) modell.getValueAt(i, 2);
			value.value2 = (String) modell.getValueAt(i, 3);
			// The start value is read from the same column as value2, so both fields begin equal.
			value.value2StartValue = (String) modell.getValueAt(i, 3);
			listProc.add(i, value);

		}
		
		return listProc;

	}

}
