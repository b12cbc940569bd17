/*
 * A plain window whose only menu is File > Exit. The constructor builds the menu through jbInit
 * and prints any exception instead of throwing it, so construction always returns a frame.
 */
package htmlprocessor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The window that the help frame's File > Html Processor item opens. Its File > Exit closes this
 * window only, since the host program that holds the help frame goes on running.
 */
public class HtmlProcessor
    extends JFrame {

  private JMenuBar processorMenuBar = new JMenuBar();
  private JMenu fileMenu = new JMenu();
  private JMenuItem exitItem = new JMenuItem();

  public HtmlProcessor() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setTitle("Html Processor");
    // The window is only sized here; where it appears on screen is left to whoever shows it.
    this.setSize(new Dimension(800, 600));
    fileMenu.setText("File");
    exitItem.setText("Exit");
    exitItem.addActionListener(new HtmlProcessor_Exit_actionAdapter(this));
    fileMenu.add(exitItem);
    processorMenuBar.add(fileMenu);
    this.setJMenuBar(processorMenuBar);
  }

  void Exit_actionPerformed(ActionEvent e) {
    // dispose releases this window alone, so the help frame that opened it and the host program
    // stay open.
    dispose();
  }
}
