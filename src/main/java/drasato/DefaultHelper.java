/*
 * Builds a Swing internal help window. Each tab holds a tree built from a table of name triples,
 * and selecting a node loads that node's HTML file into an editor pane on the right.
 * helpFrameInitialize, run once by the building constructors, turns
 * nodeAttributes[tab][level][entry] = {parent name, node name, file name} into tree nodes. It
 * links each entry to the node one level up whose name matches the entry's parent name. A tab
 * change listener records the visible tab in tabIndex, which the shared selection handler reads to
 * find the tree to query. Page URLs are fileDirectory plus a node's file name, and clicked links
 * load in the same pane.
 */
package drasato;

import htmlprocessor.HtmlProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class DefaultHelper
    extends JInternalFrame
    implements HelperFrameInterface {

  /**
   * Copy of the constructor's table, indexed [tab][level][entry]. Each innermost array is {parent
   * name, node name, HTML file name} and is shared with the caller rather than copied.
   */
  public String[][][][] nodeAttributes;
  public String[] tabNames;
  /**
   * Set only by the public constructor that takes a directory; it stays null when the default
   * directory is used.
   */
  public String htmlFileDirectory;
  private JPanel contentPane;
  private JTree[] helpTree;
  private DefaultTreeModel[] defaultTreeModel;
  private DefaultHelperNodeRenderer helperNodeRenderer;
  /**
   * Tree nodes laid out in parallel with nodeAttributes as [tab][level][entry], except that level
   * 0 holds only the root.
   */
  private DefaultMutableTreeNode[][][] nodes;
  private DefaultMutableTreeNode selectedNode;
  private JScrollPane[] treeViewScrollpane;
  private JTabbedPane treeViewTabbedpane;
  private JEditorPane helpTextpane = new JTextPane();
  private JMenuBar helpFrameMenuBar = new JMenuBar();
  private JMenu fileMenu = new JMenu();
  private JMenuItem exitItem = new JMenuItem();
  private JMenuItem htmlItem = new JMenuItem();
  private JScrollPane helpTextScrollpane;
  private URL url;
  /**
   * Index of the visible tab, kept current by the tab change listener and used to pick which tree
   * to read a selection from. It starts at 0, matching the first tab shown at start.
   */
  private int tabIndex;
  /**
   * Scan position and stop flag for the parent search in helpFrameInitialize; they mean something
   * only inside that loop.
   */
  private int nodeIndex;
  private boolean isFound;
  private DefaultHelperNodeModel selectedNodeModel;
  /**
   * URL prefix for every help page, to which a node's file name is appended. Example: directory
   * "/opt/help" gives "file:/opt/help/".
   */
  private String fileDirectory;
  private HtmlProcessor htmlProcessor;
  private Dimension screenSize;
  private Dimension frameSize;
  /**
   * Used only to build the default directory.
   */
  private final String fileSeparator = System.getProperty("file.separator");

  /**
   * Builds no trees or panes, but such an instance can still act as a factory through
   * createHelperFrame.
   */
  public DefaultHelper() {}

  public DefaultHelper(String[][][][] nodeAttributes, String[] tabNames,
                       String htmlFileDirectory) {
    // Titled Help and made resizable, closable, maximizable and iconifiable.
    super("Help", true, true, true, true);
    this.htmlFileDirectory = htmlFileDirectory;
    this.fileDirectory = "file:" + htmlFileDirectory + "/";
    // Initialization errors, including a malformed table, are printed and leave a partly built
    // frame instead of failing the constructor.
    try {
      helpFrameInitialize(nodeAttributes, tabNames);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected DefaultHelper(String[][][][] nodeAttributes, String[] tabNames) {
    super("Help", true, true, true, true);
    this.fileDirectory = getDefaultFileDirectory();
    try {
      helpFrameInitialize(nodeAttributes, tabNames);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Wraps a single tree table and name into one-tab arrays, so the frame shows one tab.
   */
  public DefaultHelper(String[][][] nodeAttributes, String tabName,
                       String htmlFileDirectory) {
    this(new String[][][][] {
         nodeAttributes}
         , new String[] {
         tabName}
         , htmlFileDirectory);
  }

  public DefaultHelper(String[][][] nodeAttributes, String tabName) {
    this(new String[][][][] {
         nodeAttributes}
         , new String[] {
         tabName});
  }

  /**
   * Each factory method returns a new frame and does not use this instance's state.
   */
  public JInternalFrame createHelperFrame(String[][][][] nodeAttributes,
                                          String[] tabNames,
                                          String htmlFileDirectory) {
    return new DefaultHelper(nodeAttributes, tabNames, htmlFileDirectory);
  }

  public JInternalFrame createHelperFrame(String[][][][] nodeAttributes,
                                          String[] tabNames) {
    return new DefaultHelper(nodeAttributes, tabNames);
  }

  public JInternalFrame createHelperFrame(String[][][] nodeAttributes,
                                          String tabName,
                                          String htmlFileDirectory) {
    return new DefaultHelper(nodeAttributes, tabName, htmlFileDirectory);
  }

  public JInternalFrame createHelperFrame(String[][][] nodeAttributes,
                                          String tabName) {

    return new DefaultHelper(nodeAttributes, tabName);

  }

  /**
   * Expects a non-null table and a tabNames entry for every tab. A null table fails at the first
   * length read, after the copy has been set to null.
   */
  public void helpFrameInitialize(String[][][][] nodeAttributes,
                                  String[] tabNames) throws Exception {

    this.tabNames = tabNames;
    setNodeAttributes(nodeAttributes);
    defaultTreeModel = new DefaultTreeModel[nodeAttributes.length];
    helpTree = new JTree[nodeAttributes.length];
    treeViewScrollpane = new JScrollPane[nodeAttributes.length];

    treeViewTabbedpane = new JTabbedPane();
    treeViewTabbedpane.setTabPlacement(JTabbedPane.TOP);
    treeViewTabbedpane.setBorder(BorderFactory.createEtchedBorder());

    nodes = new DefaultMutableTreeNode[nodeAttributes.length][][];
    helperNodeRenderer = new DefaultHelperNodeRenderer();

    for (int i = 0; i < nodeAttributes.length; i++) {
      nodes[i] = new DefaultMutableTreeNode[nodeAttributes[i].length][];
      // Only the first entry of level 0 becomes a node, and it is the tree's root.
      nodes[i][0] = new DefaultMutableTreeNode[1];
      nodes[i][0][0] = new DefaultMutableTreeNode(new DefaultHelperNodeModel(
          nodeAttributes[i][0][0][0], nodeAttributes[i][0][0][1],
          nodeAttributes[i][0][0][2]));
      for (int j = 1; j < nodeAttributes[i].length; j++) {
        nodes[i][j] = new DefaultMutableTreeNode[nodeAttributes[i][j].length];
        for (int k = 0; k < nodes[i][j].length; k++) {
          // Each entry restarts the search at the first node of the previous level.
          nodeIndex = 0;
          isFound = true;
          nodes[i][j][k] = new DefaultMutableTreeNode(new DefaultHelperNodeModel(
              nodeAttributes[i][j][k][0], nodeAttributes[i][j][k][1],
              nodeAttributes[i][j][k][2]));
          // attach the node to the previous-level node whose name matches its parent name
          while (isFound) {
            // Compares the previous-level node name with this entry's parent name, ignoring case,
            // and stops at the first match. Example: entry {"help", "Intro", "intro.html"}
            // attaches under a root named "Help". If nothing matches, nodeIndex runs past the
            // array and the exception ends initialization. For level 1, any index above 0 does so,
            // because level 0 has only one node.
            if (nodeAttributes[i][j - 1][nodeIndex][1].equalsIgnoreCase(
                nodeAttributes[i][j][k][0])) {
              nodes[i][j - 1][nodeIndex].add(nodes[i][j][k]);
              isFound = false;
              continue;
            }
            nodeIndex++;
          }
        }
      }
      defaultTreeModel[i] = new DefaultTreeModel(nodes[i][0][0]);
      helpTree[i] = new JTree(defaultTreeModel[i]);
      // One renderer instance is shared by every tab's tree.
      helpTree[i].setCellRenderer(helperNodeRenderer);
      helpTree[i].setShowsRootHandles(true);
      helpTree[i].setEditable(false);
      helpTree[i].getSelectionModel().setSelectionMode(
          TreeSelectionModel.SINGLE_TREE_SELECTION);

      // Every tree reports to the same handler, which reads the tree of the current tab.
      helpTree[i].addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent e) {
          helpTree_valueChanged(e);
        }
      });

      treeViewScrollpane[i] = new JScrollPane(helpTree[i]);
      treeViewScrollpane[i].setVerticalScrollBarPolicy(JScrollPane.
          VERTICAL_SCROLLBAR_ALWAYS);
      treeViewScrollpane[i].setViewportBorder(BorderFactory.
                                              createEtchedBorder());
      treeViewScrollpane[i].setPreferredSize(new Dimension(270, 328));

      treeViewTabbedpane.add(treeViewScrollpane[i], tabNames[i]);
    }

    treeViewTabbedpane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        tabIndex = treeViewTabbedpane.getSelectedIndex();
      }
    });

    treeViewTabbedpane.setSelectedComponent(treeViewScrollpane[0]);
    // Replaces the JTextPane made at field initialization. The hyperlink listener reads the field
    // when a link fires, so it acts on this pane.
    helpTextpane = new JEditorPane();
    helpTextpane.setBackground(Color.white);
    helpTextpane.setBorder(BorderFactory.createEtchedBorder());
    helpTextpane.setFont(new Font("SansSerif", Font.BOLD, 12));

    helpTextpane.setEditable(false);
    helpTextpane.addHyperlinkListener(createHyperLinkListener());

    // The cast relies on the root pane's default content pane being a JPanel.
    contentPane = (JPanel)this.getContentPane();
    contentPane.setLayout(new BorderLayout());
    this.setSize(new Dimension(750, 500));
    this.setTitle("Help");

    this.setJMenuBar(helpFrameMenuBar);
    contentPane.setPreferredSize(new Dimension(600, 500));
    fileMenu.setText("File");
    exitItem.setText("Exit");
    htmlItem.setText("Html Processor");
    exitItem.addActionListener(new
                               ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuFileExit_actionPerformed(e);
      }
    });

    htmlItem.addActionListener(new
                               ActionListener() {
      public void actionPerformed(ActionEvent e) {
        htmlProcessor_actionPerformed(e);
      }
    });

    helpFrameMenuBar.add(fileMenu);
    fileMenu.add(htmlItem);
    fileMenu.add(exitItem);
    // The trees sit on the left, and the page fills the remaining centre.
    contentPane.add(treeViewTabbedpane, BorderLayout.WEST);
    helpTextScrollpane = new JScrollPane(helpTextpane);
    contentPane.add(helpTextScrollpane, BorderLayout.CENTER);
  } //End of helpFrameInitialize()

  /**
   * Closes only this internal frame.
   */
  private void menuFileExit_actionPerformed(ActionEvent e) {
    dispose();
  }

  /**
   * Opens a new HtmlProcessor window each time the item is chosen and centres it on screen.
   */
  public void htmlProcessor_actionPerformed(ActionEvent e) {
    htmlProcessor = new HtmlProcessor();
    screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    frameSize = htmlProcessor.getSize();
    // The clamped size only feeds the position, and the window itself is not resized. Example: a
    // 1920x1080 screen and an 800x600 window give location (560, 240).
    if(frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
    }
    if(frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
    }
    htmlProcessor.setLocation( (screenSize.width - frameSize.width) / 2,
                              (screenSize.height - frameSize.height) / 2);
    // The window's close button then does nothing by itself, so closing is left to HtmlProcessor's
    // own code.
    htmlProcessor.setDefaultCloseOperation(HtmlProcessor.DO_NOTHING_ON_CLOSE);
    htmlProcessor.setVisible(true);
  }

  public void helpTree_valueChanged(TreeSelectionEvent e) {
    // Asks the tree of the current tab. A null path component, as when a selection is cleared,
    // ends the handler.
    selectedNode = (DefaultMutableTreeNode)helpTree[tabIndex].
        getLastSelectedPathComponent();
    if (selectedNode == null) {
      return;
    }
    selectedNodeModel = (DefaultHelperNodeModel)selectedNode.getUserObject();
    helpTextpane.setContentType("text/html");
    helpTextpane.setEditable(false);
    // Nodes without a file name leave the previous page on screen. Example: fileDirectory
    // "file:/opt/help/" and file "intro.html" load "file:/opt/help/intro.html".
    url = null;
    if (selectedNodeModel.htmlFileName != null) {
      try {
        url = new URL(this.fileDirectory + selectedNodeModel.htmlFileName);
        helpTextpane.setPage(url);
      }
      catch (MalformedURLException ex) {
        System.out.println("The URL can not be found");
      }
      catch (IOException ioex) {
        System.out.println("The web page can not be found");
      }
    }

  }

  public HyperlinkListener createHyperLinkListener() {
    return new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks act; entering and leaving a link are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
          // Links that target a frame are handed to the HTML document, so only that frame changes;
          // other links replace the whole page.
          if (e instanceof HTMLFrameHyperlinkEvent) {
            ( (HTMLDocument)helpTextpane.getDocument()).
                processHTMLFrameHyperlinkEvent(
                (HTMLFrameHyperlinkEvent)e);
          }
          else {
            try {
              helpTextpane.setPage(e.getURL());
            }
            catch (IOException ioe) {
              System.out.println("IOE: " + ioe);
            }
          }
        }
      }
    };
  }

  /**
   * Package-private switch for dragging text out of the help pane.
   */
  void updateDragEnabled(boolean dragEnabled) {
    helpTextpane.setDragEnabled(dragEnabled);
  }

  /**
   * Copies the three outer array levels, so replacing entries in the caller's outer arrays does
   * not change this copy, but each triple is still the caller's own array.
   */
  private void setNodeAttributes(String[][][][] nodeAttributes) {
    if (nodeAttributes != null) {
      this.nodeAttributes = new String[nodeAttributes.length][][][];
      for (int i = 0; i < nodeAttributes.length; i++) {
        this.nodeAttributes[i] = new String[nodeAttributes[i].length][][];
        for (int j = 0; j < nodeAttributes[i].length; j++) {
          this.nodeAttributes[i][j] = new String[nodeAttributes[i][j].length][];
          for (int k = 0; k < nodeAttributes[i][j].length; k++) {
            this.nodeAttributes[i][j][k] = nodeAttributes[i][j][k];
          }
        }
      }
    }
    else {
      this.nodeAttributes = null;
    }
  }

  /**
   * For example, with user.dir "/opt/app" this returns "file:/opt/app/help/doc/javastatsoft/". It
   * uses the platform separator, unlike the "/" that the constructor with a directory adds.
   */
  private String getDefaultFileDirectory() {
    return "file:" + System.getProperty("user.dir") + fileSeparator + "help" +
        fileSeparator + "doc" + fileSeparator + "javastatsoft" + fileSeparator;
  }

}
