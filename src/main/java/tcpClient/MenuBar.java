/*
 * Builds the menu bar, the theme switcher, the help window and the About dialog for a TcpTest
 * frame. initLookAndFeel must run first, because it stores the frame in shared static state and
 * fills the name-to-theme map that setLookAndFeel reads. menuBarGet then builds the File, Window
 * and Help menus, creates the About dialog through initAboutDialogue and puts the bar on the
 * frame. File items pass control to the frame's import, save and revert methods, the Window list
 * applies a theme and refreshes every open window, and Help shows the help viewer or the About
 * dialog. selectFolder is a reusable picker that returns an empty string when nothing is chosen.
 */
package tcpClient;

import com.formdev.flatlaf.intellijthemes.FlatArcDarkIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatArcDarkOrangeIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatArcIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatArcOrangeIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatCarbonIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatCobalt2IJTheme;
import com.formdev.flatlaf.intellijthemes.FlatCyanLightIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatDarkFlatIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatDarkPurpleIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatDraculaIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGradiantoDarkFuchsiaIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGradiantoDeepOceanIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGradiantoMidnightBlueIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGradiantoNatureGreenIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGrayIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGruvboxDarkHardIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGruvboxDarkMediumIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatGruvboxDarkSoftIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatHiberbeeDarkIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatHighContrastIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatLightFlatIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatMaterialDesignDarkIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatMonocaiIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatNordIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatOneDarkIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatSolarizedDarkIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatSolarizedLightIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatSpacegrayIJTheme;
import com.formdev.flatlaf.intellijthemes.FlatVuesionIJTheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;
import java.util.Vector;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MenuBar {

	 /**
	  * Maps each theme name in the list to its FlatLaf instance. "SystemLook" maps to null, and
	  * setLookAndFeel treats null as the platform's native look and feel, so a name that is not in
	  * the map falls back the same way.
	  */
	 private static HashMap<String, LookAndFeel> lookValues;
	 /**
	  * The frame that every menu, dialog, icon and resource lookup is tied to. initLookAndFeel
	  * sets it, so that call must come before any other method here.
	  */
	 private static TcpTest localMain;
	 /**
	  * initAboutDialogue creates this once during menuBarGet, and the About item reuses it each
	  * time. The theme listener repacks it after a switch.
	  */
	 private static JDialog aboutDialogue = null;
	 
	 /**
	  * Each call replaces the frame reference and the whole map, and it creates one theme instance
	  * per entry up front. Every key must match a string in the theme list built in menuBarGet
	  * exactly, or choosing that entry falls back to the system look.
	  */
	 public static void initLookAndFeel(TcpTest main) {
		 localMain = main;
		 lookValues = new HashMap<>();
		 
		 lookValues.put("SystemLook", null);
		 lookValues.put("Arc", new FlatArcIJTheme());
		 lookValues.put("Arc - Orange", new FlatArcOrangeIJTheme());
		 lookValues.put("Arc Dark", new FlatArcDarkIJTheme());
		 lookValues.put("Arc Dark - Orange", new FlatArcDarkOrangeIJTheme());
		 lookValues.put("Carbon", new FlatCarbonIJTheme());
		 lookValues.put("Cobalt 2", new FlatCobalt2IJTheme());
		 lookValues.put("Cyan light", new FlatCyanLightIJTheme());
		 lookValues.put("Dark Flat", new FlatDarkFlatIJTheme());
		 lookValues.put("Dark purple", new FlatDarkPurpleIJTheme());
		 lookValues.put("Dracula", new FlatDraculaIJTheme());
		 lookValues.put("Gradianto Dark Fuchsia", new FlatGradiantoDarkFuchsiaIJTheme());
		 lookValues.put("Gradianto Deep Ocean", new FlatGradiantoDeepOceanIJTheme());
		 lookValues.put("Gradianto Midnight Blue", new FlatGradiantoMidnightBlueIJTheme());
		 lookValues.put("Gradianto Nature Green", new FlatGradiantoNatureGreenIJTheme());
		 lookValues.put("Gray", new FlatGrayIJTheme());
		 lookValues.put("Gruvbox Dark Hard", new FlatGruvboxDarkHardIJTheme());
		 lookValues.put("Gruvbox Dark Medium", new FlatGruvboxDarkMediumIJTheme());
		 lookValues.put("Gruvbox Dark Soft", new FlatGruvboxDarkSoftIJTheme());
		 lookValues.put("Hiberbee Dark", new FlatHiberbeeDarkIJTheme());
		 lookValues.put("High contrast", new FlatHighContrastIJTheme());
		 lookValues.put("Light Flat", new FlatLightFlatIJTheme());
		 lookValues.put("Material Design Dark", new FlatMaterialDesignDarkIJTheme());
		 lookValues.put("Monocai", new FlatMonocaiIJTheme());
		 lookValues.put("Nord", new FlatNordIJTheme());
		 lookValues.put("One Dark", new FlatOneDarkIJTheme());
		 lookValues.put("Solarized Dark", new FlatSolarizedDarkIJTheme());
		 lookValues.put("Solarized Light", new FlatSolarizedLightIJTheme());
		 lookValues.put("Spacegray", new FlatSpacegrayIJTheme());		 
		 lookValues.put("Vuesion", new FlatVuesionIJTheme());
	 }
	 
	 
	 /**
	  * Builds the whole menu bar and installs it on localMain, so initLookAndFeel must have set
	  * localMain first. Icons, help pages and license texts are loaded relative to the frame's
	  * class, so each named resource must exist beside it.
	  */
	 public static void menuBarGet() {
		 //**************
		 //**** Menu ****
		 //**************
		 
		 //menu start
		 JMenuBar bar = new JMenuBar();
		 
		 //**************
		 //**** File ****
		 //**************
		 
		 //File
		 JMenu menuFile = new JMenu("File");
		 bar.add(menuFile);
		 	
		 ImageIcon imageImportPacket = new ImageIcon(localMain.getClass().getResource("Images/db_add.png"));
		 JMenuItem itemImportPacket = new JMenuItem("Import TCP Packets", imageImportPacket);
		 menuFile.add(itemImportPacket);
		 
		 menuFile.addSeparator();
		 
		 ImageIcon imageSave = new ImageIcon(localMain.getClass().getResource("Images/document-export.png"));
		 JMenuItem itemSave = new JMenuItem("Save", imageSave);
		 menuFile.add(itemSave);
		 
		 ImageIcon imageRevert = new ImageIcon(localMain.getClass().getResource("Images/document-revert.png"));
		 JMenuItem itemRevert = new JMenuItem("Revert to default", imageRevert);
		 menuFile.add(itemRevert);
		 
		 //action for sub items
		 itemImportPacket.addActionListener(new ActionListener() {  
           public void actionPerformed(ActionEvent ev) {  
        	   // Passing "json" limits the chooser to .json files and sets the given title and
        	   // icon.
        	   String jsonPath = selectFolder(localMain, "Images/imgTitle.png",  "Select Packet file", "json");
        	   
        	   // selectFolder returns an empty string when the dialog is cancelled or fails, so
        	   // this check is what skips the import in that case.
        	   if(jsonPath != null && !jsonPath.equals("")) {
        		   localMain.addJson(jsonPath);
        	   }        	     	     	   
           }
		 });
		 
		 itemSave.addActionListener(new ActionListener() {  
           public void actionPerformed(ActionEvent ev) {  
        	   // Save and Revert hand all the work to the frame; this class keeps no configuration
        	   // state of its own.
        	   localMain.storeTcpSendConfig();
           }
		 });
		 
		 itemRevert.addActionListener(new ActionListener() {  
           public void actionPerformed(ActionEvent ev) {  
        	   localMain.revertTcpSendConfig();
           }
		 });
		 
		 //*****************
		 //**** Windows ****
		 //*****************
		 
		 //menu window
		 JMenu menuWindow = new JMenu("Window");
		 bar.add(menuWindow);
		 
	     ImageIcon imageLaF = new ImageIcon(localMain.getClass().getResource("Images/colorize.png"));
		 final JMenu  lookAndFeelMenu = new JMenu("Look and feel");
		 lookAndFeelMenu.setIcon(imageLaF);
		 
		 // Sets the display order of the theme list. Each string is also the key looked up in
		 // lookValues, so a new theme must be added in both places with the same spelling.
		 Vector<String> v = new Vector<String>();
		 
		 v.add("SystemLook");
		 v.add("Arc");
		 v.add("Arc - Orange");
		 v.add("Arc Dark");
		 v.add("Arc Dark - Orange");
		 v.add("Carbon");
		 v.add("Cobalt 2");
		 v.add("Cyan light");
		 v.add("Dark Flat");
		 v.add("Dark purple");
		 v.add("Dracula");
		 v.add("Gradianto Dark Fuchsia");
		 v.add("Gradianto Deep Ocean");
		 v.add("Gradianto Midnight Blue");
		 v.add("Gradianto Nature Green");
		 v.add("Gray");
		 v.add("Gruvbox Dark Hard");
		 v.add("Gruvbox Dark Medium");
		 v.add("Gruvbox Dark Soft");
		 v.add("Hiberbee Dark");
		 v.add("High contrast");
		 v.add("Light Flat");
		 v.add("Material Design Dark");
		 v.add("Monocai");
		 v.add("Nord");
		 v.add("One Dark");
		 v.add("Solarized Dark");
		 v.add("Solarized Light");
		 v.add("Spacegray");
		 v.add("Vuesion");
		 	
		 // The selection colours are fixed here and do not follow the active theme.
		 final JList<String> jl=new JList<String>(v);
		 jl.setSelectionForeground(Color.white);
		 jl.setSelectionBackground(new Color(0, 153, 255));
		 
		 JScrollPane js = new JScrollPane(jl);
		 // The scrolling list sits inside the submenu as a single component, not as separate menu
		 // items, so choosing a theme is handled by the mouse listener below and not by action
		 // listeners.
		 lookAndFeelMenu.add(js);
		 menuWindow.add(lookAndFeelMenu);
		 
		 //action for sub items
		 MouseListener mouseListener = new MouseAdapter() {
		      public void mouseClicked(MouseEvent e) {
		        // Only a double click applies a theme; a single click just moves the selection.
		        if (e.getClickCount() == 2) {
		          String selectedItem = jl.getSelectedValue();
		          MenuBar.setLookAndFeel(selectedItem);
		          // updateComponentTreeUI rebuilds each component's UI under the newly installed
		          // look and feel. The frame is refreshed, then every window the toolkit knows
		          // about, so the help frame and the About dialog change too even while hidden.
		          SwingUtilities.updateComponentTreeUI(localMain);
		          for (Window window : Window.getWindows()) {
		        	  SwingUtilities.updateComponentTreeUI(window);
		          }	         
		          // Repacking fits the non-resizable About dialog to the new theme's preferred
		          // sizes. It needs the dialog that initAboutDialogue creates further down in this
		          // method.
		          aboutDialogue.pack();
		        }
		      }
		 };
		    
		 jl.addMouseListener(mouseListener);
		 
		 //*************
		 //**** Help ****
		 //*************
		
		 //HELP SET
		 JHelp tmpHelpViewer = null;
		 // The help set is found through the frame's class loader under tcpClient/Help/Master.hs.
		 // If finding or loading it throws, only a message is printed and tmpHelpViewer stays
		 // null.
		 try {
			 ClassLoader cl = localMain.getClass().getClassLoader();
			 
			 //get language
			 final String languige = System.getProperty("user.language");
		
			 URL url;
			
			 if(languige.equals("de")) {
				 url =
					 HelpSet.findHelpSet(cl, "tcpClient/Help/Master.hs");
			 }
			 else {
				 url =
					 HelpSet.findHelpSet(cl, "tcpClient/Help/Master.hs");
			 }
				
			 HelpSet tmpHs = new HelpSet(cl, url);
			 tmpHelpViewer = new JHelp(tmpHs);		 
		 }
		 catch (Exception e){
			 System.err.println("API Help Set not found");
		 }
			 
		 //a frame for help viewer
		 final JFrame frame = new JFrame();
		 frame.setTitle("Help");
		 frame.setSize(750, 500);
		 frame.getContentPane().add(tmpHelpViewer);
		 frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);	
		 
 		 ImageIcon imageTitleHelp = new ImageIcon(localMain.getClass().getResource("Images/imgTitle.png"));
		 Image helpImage = imageTitleHelp.getImage(); 
		 frame.setIconImage(helpImage);
		 
		 //menu help
		 JMenu menuHelp = new JMenu("Help");
		 bar.add(menuHelp);
		 	
		 ImageIcon imageHelp = new ImageIcon(localMain.getClass().getResource("Images/help.png"));
		 JMenuItem itemHelp = new JMenuItem("Help", imageHelp);
		 menuHelp.add(itemHelp);
		 	
		 //action for sub items
		 itemHelp.addActionListener(new ActionListener() {  
           public void actionPerformed(ActionEvent ev) {      
        	   // Centred on the main window each time it opens, so it follows the frame if the
        	   // frame has moved.
        	   frame.setLocationRelativeTo(localMain);
        	   frame.setVisible(true);	        	
           }
		 });
		 
		 // Built before the About item and before any theme change, because both the About
		 // listener and the theme listener use aboutDialogue.
		 initAboutDialogue();
		 
		 ImageIcon imageAbout = new ImageIcon(localMain.getClass().getResource("Images/help-about-3.png"));
		 JMenuItem itemAbout = new JMenuItem("About", imageAbout);
		 menuHelp.add(itemAbout);
		 
		//action for sub items
		itemAbout.addActionListener(new ActionListener() {  
          public void actionPerformed(ActionEvent ev) {  
        	 aboutDialogue.setLocationRelativeTo(localMain);
        	 aboutDialogue.setVisible(true);			        	
          }
		});
		 	
		//set
		localMain.setJMenuBar(bar);
	 }
	 
	 /**
	  * Builds the modal About dialog owned by the frame, with an Application tab and a Libraries
	  * tab. The Application tab shows the logo and contact text over a stretched background image.
	  * The Libraries tab lists the bundled libraries as clickable labels together with their full
	  * license texts.
	  */
	 private static void initAboutDialogue() {
		ImageIcon bg = new ImageIcon(localMain.getClass().getResource("Images/logo.png"));
		
		final Image imageBg = bg.getImage();
		aboutDialogue = new JDialog(localMain, true);
					
		// The default painting runs first and the image is then stretched to the panel's current
		// size, so it covers the panel background while the child labels are still painted on top.
		JPanel panel1 = new JPanel(new GridBagLayout()) {
			private static final long serialVersionUID = 1L;
				public void paintComponent(Graphics g) {
			    super.paintComponent(g);
			    g.drawImage(imageBg, 0, 0, getWidth(), getHeight(), null);
			  }
		 };
					
		JPanel panel2 = new JPanel(new GridBagLayout());
		
		// One constraints object is shared by every add. GridBagLayout copies the constraints when
		// a component is added, so each block below resets fill, grid position and insets before
		// its add.
		GridBagConstraints c = new GridBagConstraints();
		
		JTabbedPane tpane = new JTabbedPane();
		
		tpane.addTab("Application", panel1);
		tpane.addTab("Libraries", panel2);
		
		tpane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 1));
		
		// Each license resource must exist and must not be empty, because next() needs at least
		// one token to return.
		Scanner scannerLic_1 = new Scanner(localMain.getClass().getResourceAsStream("LICENSE/LICENSE_JAVA_HELP"), "UTF-8");
		// The \A delimiter matches only at the start of the input, so next() returns the whole
		// stream as one string.
		String textLic_1 = scannerLic_1.useDelimiter("\\A").next();
	    scannerLic_1.close();
	    
	    Scanner scannerLic_2 = new Scanner(localMain.getClass().getResourceAsStream("LICENSE/LICENSE_Apache_License_2"), "UTF-8");
		String textLic_2 = scannerLic_2.useDelimiter("\\A").next();
		scannerLic_2.close();
		 
		ImageIcon imageST = new ImageIcon(localMain.getClass().getResource("Images/logoText.png"));
		JLabel imgST = new JLabel(imageST);
		// panel1 holds two rows in column 0: the logo image in row 0 and the contact text in row
		// 1.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0; 
		c.gridy = 0;
		c.insets = new Insets(10,10,10,10); 
		panel1.add(imgST, c);
		
		JLabel labelST = new JLabel("<html><body><div align=\"center\">Version 01.0.00<br /><br />Contact: support@contact.example</div></body></html>");
		c.fill = GridBagConstraints.VERTICAL;
		c.gridx = 0; 
		c.gridy = 1;
		c.insets = new Insets(10,10,10,10); 
		panel1.add(labelST, c);
		
		JLabel labelLib1 = new JLabel("<html><body><b>JavaHelp System:</b> <a href=\"\">https://javaee.github.io/javahelp/</a><br />&nbsp;&nbsp;&nbsp;\ufffd API to add online help to a Java application.</body></html>");
		// panel2 stacks five rows in column 0: the JavaHelp label (0), its license (1), the
		// JSON.simple label (2), the FlatLaf label (3) and the Apache license text (4).
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0; 
		c.gridy = 0;
		c.insets = new Insets(10,10,10,10); 
		// A click opens the library's web page in the default browser. Any failure, such as a
		// platform with no desktop support, is swallowed without a message.
		labelLib1.addMouseListener(new MouseAdapter() {
			@Override
		    public void mouseClicked(MouseEvent e) {
	            try {
	                Desktop.getDesktop().browse(new URI("https://javaee.github.io/javahelp/"));
	            } catch (Exception ex) {
	            }
		    }	        
	    });
		panel2.add(labelLib1, c);
		
		// A read-only area 5 rows by 80 columns sets the tab's width. Word wrapping keeps long
		// license lines inside that width, and the scroll pane shows the rest of the text.
		JTextArea textAreaLic_1 = new JTextArea(5, 80);
		JScrollPane scrollPaneLic_1 = new JScrollPane(textAreaLic_1);
		textAreaLic_1.setLineWrap(true);
		textAreaLic_1.setWrapStyleWord(true);
		textAreaLic_1.setEditable(false);
		textAreaLic_1.setText(textLic_1);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(0,10,10,10); 
	    panel2.add(scrollPaneLic_1, c);
	    
	    JLabel labelLib2 = new JLabel("<html><body><b>JSON.simple:</b> <a href=\"\">https://code.google.com/archive/p/json-simple/</a><br />&nbsp;&nbsp;&nbsp;\ufffd JSON.simple is a simple Java toolkit for JSON.</body></html>");
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0; 
		c.gridy = 2;
		c.insets = new Insets(10,10,10,10); 
		labelLib2.addMouseListener(new MouseAdapter() {
			@Override
		    public void mouseClicked(MouseEvent e) {
	            try {
	                Desktop.getDesktop().browse(new URI("https://code.google.com/archive/p/json-simple/"));
	            } catch (Exception ex) {
	            }
		    }	        
	    });
		panel2.add(labelLib2, c);		
				
		JLabel labelLib3 = new JLabel("<html><body><b>FlatLaf:</b> <a href=\"\">https://www.formdev.com/flatlaf/</a><br />&nbsp;&nbsp;&nbsp;\ufffd FlatLaf is a modern open-source cross-platform Look and Feel for Java Swing desktop applications.</body></html>");
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0; 
		c.gridy = 3;
		c.insets = new Insets(0,10,10,10); 
		labelLib3.addMouseListener(new MouseAdapter() {
			@Override
		    public void mouseClicked(MouseEvent e) {
	            try {
	                Desktop.getDesktop().browse(new URI("https://www.formdev.com/flatlaf/"));
	            } catch (Exception ex) {
	            }
		    }	        
	    });
		panel2.add(labelLib3, c);
	    
		JTextArea textAreaLic_2 = new JTextArea(5, 80);
		JScrollPane scrollPaneLic_2 = new JScrollPane(textAreaLic_2);
		textAreaLic_2.setLineWrap(true);
		textAreaLic_2.setWrapStyleWord(true);
		textAreaLic_2.setEditable(false);
		textAreaLic_2.setText(textLic_2);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0; 
		c.gridy = 4;
		c.insets = new Insets(0,10,10,10); 
		panel2.add(scrollPaneLic_2, c);
		
		//add tabs to the dialog
		aboutDialogue.add(tpane);		
		aboutDialogue.setTitle("About");
		// With resizing off, the packed size is the only size, which is why the theme listener
		// calls pack again after a switch.
		aboutDialogue.setResizable(false);		
		
		ImageIcon imageTitle = new ImageIcon(localMain.getClass().getResource("Images/imgTitle.png"));
		Image image = imageTitle.getImage();
		aboutDialogue.setIconImage(image);

		aboutDialogue.pack();
		aboutDialogue.setLocationRelativeTo(localMain);
    }
	
	/**
	 * Opens a modal chooser and returns the absolute path of the chosen entry, or an empty string
	 * on cancel or error. When special is null, only directories can be chosen. Otherwise special
	 * is both the filter's description and its only extension: for example, "json" shows only
	 * .json files, plus folders for navigation.
	 */
	public static String selectFolder(final Component location, final String titleIcon, final String tittleText, String special) {
		String returnText = "";		
		JFileChooser chooser = new JFileChooser() 
		{
			private static final long serialVersionUID = 1L;
			
			// showOpenDialog builds its dialog here, so this override is where the icon, title and
			// position can be set. Position uses location because showOpenDialog is given a null
			// parent. The icon path is resolved relative to this class's package.
			protected JDialog createDialog(Component parent) throws HeadlessException {
				
				JDialog dialog = super.createDialog(parent);
				
				ImageIcon imageTitle = new ImageIcon(getClass().getResource(titleIcon));
				Image image = imageTitle.getImage();
				dialog.setIconImage(image);
				
				dialog.setLocationRelativeTo(location);
								
				dialog.setTitle(tittleText);
				
				return dialog;	
			}
		};
		
		if(special == null) {
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		else {
			FileNameExtensionFilter filter = new FileNameExtensionFilter(special, special);
			chooser.setFileFilter(filter);
			chooser.setAcceptAllFileFilterUsed(false);
		}
		       
	
		int result = chooser.showOpenDialog(null);

		// Only APPROVE_OPTION changes the result; cancel, error and any other code return the
		// initial empty string.
		switch (result) {
		case JFileChooser.APPROVE_OPTION:			
			returnText = chooser.getSelectedFile().getAbsolutePath();
			break;
		case JFileChooser.CANCEL_OPTION:
		case JFileChooser.ERROR_OPTION:
		default:
			break;
		}
		return returnText;
	}
	
	
	/**
	 * Switches the global Swing look and feel by name and records the name in the frame's
	 * localLookAndFeelDesighn field. A null map value, from "SystemLook" or an unknown name,
	 * selects the platform's native look. Otherwise the stored FlatLaf instance is installed. On
	 * failure a stack trace is printed and the recorded name stays unchanged, because the
	 * assignment comes after the switch. Components already on screen keep their old UI until
	 * updateComponentTreeUI runs on them.
	 */
	public static void setLookAndFeel(String lookAndFeelName) {
		try {
			if (lookValues.get(lookAndFeelName) == null) {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			else {
				UIManager.setLookAndFeel(lookValues.get(lookAndFeelName));
			}
			
			localMain.localLookAndFeelDesighn = lookAndFeelName;
			
		} 
		catch (UnsupportedLookAndFeelException x) {
			x.printStackTrace();
		} 
		catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} 
		catch (InstantiationException e1) {
			e1.printStackTrace();
		} 
		catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
	}
}
