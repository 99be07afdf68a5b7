/*
 * A Swing desktop tool that opens a TCP client connection, sends packets typed as hex text, and
 * shows what was sent and received as colored HTML lines in a console pane. The constructor loads
 * saved settings, builds two tabs and fills the folder and packet lists from a JSON packet store
 * kept in jsonObjectMain, which is written back to tcpTestPackets.json after each change. One tab
 * sends a single packet or repeats it; the other runs a procedure of packets mixed with Delay,
 * GoTo and GoToAfter steps. Start TCP session opens the socket and starts a receive thread, and
 * Start Send runs one worker thread chosen by the tab and check boxes. The worker and receive
 * threads coordinate through the static flags bStopSend and bExit, the volatile
 * sendPermanentRespState and the counter text fields, and the send button stays disabled until
 * startTcp succeeds.
 */
package tcpClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class TcpTest extends JFrame {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * States of the wait-for-response loop: SENDING lets sendPermanentResp send the next packet,
	 * and WAIT_RESPONSE holds it back until the receive thread finds the expected bytes and sets
	 * SENDING again.
	 */
	public enum sendPermanentRespState_t {
		SENDING, WAIT_RESPONSE
	};
	
	/**
	 * Ends the receive loop in startServer. The start button clears it before connecting and the
	 * stop button sets it after closing the connection; it is checked only between reads, so a
	 * thread blocked in read leaves through the read failing once the stream is closed.
	 */
	static boolean bExit = false;
	/**
	 * Stop request shared by the Swing thread and the send worker. The Stop Send, Stop TCP session
	 * and Start Send buttons raise it, and the repeating send routines clear it on entry and loop
	 * until it is raised again.
	 */
	static volatile boolean bStopSend = false;
	
	JTextField inputPortSend;
	JButton delButtonPortSend;
	JTextField inputip;
	JButton delButtonIP;
	/**
	 * Hex text of the packet for the Simple Send tab; single, delayed and wait-for-response
	 * sending all read it, and storeTcpSendConfig saves it as lastSendPacket.
	 */
	static JTextArea inputData;
	JButton delButtonData;
	JButton storeButtonData;
	JButton sendButton;
	JCheckBox sendPermanentCheckBox;
	JTextField sendPermanentDelay;
	JButton sendPermanentStop;
	/**
	 * In wait-for-response mode, checking this hides both the SEND and the RECEIVED lines; in the
	 * other modes it has no effect on the console.
	 */
	static JCheckBox disableConsoleCheckBox;
	static JCheckBox sendPermanentRespCheckBox;
	/**
	 * Hex text of the most recent read as byteArrayToHex formats it, for example "0a ff "; the
	 * initial dashes stand until the first read.
	 */
	static String resultReceive = "-------------";
	JTextField sendPermanentExpectResp;
	/**
	 * Written by the send worker, which sets WAIT_RESPONSE before each send, and by the receive
	 * thread, which sets SENDING on a matching reply; volatile so each thread sees the other's
	 * write while spinning.
	 */
	volatile sendPermanentRespState_t sendPermanentRespState = sendPermanentRespState_t.SENDING;
	
	/**
	 * Console pane; every line is appended as an HTML paragraph through kitHtml into docHtml at
	 * docHtml.getLength(), so new lines always land at the end.
	 */
	static JTextPane consolOut;
	static HTMLEditorKit kitHtml;
	static HTMLDocument docHtml;
	/**
	 * The send and receive counts live only as the text of these two fields: each update parses
	 * the text, adds one and writes it back, and Clear count resets both to "0".
	 */
	static JTextField sendPacketCound;
	static JTextField receivePacketCound;
	
	/**
	 * Model for the Simple Send packet list, refilled by updatePacketList whenever the folder
	 * combo box fires.
	 */
	private DefaultListModel<String> listPacket;
	private JComboBox<String> selectTarget;
	private JList<String> list;
	
	/**
	 * Same trio for the Procedure tab; its combo box also holds the built-in folder whose entries
	 * come from defaultPackets.
	 */
	private DefaultListModel<String> listPacketProc;
	private JComboBox<String> selectTargetProc;
	private JList<String> listProc;
	
	//Default values
	private String defaultPacketName = "DefaultPackets";
	/**
	 * Defaults, used to start the actual values below and by revertTcpSendConfig to reset the
	 * widgets.
	 */
	public String localDefaultLookAndFeelDesighn = "SystemLook";
	public String localDefaultSendPort = "6000";
	public String localDefaultIp = "127.0.0.1";
	public String localDefaultLastSendPacket = "";
	public Boolean localDefaultSendPermanetDelayEnable = false;
	public String localDefaultSendPermanetDelayValue = "100";
	public Boolean localDefaultSendPermanetResponseEnable = false;
	public Boolean localDefaultSendPermanetResponseConsoleEnable = true;
	public String localDefaultSendPermanetResponseValue = "";
	//Actual values
	public String localLookAndFeelDesighn = localDefaultLookAndFeelDesighn;
	/**
	 * The actual values start as the defaults, loadTcpSendConfig overrides them key by key, and
	 * the constructor reads them to fill the widgets.
	 */
	public String localSendPort = localDefaultSendPort;
	public String localIp = localDefaultIp;
	public String localLastSendPacket = localDefaultLastSendPacket;
	public Boolean localSendPermanetDelayEnable = localDefaultSendPermanetDelayEnable;
	public String localSendPermanetDelayValue = localDefaultSendPermanetDelayValue;
	public Boolean localSendPermanetResponseEnable = localDefaultSendPermanetResponseEnable;
	public Boolean localSendPermanetResponseConsoleEnable = localDefaultSendPermanetResponseConsoleEnable;
	public String localSendPermanetResponseValue = localDefaultSendPermanetResponseValue;

	/**
	 * Built-in procedure steps, each mapped to its default value1 and value2; GoToAfter, for
	 * example, starts with target row 0 and count 10, while Delay and GoTo have no second value.
	 * sendProcedure treats these names as commands instead of packets to send.
	 */
	private static HashMap<String, List<String>> defaultPackets = new HashMap<String, List<String>>() {
		private static final long serialVersionUID = 1L;
	{
		put("Delay", Arrays.asList("100", null));
		put("GoTo", Arrays.asList("0", null));
		put("GoToAfter", Arrays.asList("0", "10"));
	}};

	/**
	 * Last worker started by Start Send, kept so the next click can wait for it to end before
	 * starting another.
	 */
	private Thread runningThread;
	
	/**
	 * The single frame created by main; the dialogs use it as their parent.
	 */
	private static TcpTest ILG;
	private JButton buttonDeleteFolder; 
	private JButton buttonCreateFile; 
	private JButton buttonDeleteFile;

	private Socket clientSocket;

	/**
	 * Stream pair opened by startTcp; static so the static sendPacket and startServerCLI can reach
	 * them. stopConnection uses in == null to tell that no session was ever opened.
	 */
	private static OutputStream out;

	private static BufferedInputStream in;
	
	/**
	 * Packet store: each key is a folder name mapping to a JSONObject of packet name to hex
	 * string, for example {"Folder": {"Ping": "0AFF"}}. Every change made through the methods
	 * below is written back to tcpTestPackets.json.
	 */
	JSONObject jsonObjectMain;
	
	/**
	 * Builds the frame, whose constructor loads the settings and packets, and shows it.
	 */
	public static void main(String[] args) throws Exception {
		ILG = new TcpTest();
		ILG.setVisible(true);
	}

	/**
	 * Builds both tabs, the connection settings strip, the console and the send controls, and
	 * wires each button to its handler. At the end it loads the packet store and matches the
	 * folder buttons to it. readJson can only run after both folder combo boxes exist, because it
	 * adds each folder to both.
	 */
	public TcpTest() throws IOException {
		
		super("TcpTest");
		
		setLayout(new BorderLayout());
		
		// Must precede widget creation, because the widgets below take their start values from the
		// local fields this fills.
		loadTcpSendConfig();
		
		// The saved look and feel is applied, then the frame's component tree is refreshed so
		// parts that already exist take it too.
		MenuBar.initLookAndFeel(this);
		MenuBar.setLookAndFeel(localLookAndFeelDesighn);
		SwingUtilities.updateComponentTreeUI(this);
		
		ImageIcon imageDelete = new ImageIcon (getClass().getResource("Images/edit-delete-2.png"));
		ImageIcon imageSave = new ImageIcon (getClass().getResource("Images/document-export.png"));
		
		MenuBar.menuBarGet();
		
		/****************************************************************************************************************************************************************
		 *	Main tab 
		 ***************************************************************************************************************************************************************/
		
		JPanel panel1 = new JPanel();
		panel1.setLayout(new BorderLayout());
		JPanel panel2 = new JPanel();
		panel2.setLayout(new BorderLayout());
		
		ImageIcon imageTitleTab1 = new ImageIcon (getClass().getResource("Images/go-next-8.png"));
		ImageIcon imageTitleTab2 = new ImageIcon (getClass().getResource("Images/format-justify-fill-5.png"));
		
		// Tab index 0 is Simple Send and 1 is Procedure; the Start Send worker picks its routine
		// from this index.
		JTabbedPane tpane = new JTabbedPane();
		
		tpane.addTab("Simple Send", imageTitleTab1, panel1, "Send single Tcp packets");
		tpane.addTab("Procedure", imageTitleTab2, panel2, "Create a procedure to send different Tcp packets");
		
		JPanel packetBorderPanel = new JPanel();
		packetBorderPanel.setLayout(new BorderLayout());
		
		JPanel sendArea = new JPanel();
		sendArea.setLayout(new BorderLayout());
		JPanel packetArea = new JPanel();
		packetArea.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Send packet (HEX)"));
		packetArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		inputData = new JTextArea(3,27);
		JScrollPane inputDataSp = new JScrollPane(inputData);
		inputData.setLineWrap(true);
		inputData.setWrapStyleWord(true);
		packetArea.add(inputDataSp);
		inputData.setText(localLastSendPacket);
		// Strips any character that is not a hex digit after each key release, so the text stays a
		// plain run of hex digits for hexStringToByteArray.
		inputData.addKeyListener(new KeyAdapterHexOnly());
		
		JPanel packetAreaButtons = new JPanel();
		packetAreaButtons.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		
		delButtonData = new JButton(imageDelete);
		delButtonData.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 inputData.setText("");
	         }
	    });
		c.gridx = 0;
		c.gridy = 0;
		packetAreaButtons.add(delButtonData, c);
		
		storeButtonData = new JButton(imageSave);
		storeButtonData.setToolTipText("Store to the selected Packet");
		storeButtonData.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 // Both checks are needed because changeJsonPacket writes to whatever list entry
	        	 // is selected and silently skips an empty value.
	        	 if(list.getSelectedValue()==null) {
	        		 JOptionPane.showMessageDialog(ILG, "No packet selected", "Info", JOptionPane.INFORMATION_MESSAGE);
	        	 } else if(inputData.getText().equals("")) {
	        		 JOptionPane.showMessageDialog(ILG, "The value of the packet cannot be empty", "Info", JOptionPane.INFORMATION_MESSAGE);
	        	 } else {
	        		 changeJsonPacket(inputData.getText());
	        	 }
	         }
	    });
		c.gridx = 0;
		c.gridy = 1;
		packetAreaButtons.add(storeButtonData, c);
		
		packetArea.add(packetAreaButtons);
		
		sendArea.add("South", packetArea);
		
		/*========================================================  Packet Selection  ==========================================================================*/
		JPanel packetSelectArea = new JPanel();
		packetSelectArea.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Manage packages"));
		packetSelectArea.setLayout(new BorderLayout());
		
		/*+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ List area +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/		
		listPacket = new DefaultListModel<String>();
		list = new JList<String>(listPacket);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setSelectedIndex(0);
		list.setVisibleRowCount(9);
		JScrollPane listScrollPane = new JScrollPane(list);
		list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				if (!arg0.getValueIsAdjusting() && list.getSelectedValue() != null) { // This line prevents double events
					String selectedValue = list.getSelectedValue().toString();
					// Loads the stored hex of the chosen packet into the edit area, looked up by
					// folder and then by packet name.
					String selectedMainValue = selectTarget.getSelectedItem().toString();
					inputData.setText(getPacket(selectedMainValue, selectedValue));
				}
			}
		});
		packetSelectArea.add("Center", listScrollPane);
		
		/*+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ Select folder +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/
		SortedComboBoxModel<String> model = new SortedComboBoxModel<>();
		selectTarget = new JComboBox<>(model);
		
		// Fires on every selection, including re-selecting the current item, which several methods
		// use to refresh the packet list. A null selection, when no folders are left, empties the
		// list and disables the buttons that need a folder.
		selectTarget.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(selectTarget.getSelectedItem() != null) {
					String selectedValue = selectTarget.getSelectedItem().toString();
					updatePacketList(selectedValue, listPacket);
					buttonDeleteFolder.setEnabled(true);
					buttonCreateFile.setEnabled(true);
					buttonDeleteFile.setEnabled(true);
				} else {
					listPacket.clear();
					buttonDeleteFolder.setEnabled(false);
					buttonCreateFile.setEnabled(false);
					buttonDeleteFile.setEnabled(false);
				}
			}
		});
		packetSelectArea.add("North", selectTarget);
		
		/*+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ Packet change buttons +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/
		JPanel packetChangeArea = new JPanel();
		packetChangeArea.setLayout(new GridBagLayout());
		GridBagConstraints cPacketChangeArea = new GridBagConstraints();
		cPacketChangeArea.fill = GridBagConstraints.HORIZONTAL;
		
		ImageIcon imageNewFolder = new ImageIcon (getClass().getResource("Images/folder-new-7.png"));
		ImageIcon imageNewFile = new ImageIcon (getClass().getResource("Images/file.png"));
		
		/*+++++++++++++++++++++++ New Folder Button +++++++++++++++++++++++*/
		JButton buttonCreateFolder = new JButton("Folder", imageNewFolder);
		cPacketChangeArea.weightx = 0.5;
		cPacketChangeArea.fill = GridBagConstraints.HORIZONTAL;
		cPacketChangeArea.gridx = 0;
		packetChangeArea.add(buttonCreateFolder, cPacketChangeArea);
		buttonCreateFolder.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 // A cancelled dialog gives null, which addJsonKey rejects.
	        	 String name = JOptionPane.showInputDialog(ILG, "Define a name of the new folder", null);
	        	 addJsonKey(name);
	         }
	    });
	
		/*+++++++++++++++++++++++ Delete Folder Button +++++++++++++++++++++++*/
		buttonDeleteFolder = new JButton("Folder", imageDelete); 
		cPacketChangeArea.weightx = 0.5;
		cPacketChangeArea.fill = GridBagConstraints.HORIZONTAL;
		cPacketChangeArea.gridx = 1;
		packetChangeArea.add(buttonDeleteFolder, cPacketChangeArea);
		buttonDeleteFolder.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 int input = JOptionPane.showConfirmDialog(ILG, "Do you realy whant to delet teh folder ("+ selectTarget.getSelectedItem() +")", "Delete folder", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
     			 // Only OK deletes; the folder and all its packets then leave the store and both
     			 // combo boxes.
     			 if(input == JOptionPane.OK_OPTION) {
     				removeJsonKey();
     			 }
	         }
	    });
		
		/*+++++++++++++++++++++++ New Packet Button +++++++++++++++++++++++*/
		buttonCreateFile = new JButton("Packet", imageNewFile); 
		cPacketChangeArea.weightx = 0.5;
		cPacketChangeArea.fill = GridBagConstraints.HORIZONTAL;
		cPacketChangeArea.gridx = 2;
		packetChangeArea.add(buttonCreateFile, cPacketChangeArea);
		buttonCreateFile.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
		    	 JTextField packetName = new JTextField();
		    	 JTextArea packetValue = new JTextArea(5,27);
		    	 JScrollPane sp = new JScrollPane(packetValue);
		    	 packetValue.setLineWrap(true);
		    	 packetValue.setWrapStyleWord(true);
		    	 packetValue.addKeyListener(new KeyAdapterHexOnly());
		         Object[] message = {
		             "Define name of the packet:", packetName,
		             "Define the value (HEX):", sp
		         };

		         int option = JOptionPane.showConfirmDialog(ILG, message, "Create pacet", JOptionPane.OK_CANCEL_OPTION);
		         // The new packet goes into the folder selected in the Simple Send combo box;
		         // addJsonPacket ignores an empty name or value.
		         if (option == JOptionPane.OK_OPTION) {
		         	addJsonPacket(packetName.getText(), packetValue.getText());
		         }
	         }
	    });
		
		/*+++++++++++++++++++++++ Delete Packet Button +++++++++++++++++++++++*/
		buttonDeleteFile = new JButton("Packet", imageDelete); 
		cPacketChangeArea.weightx = 0.5;
		cPacketChangeArea.fill = GridBagConstraints.HORIZONTAL;
		cPacketChangeArea.gridx = 3;
		packetChangeArea.add(buttonDeleteFile, cPacketChangeArea);
		buttonDeleteFile.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 if(list.getSelectedValue()==null) {
	        		 JOptionPane.showMessageDialog(ILG, "No packet selected", "Info", JOptionPane.INFORMATION_MESSAGE);
	        	 } else {
	        		 int input = JOptionPane.showConfirmDialog(ILG, "Do you realy whant to delet teh packet ("+ list.getSelectedValue() +")", "Delete packet", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
	     			if(input == JOptionPane.OK_OPTION) {
	     				removeJsonPacket();
	     			}
	        	 }
	         }
	    });
		
		packetSelectArea.add("South", packetChangeArea);
		/*====================================================  Packet Selection END  =========================================================================*/
		
		sendArea.add("North",packetSelectArea);
		
		packetBorderPanel.add("North",sendArea);
		
		/*==========================================================  Permanent  ==============================================================================*/
		JPanel sendPrmanentDelayArea = new JPanel();
		sendPrmanentDelayArea.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Send packet permanent with delay"));
		sendPrmanentDelayArea.setLayout(new BorderLayout());
		
		JPanel sendPermanentDelayNorthArea = new JPanel();
		sendPermanentDelayNorthArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		sendPermanentDelayNorthArea.add(sendPermanentCheckBox = new JCheckBox("Enable"));
		sendPermanentCheckBox.setSelected(localSendPermanetDelayEnable);
		// The two permanent modes exclude each other: checking one unchecks the other, so the
		// worker finds at most one selected. Unchecking either leaves the other as it was, and
		// with both unchecked a single packet is sent.
		sendPermanentCheckBox.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
		        if(e.getStateChange() == ItemEvent.SELECTED){
		        	sendPermanentRespCheckBox.setSelected(false);
		        }
		    }
		});
		sendPrmanentDelayArea.add("North", sendPermanentDelayNorthArea);
		
		JPanel sendPermanentDelayCenterArea = new JPanel();
		sendPermanentDelayCenterArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		sendPermanentDelayCenterArea.add(new JLabel("Delay (miliseconds):"), FlowLayout.LEFT);
		sendPermanentDelayCenterArea.add(sendPermanentDelay = new JTextField());
		sendPermanentDelay.setText(localSendPermanetDelayValue);
		sendPermanentDelay.setColumns(8);
		// Only digits can stay in the field. The delay worker parses it as milliseconds on every
		// pass, so an empty field makes Integer.parseInt throw and ends that worker.
		sendPermanentDelay.addKeyListener(new KeyAdapterNumbersOnly());
		
		JButton deleteDelayValueButton = new JButton(imageDelete);
		sendPermanentDelayCenterArea.add(deleteDelayValueButton);
		deleteDelayValueButton.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 sendPermanentDelay.setText("");
	         }
	    });
		
		sendPrmanentDelayArea.add("Center", sendPermanentDelayCenterArea);
		
		JPanel sendPermanentDelaySouthArea = new JPanel();
		sendPermanentDelaySouthArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		sendPrmanentDelayArea.add("South", sendPermanentDelaySouthArea);
		sendPrmanentDelayArea.setMaximumSize(new Dimension(30,30));
		
		packetBorderPanel.add("Center",sendPrmanentDelayArea);
		
		JPanel sendPrmanentRespArea = new JPanel();
		sendPrmanentRespArea.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Send packet permanent wait for response"));
		sendPrmanentRespArea.setLayout(new BorderLayout());
		
		JPanel sendPermanentRespNorthArea = new JPanel();
		sendPermanentRespNorthArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		sendPermanentRespNorthArea.add(sendPermanentRespCheckBox = new JCheckBox("Enable"));
		sendPermanentRespCheckBox.setSelected(localSendPermanetResponseEnable);
		// Counterpart of the delay box listener above, keeping the two modes exclusive.
		sendPermanentRespCheckBox.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent e) {
		        if(e.getStateChange() == ItemEvent.SELECTED){
		        	sendPermanentCheckBox.setSelected(false);
		        }
		    }
		});
		sendPermanentRespNorthArea.add(disableConsoleCheckBox = new JCheckBox("Disable Consile"));
		// Its setting is stored as sendPermanetResponseConsoleEnable, yet a checked box hides the
		// console lines in wait-for-response mode.
		disableConsoleCheckBox.setSelected(localSendPermanetResponseConsoleEnable);
		sendPrmanentRespArea.add("North", sendPermanentRespNorthArea);
		JPanel sendPermanentRespCenterArea = new JPanel();
		sendPermanentRespCenterArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		sendPermanentRespCenterArea.add(new JLabel("Expected packet contains (HEX):"), FlowLayout.LEFT);
		sendPrmanentRespArea.add("Center", sendPermanentRespCenterArea);
		JPanel sendPermanentRespSouthArea = new JPanel();
		sendPermanentRespSouthArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		sendPermanentRespSouthArea.add(sendPermanentExpectResp = new JTextField());
		sendPermanentExpectResp.setText(localSendPermanetResponseValue);
		sendPermanentExpectResp.setColumns(27);
		// The expected reply is kept as hex digits only; startServer compares it against the
		// received hex after removing whitespace and lowering its case.
		sendPermanentExpectResp.addKeyListener(new KeyAdapterHexOnly());
		
		JButton deleteExpectedPacketButton = new JButton(imageDelete);
		sendPermanentRespSouthArea.add(deleteExpectedPacketButton);
		deleteExpectedPacketButton.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 sendPermanentExpectResp.setText("");
	         }
	    });
		
		sendPrmanentRespArea.add("South", sendPermanentRespSouthArea);
		packetBorderPanel.add("South",sendPrmanentRespArea);
		
		panel1.add("Center",packetBorderPanel);
		/*------------------------------------------------------------------------------------------------------------------------------------------*/
		
		/****************************************************************************************************************************************************************
		 *	Procedure tab 
		 ***************************************************************************************************************************************************************/
		
		JPanel packetBorderPanelProc = new JPanel();
		packetBorderPanelProc.setLayout(new BorderLayout());
		
		JPanel sendAreaProc = new JPanel();
		sendAreaProc.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Select packet"));
		sendAreaProc.setLayout(new BorderLayout());
		
		JPanel packetSelectAreaProc = new JPanel();
		packetSelectAreaProc.setLayout(new BorderLayout());
		
		/*=======================================================  Packet Selection Procedure  ========================================================================*/
		
		/*++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ List area Procedure +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/		
		listPacketProc = new DefaultListModel<String>();
		listProc = new JList<String>(listPacketProc);
		listProc.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listProc.setSelectedIndex(0);
		listProc.setVisibleRowCount(9);
		JScrollPane listScrollPaneProc = new JScrollPane(listProc);
		packetSelectAreaProc.add("South", listScrollPaneProc);
		
		/*+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ Select folder Procedure +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++*/
		SortedComboBoxModel<String> modelProc = new SortedComboBoxModel<>();
		selectTargetProc = new JComboBox<>(modelProc);
		// The built-in folder is added only to the Procedure combo box, so the Simple Send tab
		// never lists the defaultPackets entries.
		selectTargetProc.addItem(defaultPacketName);
		selectTargetProc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(selectTargetProc.getSelectedItem() != null) {
					String selectedValue = selectTargetProc.getSelectedItem().toString();
					updatePacketList(selectedValue, listPacketProc);
				} else {
					listPacketProc.clear();
				}
			}
		});
		// Selecting it fires the listener, which fills the list with Delay, GoTo and GoToAfter in
		// sorted order.
		selectTargetProc.setSelectedIndex(0);
		packetSelectAreaProc.add("North", selectTargetProc);
		/*==================================================  Packet Selection Procedure END  =====================================================================*/
		
		sendAreaProc.add("Center",packetSelectAreaProc);
		
		ImageIcon addPacketIcon = new ImageIcon (getClass().getResource("Images/build.png"));
		JButton addPacket = new JButton("Add Packet", addPacketIcon);
		addPacket.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 if(listProc.getSelectedValue() != null) {
		        	 String selectedValue = listProc.getSelectedValue().toString();
		        	 String selectedMainValue = selectTargetProc.getSelectedItem().toString();
		        	 
		        	 String value1OfSelection = null;
		        	 String value2OfSelection = null;
		        	 
		        	 // A built-in step takes both default values from defaultPackets; a stored
		        	 // packet takes its hex as value1 and has no value2.
		        	 if(selectedMainValue.equals(defaultPacketName)) {
		        		 value1OfSelection = defaultPackets.get(selectedValue).get(0);
		        		 value2OfSelection = defaultPackets.get(selectedValue).get(1);
		        	 } else {
		        		 value1OfSelection = getPacket(selectedMainValue, selectedValue);
		        	 }
		        	 
		        	 ProcedureTable.addRowToTable(selectedValue, value1OfSelection, value2OfSelection);
	        	 }
	         }
	    });
		sendAreaProc.add("South",addPacket);
		
		packetBorderPanelProc.add("North",sendAreaProc);
		
		JPanel procedureArea = new JPanel();
		procedureArea.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Procedure"));
		procedureArea.setLayout(new BorderLayout());
		
		ProcedureTable.addTable(procedureArea);
		// The procedure rows saved in tcpTestConfig.json are added only after the table has been
		// placed on procedureArea.
		loadTcpSendConfigProcedure();
		
		packetBorderPanelProc.add("Center", procedureArea);
		
		JPanel prockButtonArea = new JPanel();
		prockButtonArea.setLayout(new GridBagLayout());
		GridBagConstraints cProckButtonArea = new GridBagConstraints();
		cProckButtonArea.fill = GridBagConstraints.HORIZONTAL;
		
		ImageIcon deletePacketIcon = new ImageIcon (getClass().getResource("Images/view-remove.png"));
		ImageIcon movePacketUpIcon = new ImageIcon (getClass().getResource("Images/up.png"));
		
		/*+++++++++++++++++++++++ Delete Packet Button +++++++++++++++++++++++*/
		JButton deletePacket = new JButton("Delete Packet", deletePacketIcon);
		cProckButtonArea.weightx = 0.5;
		cProckButtonArea.fill = GridBagConstraints.HORIZONTAL;
		cProckButtonArea.gridx = 0;
		prockButtonArea.add(deletePacket, cProckButtonArea);
		deletePacket.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 ProcedureTable.deleteRow();
	         }
	    });
		
		
		/*+++++++++++++++++++++++ Move Down Button +++++++++++++++++++++++*/
		JButton moveDownPacket = new JButton("Move Packet", addPacketIcon);
		cProckButtonArea.weightx = 0.5;
		cProckButtonArea.fill = GridBagConstraints.HORIZONTAL;
		cProckButtonArea.gridx = 1;
		prockButtonArea.add(moveDownPacket, cProckButtonArea);
		moveDownPacket.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 ProcedureTable.moveRowDown();
	         }
	    });
		
		/*+++++++++++++++++++++++ Move Up Button +++++++++++++++++++++++*/
		JButton moveUpPacket = new JButton("Move Packet", movePacketUpIcon);
		cProckButtonArea.weightx = 0.5;
		cProckButtonArea.fill = GridBagConstraints.HORIZONTAL;
		cProckButtonArea.gridx = 2;
		prockButtonArea.add(moveUpPacket, cProckButtonArea);
		moveUpPacket.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 ProcedureTable.moveRowUp();
	         }
	    });
		
		packetBorderPanelProc.add("South", prockButtonArea);
		
		panel2.add("Center",packetBorderPanelProc);
		
		/****************************************************************************************************************************************************************
		 *	Server settings 
		 ***************************************************************************************************************************************************************/
		JPanel serverBorderPanel = new JPanel();
		serverBorderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Server client settings"));
		serverBorderPanel.setLayout(new GridLayout(2, 2));

		JPanel portSendArea = new JPanel();
		portSendArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		portSendArea.add(new JLabel("Port where the packet should be send"), FlowLayout.LEFT);
		portSendArea.add(inputPortSend = new JTextField());
		inputPortSend.setColumns(5);
		inputPortSend.setText(localSendPort);
		inputPortSend.addKeyListener(new KeyAdapterNumbersOnly());
		portSendArea.add(delButtonPortSend = new JButton(imageDelete));
		delButtonPortSend.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 inputPortSend.setText("");
	         }
	    });
		serverBorderPanel.add(portSendArea);

		JPanel ipArea = new JPanel();
		ipArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		ipArea.add(new JLabel("IP of the TCP server"), FlowLayout.LEFT);
		ipArea.add(inputip = new JTextField());
		inputip.setColumns(20);
		inputip.setText(localIp);
		ipArea.add(delButtonIP = new JButton(imageDelete));
		delButtonIP.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 inputip.setText("");
	         }
	    });
		serverBorderPanel.add(ipArea);
		
		JPanel startStopServerArea = new JPanel();
		startStopServerArea.setLayout(new FlowLayout(FlowLayout.LEFT));
		ImageIcon imageStartServer = new ImageIcon (getClass().getResource("Images/server-add.png"));
		JButton startServerButton = new JButton("Start TCP session", imageStartServer);
		startStopServerArea.add(startServerButton);
		startServerButton.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 // bExit is cleared before startTcp launches the receive thread, which would
	        	 // otherwise stop after its first read following an earlier Stop. On success the
	        	 // send controls open and the start button locks, so this button opens at most one
	        	 // session at a time.
	        	 bExit = false;  
	        	 if(startTcp(inputip.getText(), inputPortSend.getText()) == true) {
		        	 sendButton.setEnabled(true);
		        	 sendPermanentStop.setEnabled(true);
					 startServerButton.setEnabled(false);
	        	 }
	         }
	    });
		ImageIcon imageStopServer = new ImageIcon (getClass().getResource("Images/server-delete.png"));
		JButton stopServerButton = new JButton("Stop TCP session", imageStopServer);
		startStopServerArea.add(stopServerButton);
		stopServerButton.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 // Closing the streams makes the receive thread's blocked read fail and ends that
	        	 // thread, and raising bStopSend ends any running send worker.
	        	 stopConnection();
	        	 sendButton.setEnabled(false);
	        	 sendPermanentStop.setEnabled(false);
	        	 bExit = true;
	        	 bStopSend = true;
	        	 startServerButton.setEnabled(true);
	         }
	    });
		serverBorderPanel.add(startStopServerArea);
		
		add("North", serverBorderPanel);
		/*-------------------------------------------------------------------------------------------------------------------------------*/

		/****************************************************************************************************************************************************************
		 *	Received Data
		 ***************************************************************************************************************************************************************/
		JPanel receivedBorderPanel = new JPanel();
		// The title colors match the console: orange paragraphs are sent data and green ones are
		// received data.
		receivedBorderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "<html><body><b style=\"color:orange; font-size: 10px;\">Send</b> / <b style=\"color:green; font-size: 10px;\">Received</b> Packets</body></html>"));
		receivedBorderPanel.setLayout(new BorderLayout());

		consolOut = new JTextPane();

		JScrollPane scrollPane = new JScrollPane();

		scrollPane.setViewportView(consolOut);			
		consolOut.setBackground(new Color(0));
		consolOut.repaint();
		consolOut.setForeground(Color.WHITE);
		consolOut.setEditable(false);
		// The pane holds HTML so that each appended paragraph can carry its own color and font
		// size.
		consolOut.setContentType("text/html");
		kitHtml = new HTMLEditorKit();
		docHtml = new HTMLDocument();
		consolOut.setEditorKit(kitHtml);
		consolOut.setDocument(docHtml);
		
		receivedBorderPanel.add(scrollPane);

		JPanel receivedCoundBorderPanel = new JPanel();
		receivedCoundBorderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		ImageIcon imageStartSend = new ImageIcon (getClass().getResource("Images/system-switch-user-3.png"));
		receivedCoundBorderPanel.add(sendButton = new JButton("Start Send", imageStartSend));
		sendButton.setEnabled(false);
		sendButton.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	// While a previous worker is alive this keeps raising bStopSend until it ends, so
	        	// this button never starts a second worker beside a running one; the Swing thread
	        	// waits inside this loop meanwhile.
	        	if(runningThread != null) {
	        		while(runningThread.isAlive()) {
	        			bStopSend = true;
	        		}
	        	}

	        	runningThread = new Thread() {
		        	public void run() {
		        		// Raised before the mode routine runs; the repeating routines and
		        		// sendProcedure clear it on entry, while sendSinglePacket leaves it
		        		// raised.
		        		bStopSend = true;
		        		if(tpane.getSelectedIndex() == 0) {
		        			if(sendPermanentCheckBox.isSelected()) {
				        		 sendPermanentDelay();
				        	 } else if(sendPermanentRespCheckBox.isSelected()) {
				        		 sendPermanentRespState = sendPermanentRespState_t.SENDING;
				        		 sendPermanentResp();
				        	 } else {
				        		 sendSinglePacket();
				        	 }
		        		} else {
		        			sendProcedure();
		        		}
		        	}
		        };
		        runningThread.start();
	        	 
	         }
	    });
		
		ImageIcon imageStopSend = new ImageIcon (getClass().getResource("Images/system-log-out-6.png"));
		receivedCoundBorderPanel.add(sendPermanentStop = new JButton("Stop Send", imageStopSend));
		sendPermanentStop.setEnabled(false);
		sendPermanentStop.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 bStopSend = true;
	         }
	    });
		JButton deleteResultButton = new JButton("Clear console", imageDelete);
		deleteResultButton.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 consolOut.setText("");
	         }
	    });
		receivedCoundBorderPanel.add(deleteResultButton);
		JButton deleteCountButton = new JButton("Clear count", imageDelete);
		deleteCountButton.addActionListener(new ActionListener() {
	         @Override
	         public void actionPerformed(ActionEvent ev) {
	        	 sendPacketCound.setText("0");
	        	 receivePacketCound.setText("0");
	         }
	    });
		receivedCoundBorderPanel.add(deleteCountButton);

		receivedCoundBorderPanel.add(new JLabel("Send = "));
		receivedCoundBorderPanel.add(sendPacketCound = new JTextField());
		sendPacketCound.setText("0");
		sendPacketCound.setEditable(false);
		sendPacketCound.setColumns(8);
		receivedCoundBorderPanel.add(new JLabel("Receive = "));
		receivedCoundBorderPanel.add(receivePacketCound = new JTextField());
		receivePacketCound.setText("0");
		receivePacketCound.setEditable(false);
		receivePacketCound.setColumns(8);

		add("South", receivedCoundBorderPanel);
		/*-------------------------------------------------------------------------------------------------------------------------------*/

		JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tpane, receivedBorderPanel);
		sp.setOneTouchExpandable(true);
		sp.setUI(new BasicSplitPaneUI(){
			public BasicSplitPaneDivider createDefaultDivider(){
				return new BasicSplitPaneDivider(this){
					private static final long serialVersionUID = 1L;
					// An empty setBorder means the look and feel cannot give the divider a border.
					public void setBorder(Border b){
					}
				};
			}
		});
		// Places the divider 410 pixels from the left, past the split pane's own left inset.
		sp.setDividerLocation(410+sp.getInsets().left);
		add("Center", sp);
		
		// Closing the window exits the JVM, which also ends the worker and receive threads.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		
		ImageIcon imageTitle = new ImageIcon (getClass().getResource("Images/imgTitle.png"));
		Image image = imageTitle.getImage();
		setIconImage(image);
		
		setSize(950, 760);
		setLocationRelativeTo(null);
		
		readJson();
		
		// Re-selecting the current folder fires the combo box listener, which fills the packet
		// list and enables the folder buttons. With no folders the listener never runs, so those
		// buttons are disabled here instead.
		if(selectTarget.getItemCount() > 0) {
			selectTarget.setSelectedItem(selectTarget.getSelectedItem());
		} else {
			buttonDeleteFolder.setEnabled(false);
			buttonCreateFile.setEnabled(false);
			buttonDeleteFile.setEnabled(false);
		}
	}
	
	/**
	 * Opens the socket and both streams, then starts the receive thread. A failed connection shows
	 * an error dialog and returns false, leaving the send buttons disabled. An empty port field
	 * makes Integer.parseInt throw NumberFormatException, and a port above 65535 makes the Socket
	 * constructor throw IllegalArgumentException; neither is an IOException, so neither is caught
	 * here.
	 */
	public boolean startTcp(String ip, String port) {
		try {
			clientSocket = new Socket(ip, Integer.parseInt(port));
			out = clientSocket.getOutputStream();
			in = new BufferedInputStream(clientSocket.getInputStream());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Error connecting to server, with \nIP = "+ ip + " and Port = "+ port +"!", "Error",
		             JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return false;
		}
		startServer();
		return true;
	}
	
	/**
	 * Logs the send area's text as an orange SEND line, writes the decoded bytes once and adds one
	 * to the send counter. The counter rises even when the write fails, since sendPacket only
	 * prints its exception.
	 */
	public void sendSinglePacket() {
		try {
			kitHtml.insertHTML(docHtml, docHtml.getLength(), "<p style=\"color:orange; font-family:Consolas; font-size: 10px;\"><b style=\"font-size: 12px;\">SEND:</b> "+inputData.getText()+"</p>", 0, 0, null);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}
		 
		sendPacket(inputData.getText());
		int numSendPacket = Integer.parseInt(sendPacketCound.getText());
		numSendPacket++;
		sendPacketCound.setText(Integer.toString(numSendPacket));
	}
	
	/**
	 * Sends the send area's packet, sleeps for the delay field's milliseconds and repeats until
	 * bStopSend is raised. Both fields are read on every pass, so edits apply from the next
	 * packet; a delay of 100 gives at most ten packets a second. A stop request made during the
	 * sleep takes effect only once the sleep ends.
	 */
	public void sendPermanentDelay() {
		bStopSend = false;
		 
		 while(!bStopSend) {
			 try {
				 kitHtml.insertHTML(docHtml, docHtml.getLength(), "<p style=\"color:orange; font-family:Consolas; font-size: 10px;\"><b style=\"font-size: 12px;\">SEND:</b> "+inputData.getText()+"</p>", 0, 0, null);
			 } catch (IOException e1) {
				e1.printStackTrace();
			 } catch (BadLocationException e1) {
				e1.printStackTrace();
			 }
			 sendPacket(inputData.getText());
			 int numSendPacket = Integer.parseInt(sendPacketCound.getText());
			 numSendPacket++;
			 sendPacketCound.setText(Integer.toString(numSendPacket));
			 try {
				Thread.sleep(Integer.parseInt(sendPermanentDelay.getText()));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 }
	}
	
	/**
	 * Switches to WAIT_RESPONSE, sends, then spins without sleeping until the receive thread sees
	 * the expected content and switches back to SENDING. bStopSend ends the loop in either state.
	 */
	public void sendPermanentResp() {
		bStopSend = false;
		 
		 while(!bStopSend) {
			 if(sendPermanentRespState ==  sendPermanentRespState_t.SENDING) {
				 // The SEND line is skipped when the disable-console box is checked; in this mode
				 // the receive thread then skips its RECEIVED lines too.
				 if(!disableConsoleCheckBox.isSelected()) {
					 try {
					 	 kitHtml.insertHTML(docHtml, docHtml.getLength(), "<p style=\"color:orange; font-family:Consolas; font-size: 10px;\"><b style=\"font-size: 12px;\">SEND:</b> "+inputData.getText()+"</p>", 0, 0, null);
					 } catch (IOException e1) {
						e1.printStackTrace();
					 } catch (BadLocationException e1) {
						e1.printStackTrace();
					 }
				 }
				 // Must come before the send, so that a fast reply's switch back to SENDING is not
				 // overwritten.
				 sendPermanentRespState = sendPermanentRespState_t.WAIT_RESPONSE;
				 sendPacket(inputData.getText());
				 int numSendPacket = Integer.parseInt(sendPacketCound.getText());
				 numSendPacket++;
				 sendPacketCound.setText(Integer.toString(numSendPacket));
			 }
		 }
	}
	
	/**
	 * Walks the procedure rows in order and stops at the end of the list or when bStopSend is
	 * raised. Rows named Delay, GoTo and GoToAfter are commands, and any other row's value1 is
	 * sent as hex. A jump sets i to the target minus one so that the loop's i++ lands on the
	 * target, which makes targets zero-based row indexes: GoTo 0 restarts at the first row.
	 */
	public void sendProcedure() {
		bStopSend = false;
		List<ProcedureTable.tableValueHelper> values = ProcedureTable.getValuesFromTable();
		
		for(int i=0; i<values.size() && bStopSend == false; i++) {
			if(values.get(i).packet.equals("Delay")) {
				 try {
					 // Sleeps first and logs afterwards. value1 must be a number of milliseconds,
					 // or parseInt throws and ends the worker.
					 Thread.sleep(Integer.parseInt(values.get(i).value1));
				 } catch (InterruptedException e) {
					e.printStackTrace();
				 }
				 
				 try {
				 	kitHtml.insertHTML(docHtml, docHtml.getLength(), "<p style=\"color:orange; font-family:Consolas; font-size: 10px;\"><b style=\"font-size: 12px;\">DELAY:</b> "+values.get(i).value1+"</p>", 0, 0, null);
				 } catch (IOException e1) {
					e1.printStackTrace();
				 } catch (BadLocationException e1) {
					e1.printStackTrace();
				 }
			     
			} else if(values.get(i).packet.equals("GoTo")) {
				 try {
					 kitHtml.insertHTML(docHtml, docHtml.getLength(), "<p style=\"color:orange; font-family:Consolas; font-size: 10px;\"><b style=\"font-size: 12px;\">GOTO:</b> "+values.get(i).value1+"</p>", 0, 0, null);
				 } catch (IOException e1) {
					e1.printStackTrace();
				 } catch (BadLocationException e1) {
					e1.printStackTrace();
				 }
				 // For example, value1 "2" sets i to 1, and the i++ then moves to the third row. A
				 // GoTo loop with no Delay in it keeps sending without pause until stopped.
				 i = Integer.parseInt(values.get(i).value1)-1;
			     
			} else if(values.get(i).packet.equals("GoToAfter")) {
				try {
					 kitHtml.insertHTML(docHtml, docHtml.getLength(), "<p style=\"color:orange; font-family:Consolas; font-size: 10px;\"><b style=\"font-size: 12px;\">GOTO:</b> "+values.get(i).value1 + " <b style=\"font-size: 12px;\">AFTER:</b> " + values.get(i).value2 +"</p>", 0, 0, null);
				 } catch (IOException e1) {
					e1.printStackTrace();
				 } catch (BadLocationException e1) {
					e1.printStackTrace();
				 }
			
				 // value2 is a countdown held in the row object. With a start value of 10, the
				 // first nine passes fall through to the next row; the tenth brings it to 0,
				 // restores the start value and jumps, so the jump is taken once every ten passes.
				 int countValue = Integer.valueOf(values.get(i).value2);
				 countValue--;
				 values.get(i).value2 = Integer.toString(countValue);
				 if(countValue<=0) {
					 values.get(i).value2 = values.get(i).value2StartValue;
					 i = Integer.parseInt(values.get(i).value1)-1;
				 }
			
			} else {
				 
				 try {
					 kitHtml.insertHTML(docHtml, docHtml.getLength(), "<p style=\"color:orange; font-family:Consolas; font-size: 10px;\"><b style=\"font-size: 12px;\">SEND:</b> "+values.get(i).value1+" ("+values.get(i).packet+")</p>", 0, 0, null);
				 } catch (IOException e1) {
					e1.printStackTrace();
				 } catch (BadLocationException e1) {
					e1.printStackTrace();
				 }
				 
				 // Unlike the other send paths, this one raises the counter before the write.
				 int numSendPacket = Integer.parseInt(sendPacketCound.getText());
				 numSendPacket++;
				 sendPacketCound.setText(Integer.toString(numSendPacket));
				 sendPacket(values.get(i).value1);
			}
		}
	}
	
	/**
	 * Decodes the hex text, writes all its bytes in one call and flushes so they leave at once.
	 * Any exception, such as a null stream before the first session or an odd-length string, is
	 * printed and swallowed, so callers cannot tell that a send failed.
	 */
	public static void sendPacket(String data) {
		try {
			byte[] sendData = hexStringToByteArray(data);
			out.write(sendData, 0, sendData.length);
			out.flush();  
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Turns each pair of hex digits into one byte, high digit first. For "0AFF": '0' gives 0 and
	 * 'A' gives 10, so the first byte is 0x0A; 'F' gives 15, shifted left by 4 to 240, plus 15 is
	 * 255, which the byte cast stores as -1. An odd-length string makes the last pair read past
	 * the end and throw.
	 */
	public static byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
	/**
	 * Starts the receive thread. Each read takes up to 1024 bytes and counts as one received
	 * packet; since TCP keeps no message boundaries, one read can hold part of a reply or several
	 * replies. A matching read also releases sendPermanentResp through sendPermanentRespState.
	 */
	public void startServer() {
		Thread t = new Thread() {
	        public void run() {
	        	try {     
	        		byte[] receiveData = new byte[1024];
	        		int dataSize = 0;
	        		while(bExit == false) {
	        			if((dataSize = in.read(receiveData))!=-1) {
		        			resultReceive = byteArrayToHex(receiveData, dataSize);
		        			// Logging is skipped only when both the disable-console box and the
		        			// wait-for-response box are checked.
		        			if(!disableConsoleCheckBox.isSelected() || !sendPermanentRespCheckBox.isSelected()) {
			        			try {
						        	kitHtml.insertHTML(docHtml, docHtml.getLength(), "<p style=\"color:green; font-family:Consolas; font-size: 10px;\"><b style=\"font-size: 12px;\">RECEIVED:</b> "+resultReceive+"</p>", 0, 0, null);
						        } catch (IOException e) {
									e.printStackTrace();
						        } catch (BadLocationException e) {	
									e.printStackTrace();
						        }
			        			// Moving the caret to the end scrolls the pane to the newest line.
			        			consolOut.setCaretPosition(docHtml.getLength());
		        			}
		        			// Both sides drop their whitespace, and the expected value is put in
		        			// lower case like the received hex, so an expected value "0AFF" typed
		        			// by the user matches received "0a ff ". An empty expected field
		        			// matches every packet.
		        			if(sendPermanentRespCheckBox.isSelected() && resultReceive.replaceAll("\\s+","").contains(sendPermanentExpectResp.getText().replaceAll("\\s+", "").toLowerCase())) {
		        				sendPermanentRespState = sendPermanentRespState_t.SENDING;
		        			}
		        			int numReceivePacket = Integer.parseInt(receivePacketCound.getText());
		        			numReceivePacket++;
		        			receivePacketCound.setText(Integer.toString(numReceivePacket));
	        			}
	        		}
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	} 
	        	           
	        }    
	    };
	    t.start();
	}
	
	/**
	 * Starts a thread that reads once, up to 1024 bytes, from the shared stream into a local
	 * buffer and then ends; the bytes are not kept.
	 */
	public static void startServerCLI() {
		Thread t = new Thread() {
	        public void run() {
	        	try {     
	        		byte[] receiveData = new byte[1024];
		        	in.read(receiveData);
	        	} catch (IOException e) {
	        		e.printStackTrace();
	        	} 
	        	           
	        }    
	    };
	    t.start();
	}
	
	/**
	 * Formats the first len bytes as two lower-case hex digits, each followed by a space; the &
	 * 0xff keeps negative bytes positive, so bytes 0x0A and -1 give "0a ff ".
	 */
	public static String byteArrayToHex(byte[] a, int len) {
	   StringBuilder sb = new StringBuilder();
	   for(int i=0;i<len;i++){
	      sb.append(String.format("%02x ", a[i] & 0xff));
	   }
	   return sb.toString();
	}
	
	/**
	 * Looks up the folder and then the packet inside it, returning null when the packet name is
	 * absent. The folder must exist in jsonObjectMain, or joM is null and the second get throws;
	 * callers pass a folder from the Simple Send combo box or a Procedure folder other than the
	 * built-in one.
	 */
	String getPacket(String selectedMain, String selectedValue) {
		JSONObject joM = (JSONObject) jsonObjectMain.get(selectedMain);
        return (String) joM.get(selectedValue);
	}
	
	/**
	 * Refills the given list model with a folder's packet names in sorted order; the built-in
	 * folder takes its names from defaultPackets instead of the store. Both tabs use it, each with
	 * its own model.
	 */
	void updatePacketList(String selectedValue, DefaultListModel<String> list) {
		list.clear();
		if(selectedValue.equals(defaultPacketName)) {
			List<String> tempList = new ArrayList<String>();
			for (Map.Entry<String, List<String>> entry : defaultPackets.entrySet()) {
		        tempList.add(entry.getKey());
		    }
			// String order compares character codes, so upper case comes before lower case: "Zeta"
			// sorts before "alpha", and "GoTo" before "GoToAfter".
			List<String> sortedList = tempList.stream().sorted().collect(Collectors.toList());
			for (String elemMain : sortedList) {
				list.addElement(elemMain);
	        }
		} else {
			JSONObject jo = (JSONObject) jsonObjectMain.get(selectedValue);
	        List<String> tempList = new ArrayList<String>();
	        for (Object elemMain : jo.keySet())
	        {
	        	tempList.add((String)elemMain);
	        }
	        List<String> sortedList = tempList.stream().sorted().collect(Collectors.toList());
	        for (String elemMain : sortedList) {
	        	list.addElement(elemMain);
	        }
		}
	}
	
	/**
	 * Loads the store from tcpTestPackets.json and adds every folder to both combo boxes. If
	 * JsonHandling.readJson returns null, an empty store is used instead, so later puts have an
	 * object to write into.
	 */
	void readJson() {
		jsonObjectMain = JsonHandling.readJson("tcpTestPackets.json");
		if(jsonObjectMain != null) {
			for (Object elemMain : jsonObjectMain.keySet())
	        {
				selectTarget.addItem((String)elemMain);
				selectTargetProc.addItem((String)elemMain);
	        }
		} else {
			jsonObjectMain = new JSONObject();
		}
	}
	
	/**
	 * Merges the folders of another JSON file into the store; a folder already present is replaced
	 * whole by the imported one, since putAll overwrites by key. Both combo boxes are then
	 * rebuilt, and the built-in folder is added back first because readJson adds only stored
	 * folders.
	 */
	void addJson(String path) {
		JSONObject jsonObjectAdd = JsonHandling.readJson(path);
		if(jsonObjectAdd != null) {
			jsonObjectMain.putAll(jsonObjectAdd);
			JsonHandling.storeJson(jsonObjectMain, "tcpTestPackets.json");
			///update combo box
			selectTarget.removeAllItems();
			selectTargetProc.removeAllItems();
			selectTargetProc.addItem(defaultPacketName);
			readJson();
		}
	}
	
	/**
	 * Rejects null (the dialog was cancelled), an empty name, the built-in folder name and the
	 * name of an existing folder, so that folder keeps its packets.
	 */
	void addJsonKey(String key) {
		if(key != null && !key.equals(defaultPacketName) && !key.equals("") && !jsonObjectMain.containsKey(key)) {
			JSONObject jsonObject = new JSONObject();
			jsonObjectMain.put(key, jsonObject);
			JsonHandling.storeJson(jsonObjectMain, "tcpTestPackets.json");
			selectTarget.addItem(key);
			selectTarget.setSelectedItem(key);
			selectTargetProc.addItem(key);
		}
	}
	
	/**
	 * The Procedure combo box is switched to the same folder before anything is removed, so its
	 * entry can be found and removed by its selected index. That comparison must also run before
	 * selectTarget loses its item, because removing the item changes selectTarget's selection.
	 */
	void removeJsonKey() {
		if(selectTarget.getSelectedItem() != null) {
			selectTargetProc.setSelectedItem(selectTarget.getSelectedItem());
			jsonObjectMain.remove(selectTarget.getSelectedItem());
			JsonHandling.storeJson(jsonObjectMain, "tcpTestPackets.json");
			if(selectTarget.getSelectedItem().equals(selectTargetProc.getSelectedItem())) {
				selectTargetProc.removeItemAt(selectTargetProc.getSelectedIndex());
			}
			selectTarget.removeItemAt(selectTarget.getSelectedIndex());
		}
	}
	
	/**
	 * A packet of the same name already in the folder is overwritten. Re-selecting the folder in
	 * both combo boxes fires their listeners and reloads both packet lists; the Procedure combo
	 * box is given the Simple Send folder, so it switches to that folder.
	 */
	void addJsonPacket(String packet, String value) {
		if(packet != null && value != null && !packet.equals("") && !value.equals("")) {
			JSONObject jo = (JSONObject) jsonObjectMain.get(selectTarget.getSelectedItem());
			jo.put(packet, value);
			JsonHandling.storeJson(jsonObjectMain, "tcpTestPackets.json");
			selectTarget.setSelectedItem(selectTarget.getSelectedItem());
			selectTargetProc.setSelectedItem(selectTarget.getSelectedItem());
		}
	}
	
	/**
	 * Removes the packet selected in the Simple Send list from the selected folder, then
	 * re-selects that folder in both combo boxes so both lists drop the name.
	 */
	void removeJsonPacket() {
		if(list.getSelectedValue() != null) {
			JSONObject jo = (JSONObject) jsonObjectMain.get(selectTarget.getSelectedItem());
			jo.remove(list.getSelectedValue());
			JsonHandling.storeJson(jsonObjectMain, "tcpTestPackets.json");
			selectTarget.setSelectedItem(selectTarget.getSelectedItem());
			selectTargetProc.setSelectedItem(selectTarget.getSelectedItem());
		}
	}
	
	/**
	 * Replaces the value of the packet selected in the Simple Send list; the list is not
	 * refreshed, since the names stay the same.
	 */
	void changeJsonPacket(String value) {
		if(value != null && !value.equals("")) {
			JSONObject jo = (JSONObject) jsonObjectMain.get(selectTarget.getSelectedItem());
			jo.put(list.getSelectedValue(), value);
			JsonHandling.storeJson(jsonObjectMain, "tcpTestPackets.json");
		}
	}
	
	/**
	 * Collects the current widget values, and the look and feel from its local field, plus one
	 * object per procedure row holding packet, value1 and value2, and stores them all in
	 * tcpTestConfig.json.
	 */
	void storeTcpSendConfig() {
		JSONObject jsonObjectConfigAll = new JSONObject();
		
		jsonObjectConfigAll.put("lookAndFeel", localLookAndFeelDesighn);
		jsonObjectConfigAll.put("sendPort", inputPortSend.getText());
		jsonObjectConfigAll.put("ip", inputip.getText());
		jsonObjectConfigAll.put("lastSendPacket", inputData.getText());
		jsonObjectConfigAll.put("sendPermanetDelayEnable", sendPermanentCheckBox.isSelected());
		jsonObjectConfigAll.put("sendPermanetDelayValue", sendPermanentDelay.getText());
		jsonObjectConfigAll.put("sendPermanetResponseEnable", sendPermanentRespCheckBox.isSelected());
		jsonObjectConfigAll.put("sendPermanetResponseConsoleEnable", disableConsoleCheckBox.isSelected());
		jsonObjectConfigAll.put("sendPermanetResponseValue", sendPermanentExpectResp.getText());
		
		JSONArray jsonArrayProcedureConfig = new JSONArray();
		
		List<ProcedureTable.tableValueHelper> values = ProcedureTable.getValuesFromTable();
		
		for(int i=0; i<values.size(); i++) {
			JSONObject jsonObjectSingleRowConfig = new JSONObject();
			jsonObjectSingleRowConfig.put("packet", values.get(i).packet);
			jsonObjectSingleRowConfig.put("value1", values.get(i).value1);
			jsonObjectSingleRowConfig.put("value2", values.get(i).value2);
			jsonArrayProcedureConfig.add(jsonObjectSingleRowConfig);
		}
		
		jsonObjectConfigAll.put("procedure", jsonArrayProcedureConfig);
		JsonHandling.storeJson(jsonObjectConfigAll, "tcpTestConfig.json");
	}
	
	/**
	 * Each key present in the file overrides its local field; a missing key keeps the default, and
	 * a null result from readJson keeps every default. The three flags are cast to Boolean, the
	 * type the JSON parser gives for true and false.
	 */
	void loadTcpSendConfig() {
		JSONObject jsonObjectConfigAll = JsonHandling.readJson("tcpTestConfig.json");
		if(jsonObjectConfigAll != null) {
			if(jsonObjectConfigAll.get("lookAndFeel") != null) {
				localLookAndFeelDesighn = jsonObjectConfigAll.get("lookAndFeel").toString();
			}
			if(jsonObjectConfigAll.get("sendPort") != null) {
				localSendPort = jsonObjectConfigAll.get("sendPort").toString();
			}
			if(jsonObjectConfigAll.get("ip") != null) {
				localIp = jsonObjectConfigAll.get("ip").toString();
			}
			if(jsonObjectConfigAll.get("lastSendPacket") != null) {
				localLastSendPacket = jsonObjectConfigAll.get("lastSendPacket").toString();
			}
			if(jsonObjectConfigAll.get("sendPermanetDelayEnable") != null) {
				localSendPermanetDelayEnable = (Boolean) jsonObjectConfigAll.get("sendPermanetDelayEnable");
			}
			if(jsonObjectConfigAll.get("sendPermanetDelayValue") != null) {
				localSendPermanetDelayValue = jsonObjectConfigAll.get("sendPermanetDelayValue").toString();
			}
			if(jsonObjectConfigAll.get("sendPermanetResponseEnable") != null) {
				localSendPermanetResponseEnable = (Boolean) jsonObjectConfigAll.get("sendPermanetResponseEnable");
			}
			if(jsonObjectConfigAll.get("sendPermanetResponseConsoleEnable") != null) {
				localSendPermanetResponseConsoleEnable = (Boolean) jsonObjectConfigAll.get("sendPermanetResponseConsoleEnable");
			}
			if(jsonObjectConfigAll.get("sendPermanetResponseValue") != null) {
				localSendPermanetResponseValue = jsonObjectConfigAll.get("sendPermanetResponseValue").toString();
			}
		}
	}
	
	/**
	 * Reads the config file a second time because rows can only be added once the table exists.
	 * Each saved row is added again with null for any missing field; when present, the file is
	 * expected to hold the procedure array that storeTcpSendConfig writes.
	 */
	void loadTcpSendConfigProcedure() {
		JSONObject jsonObjectConfigAll = JsonHandling.readJson("tcpTestConfig.json");
		if(jsonObjectConfigAll != null) {
			JSONArray joProcedure = (JSONArray) jsonObjectConfigAll.get("procedure");
			for(int i=0; i<joProcedure.size(); i++) {
				JSONObject jsonObjectConfigSingle = (JSONObject) joProcedure.get(i);
				String packetName  = null;
				String value1  = null;
				String value2  = null;
				if(jsonObjectConfigSingle.get("packet") != null) {
					packetName = jsonObjectConfigSingle.get("packet").toString();
				}
				if(jsonObjectConfigSingle.get("value1") != null) {
					value1 = jsonObjectConfigSingle.get("value1").toString();
				}
				if(jsonObjectConfigSingle.get("value2") != null) {
					value2 = jsonObjectConfigSingle.get("value2").toString();
				}
				ProcedureTable.addRowToTable(packetName, value1, value2);
			}
		}
	}
	
	/**
	 * Puts the look and feel and the widgets back to the default values; the local fields keep
	 * their loaded values, and nothing is written to tcpTestConfig.json here.
	 */
	void revertTcpSendConfig() {
		MenuBar.setLookAndFeel(localDefaultLookAndFeelDesighn);
		SwingUtilities.updateComponentTreeUI(TcpTest.this);
		inputPortSend.setText(localDefaultSendPort);
		inputip.setText(localDefaultIp);
		inputData.setText(localDefaultLastSendPacket);
		sendPermanentCheckBox.setSelected(localDefaultSendPermanetDelayEnable);
		sendPermanentDelay.setText(localDefaultSendPermanetDelayValue);
		sendPermanentRespCheckBox.setSelected(localDefaultSendPermanetResponseEnable);
		disableConsoleCheckBox.setSelected(localDefaultSendPermanetResponseConsoleEnable);
		sendPermanentExpectResp.setText(localDefaultSendPermanetResponseValue);
		
		ProcedureTable.delete();
	}
	
	public void stopConnection() {
		// Nothing is open before the first session was started.
		if(in == null) {
			return;
		}
		try {
			in.close();
			out.close();
			clientSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Filters on key release, when the typed character is already in the text. Any text that is
	 * not wholly hex digits is rebuilt without the other characters, so "0a ff" becomes "0aff"; an
	 * empty field also fails the check and is simply set empty again.
	 */
	class KeyAdapterHexOnly extends KeyAdapter {
		private String notAllowedRegex = "[^0-9a-fA-F]";
		private String allowedRegexCheck = "[0-9a-fA-F]+";
		@Override
		public void keyReleased(KeyEvent e) {
		    String curText = ((JTextComponent) e.getSource()).getText();
		    if (!curText.matches(allowedRegexCheck)) {
		        // Removes everything that isn't a hex digit
		        curText = curText.replaceAll(notAllowedRegex, "");
		        ((JTextComponent) e.getSource()).setText(curText);
		    }
		}
	}
	
	/**
	 * Same filter for decimal digits only, so "1,000" becomes "1000"; the port and delay fields
	 * rely on it before Integer.parseInt reads them.
	 */
	class KeyAdapterNumbersOnly extends KeyAdapter {
		private String notAllowedRegex = "[^0-9]";
		private String allowedRegexCheck = "[0-9]+";
		@Override
		public void keyReleased(KeyEvent e) {
		    String curText = ((JTextComponent) e.getSource()).getText();
		    if (!curText.matches(allowedRegexCheck)) {
		        // Removes everything that isn't a number
		        curText = curText.replaceAll(notAllowedRegex, "");
		        ((JTextComponent) e.getSource()).setText(curText);
		    }
		}
	}
	
}
