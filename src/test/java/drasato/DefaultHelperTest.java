/*
 * JUnit tests build DefaultHelper frames from a small table over pages written into a fresh
 * temporary folder before each test. Clicks and selections go through invokeAndWait, so each
 * assertion sees the finished event-thread work. The find helper walks the component tree, select
 * picks a tree node by its label, and waitForText polls because pages load in the background.
 */
package drasato;

import static org.junit.Assert.*;

import htmlprocessor.HtmlProcessor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the help frame's jobs through the real classes; needs a display (xvfb-run -a). */
public class DefaultHelperTest {

  /**
   * The rule gives each test its own empty folder and removes it afterwards, and dir keeps that
   * folder's absolute path.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private String dir;

  /** Two tabs: "Guide" (root, two levels, a node without a page, one whose page is missing). */
  private static final String[][][][] TABLE = {
      { { {null, "Guide", "a.html"}},
        { {"guide", "Second", "b.html"}, {"GUIDE", "Section", null}},
        { {"Section", "Missing", "none.html"}}},
      { { {null, "About", "c.html"}}}};

  @Before
  public void writePages() throws Exception {
    dir = tmp.getRoot().getAbsolutePath();
    // a.html links to b.html for the link test. none.html is never written, so the "Missing" node
    // points at a page that does not exist.
    writePage(new File(dir, "a.html"), "Page A <a href=\"b.html\">next</a>");
    writePage(new File(dir, "b.html"), "Page B");
    writePage(new File(dir, "c.html"), "Page C");
  }

  @Test
  public void severalTabTableBuildsTabsTreesIconsAndMenu() throws Exception {
    DefaultHelper helper = twoTabHelper();
    // find lists components depth first in child order, so index 0 is the outermost tabbed pane
    // and the first tree belongs to the first tab.
    JTabbedPane tabs = find(helper, JTabbedPane.class).get(0);
    assertEquals(2, tabs.getTabCount());
    assertEquals("About", tabs.getTitleAt(1));
    JTree tree = find(helper, JTree.class).get(0);
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
    assertEquals("Guide", root.toString());
    // Rows whose parents are "guide" and "GUIDE" both hang under the root "Guide", so parent
    // labels match without regard to case, which gives two children.
    assertEquals(2, root.getChildCount());
    // Child 1 is "Section", and its own child "Missing" comes from the third level.
    assertEquals("Missing", root.getChildAt(1).getChildAt(0).toString());
    ImageIcon leaf = (ImageIcon) ((DefaultHelperNodeRenderer) tree.getCellRenderer()).getLeafIcon();
    assertEquals(16, leaf.getIconWidth());
    JMenu file = helper.getJMenuBar().getMenu(0);
    assertEquals("File", file.getText());
    // The item order checked here, Html Processor at 0 and Exit at 1, is what later tests rely on
    // when they click by index.
    assertEquals("Html Processor", file.getItem(0).getText());
    assertEquals("Exit", file.getItem(1).getText());
  }

  @Test
  public void oneTabTableBuildsOneTab() {
    // The one-tab form takes a single tab's three-level slice and one name instead of arrays of
    // them.
    DefaultHelper helper = new DefaultHelper(TABLE[1], "About", dir);
    JTabbedPane tabs = find(helper, JTabbedPane.class).get(0);
    assertEquals(1, tabs.getTabCount());
    assertEquals("About", tabs.getTitleAt(0));
  }

  @Test
  public void factoriesBuildFramesOfEveryForm() {
    // A frame built with no arguments serves as a factory. Its createHelperFrame forms, with and
    // without a folder, must give the tab counts listed below in the same order.
    HelperFrameInterface factory = new DefaultHelper();
    JInternalFrame[] frames = {
        factory.createHelperFrame(TABLE, new String[] {"Guide", "About"}, dir),
        factory.createHelperFrame(TABLE, new String[] {"Guide", "About"}),
        new DefaultHelper().createHelperFrame(TABLE[1], "About", dir),
        new DefaultHelper().createHelperFrame(TABLE[1], "About")};
    int[] tabCounts = {2, 2, 1, 1};
    for (int i = 0; i < frames.length; i++) {
      assertEquals(tabCounts[i], find(frames[i], JTabbedPane.class).get(0).getTabCount());
    }
  }

  @Test
  public void selectingNodesShowsPagesAndKeepsThePageOtherwise() throws Exception {
    DefaultHelper helper = twoTabHelper();
    JEditorPane pane = find(helper, JEditorPane.class).get(0);
    JTree tree = find(helper, JTree.class).get(0);
    select(tree, "Second");
    waitForText(pane, "Page B");
    // No file name, then a missing page: neither replaces page B.
    select(tree, "Section");
    select(tree, "Missing");
    assertTrue(pane.getText().contains("Page B"));
    select(tree, "Guide");
    waitForText(pane, "Page A");
    // A label edited and confirmed leaves its node selectable.
    SwingUtilities.invokeAndWait(() -> {
      tree.startEditingAtPath(tree.getPathForRow(1));
      tree.stopEditing();
    });
    select(tree, "Guide");
    select(tree, "Second");
    waitForText(pane, "Page B");
  }

  @Test
  public void withoutDirectoryPagesLoadFromTheDefaultFolder() throws Exception {
    String userDir = System.getProperty("user.dir");
    // The default folder is worked out from user.dir, so pointing user.dir at the temporary folder
    // keeps the pages there. The finally block restores it for the other tests.
    System.setProperty("user.dir", dir);
    try {
      Method folder = DefaultHelper.class.getDeclaredMethod("getDefaultFileDirectory");
      folder.setAccessible(true);
      // The method is private and is called by reflection. Its first five characters are dropped
      // to leave a plain path, which must lie under help/doc.
      File pages = new File(((String) folder.invoke(new DefaultHelper())).substring(5));
      assertTrue(pages.getPath().startsWith(new File(dir, "help/doc").getPath()));
      pages.mkdirs();
      writePage(new File(pages, "c.html"), "Default C");
      // This frame gets no folder, so c.html can only come from the default folder written just
      // above.
      JInternalFrame helper = new DefaultHelper().createHelperFrame(TABLE[1], "About");
      select(find(helper, JTree.class).get(0), "About");
      waitForText(find(helper, JEditorPane.class).get(0), "Default C");
    }
    finally {
      System.setProperty("user.dir", userDir);
    }
  }

  @Test
  public void switchingTabsShowsTheShownTreesNode() throws Exception {
    DefaultHelper helper = twoTabHelper();
    JTabbedPane tabs = find(helper, JTabbedPane.class).get(0);
    SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
    // The second tree is chosen after switching tabs, and the first editor pane must then show
    // that tree's page.
    select(find(helper, JTree.class).get(1), "About");
    waitForText(find(helper, JEditorPane.class).get(0), "Page C");
  }

  @Test
  public void followingALinkShowsTheLinkedPage() throws Exception {
    DefaultHelper helper = twoTabHelper();
    JEditorPane pane = find(helper, JEditorPane.class).get(0);
    select(find(helper, JTree.class).get(0), "Guide");
    waitForText(pane, "Page A");
    // The link is resolved against the shown page's URL, as the anchor in a.html is. Firing an
    // ACTIVATED event stands for a click on it.
    URL link = new URL(pane.getPage(), "b.html");
    SwingUtilities.invokeAndWait(() -> pane.fireHyperlinkUpdate(
        new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link)));
    waitForText(pane, "Page B");
  }

  @Test
  public void fileExitClosesTheHelpFrame() throws Exception {
    DefaultHelper helper = twoTabHelper();
    SwingUtilities.invokeAndWait(() -> helper.getJMenuBar().getMenu(0).getItem(1).doClick());
    // isClosed being true shows that Exit closes the internal help frame, and the JVM keeps
    // running for the next tests.
    assertTrue(helper.isClosed());
  }

  @Test
  public void htmlProcessorOpensCentredAndItsExitClosesOnlyIt() throws Exception {
    DefaultHelper helper = twoTabHelper();
    SwingUtilities.invokeAndWait(() -> helper.getJMenuBar().getMenu(0).getItem(0).doClick());
    HtmlProcessor processor = null;
    // getFrames also returns windows disposed in earlier tests, so only a visible HtmlProcessor
    // counts.
    for (Frame frame : Frame.getFrames()) {
      if (frame instanceof HtmlProcessor && frame.isVisible()) {
        processor = (HtmlProcessor) frame;
      }
    }
    assertNotNull(processor);
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = processor.getSize();
    // Centring is expected: on a screen 1920 wide an 800-wide window sits at x = 560. Math.min
    // keeps an oversized window at 0.
    assertEquals((screen.width - Math.min(size.width, screen.width)) / 2, processor.getX());
    assertEquals((screen.height - Math.min(size.height, screen.height)) / 2, processor.getY());
    JMenuItem exit = processor.getJMenuBar().getMenu(0).getItem(0);
    assertEquals("Exit", exit.getText());
    SwingUtilities.invokeAndWait(exit::doClick);
    assertFalse(processor.isDisplayable());
    assertFalse(helper.isClosed());
  }

  @Test
  public void missingParentIsPrintedAndLeavesTheFramePartlyBuilt() {
    // "Nobody" matches no label on the level above, so building fails partway.
    String[][][][] table = {{ { {null, "Guide", "a.html"}}, { {"Nobody", "Orphan", "b.html"}}}};
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // System.err is swapped for a buffer so the printed stack trace can be checked, and it is
    // restored in finally even if construction throws.
    System.setErr(new PrintStream(printed, true));
    DefaultHelper helper;
    try {
      helper = new DefaultHelper(table, new String[] {"Guide"}, dir);
    }
    finally {
      System.setErr(err);
    }
    assertTrue(printed.toString().contains("ArrayIndexOutOfBoundsException"));
    // The exception is printed rather than thrown, and the frame is left without a menu bar or any
    // tree.
    assertNull(helper.getJMenuBar());
    assertTrue(find(helper, JTree.class).isEmpty());
  }

  private DefaultHelper twoTabHelper() {
    return new DefaultHelper(TABLE, new String[] {"Guide", "About"}, dir);
  }

  private static void writePage(File file, String body) throws Exception {
    // Each page body is wrapped in a minimal html document and written as UTF-8.
    Files.write(file.toPath(), ("<html><body>" + body + "</body></html>").getBytes("UTF-8"));
  }

  private static <T> List<T> find(Container parent, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : parent.getComponents()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Container) {
        found.addAll(find((Container) child, type));
      }
    }
    return found;
  }

  /**
   * The search runs breadth first from the root, and the first label that matches wins. The
   * selection is set on the event thread so the tree's listeners run there, and a missing label
   * fails the test.
   */
  private static void select(JTree tree, String name) throws Exception {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
    for (Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements(); ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if (node.toString().equals(name)) {
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(node.getPath())));
        return;
      }
    }
    fail("no node " + name);
  }

  /** Pages load in the background: waits up to ten seconds for the text to show. */
  private static void waitForText(JEditorPane pane, String text) throws Exception {
    // A one-slot array lets the lambda hand the text back from the event thread.
    String[] shown = new String[1];
    // The text is polled every 50 ms until the deadline, and on timeout the test fails with the
    // last text seen.
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
      SwingUtilities.invokeAndWait(() -> shown[0] = pane.getText());
      if (shown[0].contains(text)) {
        return;
      }
      Thread.sleep(50);
    }
    fail("page never showed " + text + ": " + shown[0]);
  }
}
