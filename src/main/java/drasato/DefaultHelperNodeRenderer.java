/*
 * Draws help-tree nodes with open, closed and leaf icons loaded as classpath resources. The
 * leading "/" makes each path absolute on the classpath. The paths are also kept in public fields,
 * but changing those fields does not reload the icons after construction.
 */
package drasato;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DefaultHelperNodeRenderer
    extends DefaultTreeCellRenderer {

  public String openImagePath;
  public String closeImagePath;
  public String leafImagePath;

  public DefaultHelperNodeRenderer(String openImagePath, String closeImagePath, String leafImagePath) {
    this.setOpenIcon(new ImageIcon(this.getClass().getResource(openImagePath)));
    this.setClosedIcon(new ImageIcon(this.getClass().getResource(closeImagePath)));
    this.setLeafIcon(new ImageIcon(this.getClass().getResource(leafImagePath)));

    this.openImagePath = openImagePath;
    this.closeImagePath = closeImagePath;
    this.leafImagePath = leafImagePath;
  }

  /**
   * Uses the icons bundled under /drasato/resources.
   */
  public DefaultHelperNodeRenderer() {
    this("/drasato/resources/OPENED.GIF",
                    "/drasato/resources/CLOSED.GIF",
                   "/drasato/resources/LEAF.GIF");
  }
}
