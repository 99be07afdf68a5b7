/*
 * Tests the sending paths against a loopback ServerSocket that plays the peer. Each test connects
 * through startTcp, reads the bytes the window sends from the accepted socket and can write
 * replies back. Counters and the console are static fields that the window's own threads update,
 * so the tests poll them with waitFor. tearDown sets the static stop flags before closing the
 * sockets so that send loops end. The class-wide timeout stops a test that hangs.
 */
package tcpClient;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tcpClient.TestSupport.*;

import java.awt.Window;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(30)
class SendTest {

	static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

	ServerSocket server;
	Socket peer;
	TcpTest t;

	@BeforeEach
	void setUp() throws Exception {
		clean();
		// Port 0 lets the system pick a free port. The backlog of one is enough for the single
		// connection, and binding to loopback matches HOST.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		t = new TcpTest();
	}

	@AfterEach
	void tearDown() throws Exception {
		// What "Stop TCP session" does.
		TcpTest.bStopSend = true;
		TcpTest.bExit = true;
		// peer is set only once connect has run, so stopConnection is called only after a session
		// was started.
		if (peer != null) {
			t.stopConnection();
			peer.close();
		}
		server.close();
	}

	/** Connects as "Start TCP session" does and returns the server's side of the connection. */
	void connect() throws Exception {
		// bExit is static and the previous test's tearDown left it true, so it must be cleared
		// before connecting.
		TcpTest.bExit = false;
		assertTrue(t.startTcp(HOST, String.valueOf(server.getLocalPort())));
		// The backlog lets startTcp finish connecting before accept is called, so the call order
		// here cannot deadlock.
		peer = server.accept();
		// With a read timeout, a missing packet makes receive throw instead of blocking until the
		// class timeout.
		peer.setSoTimeout(5000);
	}

	byte[] receive(int length) throws IOException {
		byte[] data = new byte[length];
		// readFully waits for exactly length bytes; it throws if the stream ends or the timeout
		// passes first.
		new DataInputStream(peer.getInputStream()).readFully(data);
		return data;
	}

	/** The Send counter; read while the send thread rewrites it, so it may be empty for a moment. */
	static int sent() {
		String count = TcpTest.sendPacketCound.getText();
		return count.isEmpty() ? 0 : Integer.parseInt(count);
	}

	static String console() throws Exception {
		return TcpTest.docHtml.getText(0, TcpTest.docHtml.getLength());
	}

	static void stop(Thread sender) throws InterruptedException {
		TcpTest.bStopSend = true;
		// The sender is joined with a limit, and the assert fails if it has not exited by then.
		sender.join(5000);
		assertFalse(sender.isAlive());
	}

	@Test
	void sendsOnePacketAndLogsTheReply() throws Exception {
		connect();
		// Hex text in either case becomes bytes, two digits per byte: "0AFF10" is 0x0a, 0xff,
		// 0x10.
		TcpTest.inputData.setText("0AFF10");

		t.sendSinglePacket();

		byte[] packet = receive(3);
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff, 0x10 }, packet);
		assertEquals(1, sent());
		// The packet is echoed back. It is then counted as received and logged as lowercase hex
		// with a space between bytes.
		peer.getOutputStream().write(packet);
		waitFor(() -> TcpTest.receivePacketCound.getText().equals("1"));
		assertTrue(console().contains("RECEIVED: 0a ff 10"));
	}

	@Test
	void sendsWithDelayUntilStopped() throws Exception {
		connect();
		TcpTest.inputData.setText("01");
		t.sendPermanentDelay.setText("10");

		Thread sender = new Thread(t::sendPermanentDelay);
		sender.start();
		waitFor(() -> sent() > 2);
		stop(sender);

		int count = sent();
		byte[] packets = receive(count);
		for (byte b : packets) {
			assertEquals(1, b);
		}
		// After the pause the counter must still equal the bytes read, which proves nothing was
		// sent after the stop.
		Thread.sleep(100);
		assertEquals(count, sent());
	}

	@Test
	void sendsAgainOnlyWhenTheUpperCaseExpectedReplyArrives() throws Exception {
		connect();
		TcpTest.inputData.setText("0aff");
		TcpTest.sendPermanentRespCheckBox.setSelected(true);
		// The expected reply is in upper case while the data is in lower case, and the reply still
		// has to be matched.
		t.sendPermanentExpectResp.setText("0AFF");

		Thread sender = new Thread(t::sendPermanentResp);
		sender.start();
		byte[] packet = receive(2);
		// With no reply during this pause, the loop must still have sent only one packet.
		Thread.sleep(300);
		assertEquals(1, sent(), "no reply yet, so no second packet");

		peer.getOutputStream().write(packet);
		waitFor(() -> sent() > 1);

		// An echo that answers at once must not stall the loop.
		Thread echo = new Thread(() -> {
			try {
				// Each packet is copied straight back until the socket closes, so more than 200
				// sends shows the loop keeps going under immediate replies.
				peer.getInputStream().transferTo(peer.getOutputStream());
			} catch (IOException e) {
				// the connection is closed in tearDown
			}
		});
		echo.setDaemon(true);
		echo.start();
		waitFor(() -> sent() > 200);
		stop(sender);
	}

	@Test
	void runsTheProcedureWithGoToAfterGoToAndDelay() throws Exception {
		connect();
		// Rows in order: A, a GoToAfter, a GoTo back to row 0, a Delay, then B. The expected bytes
		// show A going out three times in total before the jumps stop and B is sent.
		ProcedureTable.addRowToTable("A", "0a", null);
		ProcedureTable.addRowToTable("GoToAfter", "3", "3");
		ProcedureTable.addRowToTable("GoTo", "0", null);
		ProcedureTable.addRowToTable("Delay", "1", null);
		ProcedureTable.addRowToTable("B", "0b", null);

		t.sendProcedure();

		assertArrayEquals(new byte[] { 0x0a, 0x0a, 0x0a, 0x0b }, receive(4));
		// Nothing beyond the four bytes is waiting, so the procedure ran once and ended.
		assertEquals(0, peer.getInputStream().available());
		assertEquals(4, sent());
		assertTrue(console().contains("DELAY: 1"));
	}

	@Test
	void startTcpFailsWhereNothingListens() throws Exception {
		int port = server.getLocalPort();
		// Closing the server leaves the port with no listener, so the connection attempt fails.
		server.close();

		// startTcp runs on its own thread because the modal error dialog blocks it until the
		// dialog is closed.
		FutureTask<Boolean> start = new FutureTask<>(() -> t.startTcp(HOST, String.valueOf(port)));
		new Thread(start).start();
		waitFor(() -> errorDialog() != null);
		JDialog error = errorDialog();
		// A dispose that comes before the dialog's modal loop has started is lost, so it is repeated.
		waitFor(() -> {
			SwingUtilities.invokeLater(error::dispose);
			return start.isDone();
		});

		// The attempt reports failure once the dialog is gone.
		assertFalse(start.get(5, SECONDS));
	}

	static JDialog errorDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && "Error".equals(((JDialog) w).getTitle())) {
				return (JDialog) w;
			}
		}
		return null;
	}
}
