/*
 * Tests folder and packet management by calling the window's methods directly and checking two
 * things: the packets file, read back through JsonHandling, and the folder boxes and lists, read
 * through reflection. Each test starts with no saved files, because setUp deletes them before
 * building a new window. The procedure folder box always holds DefaultPackets as well as the saved
 * folders, and both boxes list their items in sorted order.
 */
package tcpClient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tcpClient.TestSupport.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PacketsTest {

	TcpTest t;
	JComboBox<String> folders;
	JComboBox<String> procedureFolders;

	@BeforeEach
	void setUp() throws Exception {
		clean();
		t = new TcpTest();
		folders = field(t, "selectTarget");
		// Fields are looked up by their private names, so renaming them in the window breaks these
		// tests.
		procedureFolders = field(t, "selectTargetProc");
	}

	/**
	 * Re-reads the file on each call, so the asserts check what was saved and not only what the
	 * window shows.
	 */
	static JSONObject savedFolder(String name) {
		return (JSONObject) JsonHandling.readJson(PACKETS).get(name);
	}

	@Test
	void managesFoldersAndPackets() throws Exception {
		t.addJsonKey("Box");
		assertEquals(new JSONObject(), savedFolder("Box"));
		assertEquals(List.of("Box"), items(folders));
		// "Box" sorts before "DefaultPackets" because 'B' comes before 'D'.
		assertEquals(List.of("Box", "DefaultPackets"), items(procedureFolders));
		assertTrue(((JButton) field(t, "buttonCreateFile")).isEnabled());

		t.addJsonPacket("p1", "0a0b");
		assertEquals("0a0b", savedFolder("Box").get("p1"));
		DefaultListModel<String> procedurePackets = field(t, "listPacketProc");
		assertEquals(List.of("p1"), Collections.list(procedurePackets.elements()));

		JList<String> list = field(t, "list");
		// Selecting a packet copies its hex text into the shared input field.
		list.setSelectedValue("p1", false);
		assertEquals("0a0b", TcpTest.inputData.getText());

		t.changeJsonPacket("ffff");
		assertEquals("ffff", savedFolder("Box").get("p1"));

		t.removeJsonPacket();
		assertEquals(new JSONObject(), savedFolder("Box"));
		assertEquals(0, list.getModel().getSize());

		t.removeJsonKey();
		assertEquals(new JSONObject(), JsonHandling.readJson(PACKETS));
		assertEquals(List.of(), items(folders));
		assertEquals(List.of("DefaultPackets"), items(procedureFolders));
		assertFalse(((JButton) field(t, "buttonDeleteFolder")).isEnabled());
	}

	@Test
	void refusesEmptyCancelledReservedAndExistingNames() throws Exception {
		// An empty name, a null name (a cancelled prompt) and the reserved DefaultPackets name are
		// all refused before anything is written, so no file exists afterwards.
		t.addJsonKey("");
		t.addJsonKey(null);
		t.addJsonKey("DefaultPackets");
		assertFalse(Files.exists(Path.of(PACKETS)));
		assertEquals(List.of(), items(folders));
		assertEquals(List.of("DefaultPackets"), items(procedureFolders));

		t.addJsonKey("Box");
		t.addJsonPacket("p", "01");
		// A snapshot of the file text; the refused empty packet name, empty data and duplicate
		// folder must leave it unchanged.
		String before = read(PACKETS);
		t.addJsonPacket("", "02");
		t.addJsonPacket("q", "");
		t.addJsonKey("Box");
		assertEquals(before, read(PACKETS));
		assertEquals(List.of("Box"), items(folders));
		assertEquals(List.of("Box", "DefaultPackets"), items(procedureFolders));
		assertEquals(1, ((JList<?>) field(t, "list")).getModel().getSize());
	}

	@Test
	void importsTheFoldersOfAnotherPacketFile() throws Exception {
		t.addJsonKey("Own");
		write("other.json", "{\"Imported\":{\"q\":\"01\"}}");

		t.addJson("other.json");

		assertEquals(Set.of("Own", "Imported"), JsonHandling.readJson(PACKETS).keySet());
		assertEquals("01", savedFolder("Imported").get("q"));
		// Imported folders are merged with the existing ones, and the result is sorted: "Imported"
		// comes before "Own".
		assertEquals(List.of("Imported", "Own"), items(folders));
		assertEquals(List.of("DefaultPackets", "Imported", "Own"), items(procedureFolders));

		String before = read(PACKETS);
		// A file that does not exist changes nothing and throws nothing.
		t.addJson("missing.json");
		assertEquals(before, read(PACKETS));
		assertEquals(List.of("Imported", "Own"), items(folders));
	}
}
