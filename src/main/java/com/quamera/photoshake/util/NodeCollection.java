/*
 * A NodeList backed by a growable Vector, filled with add and read by index; XmlUtil.selectNodes
 * returns one.
 */
package com.quamera.photoshake.util;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class NodeCollection implements NodeList
{

  private Vector nodes;

  public NodeCollection()
  {
    nodes = new Vector();
  }

  /**
   * Null entries are accepted and kept.
   */
  public final void add(Node node)
  {
    nodes.add(node);
  }

  public final int getLength()
  {
    return nodes.size();
  }

  public final Node item(int i)
  {
    return (Node)nodes.elementAt(i);
  }
}
