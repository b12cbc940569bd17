/*
 * Holds one help entry's parent name, node name and HTML file name. toString returns the node
 * name, which is the label a tree shows. The two-argument constructor leaves the file name null,
 * so selecting that node loads no page.
 */
package drasato;

public class DefaultHelperNodeModel {
  public String parentName;
  public  String nodeName;
  public String htmlFileName;
  public DefaultHelperNodeModel(String parentName, String nodeName,
                       String htmlFileName) {
    this.parentName = parentName;
    this.nodeName = nodeName;
    this.htmlFileName = htmlFileName;
  }
  public DefaultHelperNodeModel(String parentName, String nodeName) {
    this.parentName = parentName;
    this.nodeName = nodeName;
  }
  public String getParentName(){
    return parentName;
  }
  public String getNodeName(){
    return nodeName;
  }
  public String getHtmlFileName(){
    return htmlFileName;
  }
  public String toString(){
    return nodeName;
  }
}
