/*
 * Small DOM helpers that parse a string into a Document, walk slash-separated paths of element
 * names with an optional final @attribute, and read text from an element or attribute. selectNode
 * follows one child per step and returns a single node. selectNodes follows the first match at
 * each step but collects every match on the last one. A leading slash starts the walk from the
 * node's owner document.
 */
package com.quamera.photoshake.util;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlUtil {

    public static String getTextValue(Node node)
    {
        String s = null;
        // A null node yields null, as do node types other than attribute and element.
        if(node == null)
        {
        	return s;
        }
        short nodeType = node.getNodeType();
        if(nodeType == Node.ATTRIBUTE_NODE)
        {
            s = node.getNodeValue();
        }
        else
        if(nodeType == Node.ELEMENT_NODE)
        {
            NodeList nodeList = node.getChildNodes();
            if(nodeList.getLength() > 0)
            {
                // Only the first child is checked: <a>hi<b/></a> gives hi, but <a><b/>hi</a> gives
                // null.
                Node child = nodeList.item(0);
                short childType = child.getNodeType();
                if(childType == Node.TEXT_NODE || childType == Node.CDATA_SECTION_NODE)
                {
                    s = child.getNodeValue();
                }
            }
        }
        return s;
    }

    public static Document parseXml(String xml) {

        Document document = null;

        try
        {
            DocumentBuilderFactory factory =
                    DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();

            // getBytes uses the platform default charset; any setup or parse failure returns null.
            document = builder.parse(new ByteArrayInputStream(xml.getBytes()));

        }
        catch(Exception ex)
        {

        }

        return document;
    }

    // Walks a simple slash-separated path; a step with no matching child moves to the last child
    public static Node selectNode(Node node, String xpath)
    {
	    int i = 0;
	    Node retVal = node;
	    String[] parts = xpath.split("/");
	    // A leading slash makes parts[0] empty; a Document has no owner document, so in that case
	    // the walk starts from it unchanged.
	    if (parts[0].length() == 0) {
	        Node ownerDocument = node.getOwnerDocument();
	        if (ownerDocument != null) {
	            retVal = ownerDocument;
	        }
	        i = 1;
	    }
	    for (; i < parts.length; i++) {
	        if (parts[i].startsWith("@")) {
	            // An @ step ends the walk at once; later parts are ignored, and a missing
	            // attribute gives null.
	            retVal = retVal.getAttributes().getNamedItem(parts[i].substring(1));
	            break;
	        } else {
		        Node parent = retVal;
		        NodeList nodes = parent.getChildNodes();
		        int numNodes = nodes.getLength();
		        // If the node has no children, the walk stays on the parent for this step.
		        Node child = parent;
		        for (int j = 0; j < numNodes; j++) {
			        child = nodes.item(j);
			        if (child.getNodeName().equals(parts[i])) {
				        break;
			        }
		        }
		        retVal = child;
	        }
	    }
	    return retVal;
	
    }

    public static NodeList selectNodes(Node node, String xpath)
    {
    	int i = 0;
    	// split drops trailing empty strings, so a trailing slash adds no step, and an empty path
    	// returns an empty list.
    	String[] parts = xpath.split("/");
    	if (parts[0].length() == 0) {
            Node ownerDocument = node.getOwnerDocument();
            if (ownerDocument != null) {
                node = ownerDocument;
            }
            i = 1;
        }
    	NodeCollection nodes = new NodeCollection();
    	for (; i < parts.length; i++) {
			if (parts[i].startsWith("@")) {
				nodes.add(node.getAttributes().getNamedItem(
						parts[i].substring(1)));
				break;
			} else {
				NodeList children = node.getChildNodes();
				int numChildren = children.getLength();
				for (int j = 0; j < numChildren; j++) {
					// node is reassigned for every child examined, so when a middle step finds no
					// match the walk continues from the last child.
					node = children.item(j);
					if (node.getNodeName().equals(parts[i])) {
						// Middle steps stop at the first matching child, while the last step
						// collects every match; for example, /root/item on a root with two item
						// children returns both.
						if (i < parts.length - 1) {
							break;
						} else {
							nodes.add(node);
						}
					}
				}
			}
		}
    	return nodes;
    }
}
