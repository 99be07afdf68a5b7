/*
 * Tests saving and reverting settings, editing the procedure table, switching themes and the input
 * key filters. Settings are saved with storeTcpSendConfig and read back by constructing a second
 * window from the config file. revertTcpSendConfig puts the defaults back into the window but
 * leaves the file as it was.
 */
package tcpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tcpClient.TestSupport.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.formdev.flatlaf.intellijthemes.FlatDraculaIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatNordIJTheme;

class SettingsTest {

	@BeforeEach
	void setUp() throws Exception {
		clean();
	}

	@Test
	void savesSettingsAndRevertsToDefaults() throws Exception {
		TcpTest t = new TcpTest();
		t.inputip.setText("localhost");
		t.inputPortSend.setText("7001");
		TcpTest.inputData.setText("beef");
		t.sendPermanentCheckBox.setSelected(true);
		t.sendPermanentDelay.setText("250");
		t.sendPermanentExpectResp.setText("be");
		// The theme is set through the static MenuBar method but recorded by the window, and it is
		// saved along with the other settings.
		MenuBar.setLookAndFeel("Nord");
		ProcedureTable.addRowToTable("GoToAfter", "1", "5");
		t.storeTcpSendConfig();

		// A second window loads everything that storeTcpSendConfig wrote.
		TcpTest saved = new TcpTest();
		assertEquals("localhost", saved.inputip.getText());
		assertEquals("7001", saved.inputPortSend.getText());
		assertEquals("beef", TcpTest.inputData.getText());
		assertTrue(saved.sendPermanentCheckBox.isSelected());
		assertEquals("250", saved.sendPermanentDelay.getText());
		assertEquals("be", saved.sendPermanentExpectResp.getText());
		assertEquals("Nord", saved.localLookAndFeelDesighn);
		assertTrue(UIManager.getLookAndFeel() instanceof FlatNordIJTheme);
		DefaultTableModel table = field(ProcedureTable.class, "modell");
		// Each table row starts with its row index, followed by the packet name and the two
		// values.
		assertEquals(List.of(Arrays.asList(0, "GoToAfter", "1", "5")), table.getDataVector());

		// The file text is kept so that the check after the revert can prove the file was not
		// rewritten.
		String file = read(CONFIG);
		saved.revertTcpSendConfig();
		assertEquals("127.0.0.1", saved.inputip.getText());
		assertEquals("6000", saved.inputPortSend.getText());
		assertEquals("", TcpTest.inputData.getText());
		assertFalse(saved.sendPermanentCheckBox.isSelected());
		assertEquals("100", saved.sendPermanentDelay.getText());
		assertEquals("", saved.sendPermanentExpectResp.getText());
		assertEquals(0, table.getRowCount());
		assertEquals(file, read(CONFIG));
	}

	@Test
	void addsMovesAndDeletesProcedureRows() throws Exception {
		TcpTest t = new TcpTest();
		JList<String> packets = field(t, "listProc");
		for (String name : List.of("Delay", "GoTo", "GoToAfter")) {
			packets.setSelectedValue(name, false);
			// The button is found by its text anywhere in the content pane, so changing its label
			// breaks this lookup.
			button(t.getContentPane(), "Add Packet").doClick();
		}
		DefaultTableModel model = field(ProcedureTable.class, "modell");
		JTable table = field(ProcedureTable.class, "table");
		// Adding a special row fills in default values: 100 for Delay, 0 for GoTo, and 0 and 10
		// for GoToAfter.
		List<List<Object>> added = List.of(Arrays.asList(0, "Delay", "100", null),
				Arrays.asList(1, "GoTo", "0", null), Arrays.asList(2, "GoToAfter", "0", "10"));
		assertEquals(added, model.getDataVector());

		table.setRowSelectionInterval(0, 0);
		ProcedureTable.moveRowDown();
		// Moving swaps the names and values, renumbers the index column and keeps the moved row
		// selected.
		assertEquals(List.of(Arrays.asList(0, "GoTo", "0", null), Arrays.asList(1, "Delay", "100", null),
				added.get(2)), model.getDataVector());
		assertEquals(1, table.getSelectedRow());
		ProcedureTable.moveRowUp();
		assertEquals(added, model.getDataVector());
		assertEquals(0, table.getSelectedRow());

		table.setRowSelectionInterval(1, 1);
		ProcedureTable.deleteRow();
		// After row 1 is deleted, GoToAfter moves up and is renumbered to 1.
		assertEquals(List.of(added.get(0), Arrays.asList(1, "GoToAfter", "0", "10")), model.getDataVector());

		// The index and name columns cannot be edited, and the fourth column can be edited only on
		// the GoToAfter row, not on Delay.
		assertFalse(table.editCellAt(1, 0));
		assertFalse(table.editCellAt(1, 1));
		assertFalse(table.editCellAt(0, 3));
		assertTrue(table.editCellAt(1, 3));
		// Cancelling leaves the table out of edit mode.
		table.getCellEditor().cancelCellEditing();
	}

	@Test
	void switchesThemesAndFallsBackToTheSystemLook() throws Exception {
		TcpTest t = new TcpTest();
		MenuBar.setLookAndFeel("Dracula");
		assertTrue(UIManager.getLookAndFeel() instanceof FlatDraculaIJTheme);
		assertEquals("Dracula", t.localLookAndFeelDesighn);

		// Both the explicit system choice and an unknown name fall back to the system look, and
		// the name is recorded exactly as given.
		for (String name : List.of("SystemLook", "No such theme")) {
			MenuBar.setLookAndFeel(name);
			assertEquals(UIManager.getSystemLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
			assertEquals(name, t.localLookAndFeelDesighn);
		}
	}

	@Test
	void keyFiltersKeepOnlyHexDigitsOrDigits() throws Exception {
		TcpTest t = new TcpTest();
		// Everything but hex digits is dropped: the space, 'z', 'Z' and '-' go, leaving "0aF9".
		assertEquals("0aF9", typed(TcpTest.inputData, "0a zZ-F9"));
		assertEquals("123", typed(t.inputPortSend, "12a-3"));
	}

	static String typed(JTextComponent field, String text) {
		field.setText(text);
		// The filters run on key release, so calling each listener with one synthetic release
		// event filters the whole text without a real keyboard.
		KeyEvent released = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener listener : field.getKeyListeners()) {
			listener.keyReleased(released);
		}
		return field.getText();
	}
}
