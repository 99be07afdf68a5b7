/*
 * Tests what a new window loads when it is built, first from prepared config and packet files and
 * then with no files at all. With files present, the fields, the procedure table, the folders and
 * the packet list come from them, with folders and packets shown sorted. With no files, the window
 * falls back to its defaults and leaves the folder buttons disabled.
 */
package tcpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static tcpClient.TestSupport.*;

import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StartTest {

	@BeforeEach
	void setUp() throws Exception {
		clean();
	}

	@Test
	void startsFromSavedFiles() throws Exception {
		// The config sets the host, the port, the last packet sent and two procedure rows; the
		// second value of each row is null.
		write(CONFIG, "{\"ip\":\"localhost\",\"sendPort\":\"7000\",\"lastSendPacket\":\"0aff\",\"procedure\":["
				+ "{\"packet\":\"Delay\",\"value1\":\"50\",\"value2\":null},"
				+ "{\"packet\":\"ping\",\"value1\":\"01\",\"value2\":null}]}");
		// Folders and packets are written out of order ("beta" before "alpha", "b" before "a") so
		// the sorting can be checked.
		write(PACKETS, "{\"beta\":{\"z1\":\"01\"},\"alpha\":{\"b\":\"02\",\"a\":\"03\"}}");

		TcpTest t = new TcpTest();

		assertEquals("localhost", t.inputip.getText());
		assertEquals("7000", t.inputPortSend.getText());
		assertEquals("0aff", TcpTest.inputData.getText());
		DefaultTableModel table = field(ProcedureTable.class, "modell");
		assertEquals(2, table.getRowCount());
		// The first column holds the row index that the window assigns, not a value from the file.
		assertEquals(List.of(0, "Delay", "50"), List.of(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2)));
		assertEquals(List.of(1, "ping", "01"), List.of(table.getValueAt(1, 0), table.getValueAt(1, 1), table.getValueAt(1, 2)));
		JComboBox<String> folders = field(t, "selectTarget");
		assertEquals(List.of("alpha", "beta"), items(folders));
		// The first folder after sorting becomes the selection, and its packets are listed sorted.
		assertEquals("alpha", folders.getSelectedItem());
		DefaultListModel<String> packets = field(t, "listPacket");
		assertEquals(List.of("a", "b"), Collections.list(packets.elements()));
	}

	@Test
	void startsOnDefaultsWithoutFiles() throws Exception {
		TcpTest t = new TcpTest();

		assertEquals("127.0.0.1", t.inputip.getText());
		assertEquals("6000", t.inputPortSend.getText());
		assertEquals(0, ((DefaultTableModel) field(ProcedureTable.class, "modell")).getRowCount());
		assertEquals(0, ((JComboBox<?>) field(t, "selectTarget")).getItemCount());
		// With no folders, the delete and create buttons start disabled.
		assertFalse(((JButton) field(t, "buttonDeleteFolder")).isEnabled());
		assertFalse(((JButton) field(t, "buttonCreateFile")).isEnabled());
	}
}
