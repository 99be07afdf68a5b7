package tcpClient;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

/**
 * Shared by the tests: the JSON files in Surefire's working directory, the window's private
 * fields and buttons, and bounded waits.
 */
class TestSupport {

	static final String CONFIG = "tcpTestConfig.json";
	static final String PACKETS = "tcpTestPackets.json";

	static void write(String file, String text) throws IOException {
		Files.writeString(Path.of(file), text);
	}

	static String read(String file) throws IOException {
		return Files.readString(Path.of(file));
	}

	/**
	 * Every test starts without these files, so settings and packets from earlier runs cannot leak
	 * in.
	 */
	static void clean() throws IOException {
		Files.deleteIfExists(Path.of(CONFIG));
		Files.deleteIfExists(Path.of(PACKETS));
	}

	/** Reads a private field of an object, or a static one when owner is a class. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		// A null target is what reads a static field.
		return (T) f.get(owner instanceof Class ? null : owner);
	}

	static List<Object> items(JComboBox<?> box) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < box.getItemCount(); i++) {
			items.add(box.getItemAt(i));
		}
		return items;
	}

	/** The first button with this text in the container's tree, or null. */
	static AbstractButton button(Container container, String text) {
		// The search is depth-first, so a match inside a nested panel wins over a later sibling.
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton found = button((Container) c, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 5 s, then asserts once more so a timeout fails on the final
		// state.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
