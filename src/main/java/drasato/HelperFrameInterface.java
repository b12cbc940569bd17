/*
 * Factory contract for building a help frame from the four-level node table and tab names, with or
 * without an HTML directory.
 */
package drasato;

import javax.swing.JInternalFrame;

public interface HelperFrameInterface {
  public JInternalFrame createHelperFrame(String[][][][] nodeAttributes,
                                          String[] tabNames,
                                          String fileDirectory);
  public JInternalFrame createHelperFrame(String[][][][] nodeAttributes,
                                          String[] tabNames);
}
