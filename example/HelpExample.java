/*
 * Builds a sample help window. A four-level array lists, for each tab, the levels of its tree, and
 * each row gives a parent label, a node label and a page file name. DefaultHelper is built from
 * that array, the tab names and the absolute path of the example folder, then added to a desktop
 * pane inside a host JFrame.
 */
import java.io.File;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

import drasato.DefaultHelper;

/**
 * Example host program: a window with a desktop pane that holds one help frame, built from a
 * two-tab node table and the pages in this folder.
 */
public class HelpExample {

  public static void main(String[] args) {
    // A null parent marks the tab's root, and a null file name gives a node that shows no page.
    // Each parent names a label on the level above: "Getting started" and "Reference" are on level
    // two, so their rows sit on level three.
    String[][][][] nodeAttributes = {
        { // tab "Guide": a root, then two further levels
        { {null, "Guide", "index.html"}},
        { {"Guide", "Getting started", "start.html"},
          {"Guide", "Reference", null}},
        { {"Getting started", "Links", "links.html"},
          {"Reference", "Menus", "menus.html"}}},
        { // tab "About"
        { {null, "About", "about.html"}}}};
    String[] tabNames = {"Guide", "About"};

    JFrame hostFrame = new JFrame("Help example");
    JDesktopPane desktop = new JDesktopPane();
    hostFrame.setContentPane(desktop);
    hostFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    hostFrame.setSize(900, 650);

    // The relative "example" folder is resolved against the working directory, so the pages are
    // found only when the program starts from the folder that holds it.
    DefaultHelper helper = new DefaultHelper(nodeAttributes, tabNames,
                                             new File("example").getAbsolutePath());
    desktop.add(helper);
    helper.setVisible(true);
    hostFrame.setVisible(true);
  }
}
