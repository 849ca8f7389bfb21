/*
 * Parses XML text with a pull parser into a tree of nodes that each hold a name, the text, a
 * parent and children; attributes are not kept. Queries take slash paths whose first segment must
 * match the root's name, where a segment starting with "*" matches any name. Paths are resolved
 * recursively one segment at a time by XmlTreeNode.getNodes and setNodes. Value reads and writes
 * act on every matching node. Sub-trees handed out as XmlTree objects are deep copies, except in
 * setChildNodes, which inserts the given roots directly. getInnerHtmlString writes a node back out
 * as tag text.
 */
package com.almezo.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlTree
{
    /**
     * Stays null when the input has no start tag, or when the path given to the copy constructor
     * matched nothing.
     */
    private XmlTreeNode xmlRootNode = null;

    /**
     * A parsed root is required; a null root throws NullPointerException.
     */
    public String getRootNodeName()
    {
        return xmlRootNode.name;
    }

    public boolean isEmpty()
    {
        // A root with neither children nor text also counts as empty.
        return xmlRootNode == null || (xmlRootNode.children.size() == 0 && xmlRootNode.data == null);
    }

    public String getInnerHtmlString()
    {
        return xmlRootNode.getInnerHtmlString();
    }

    /**
     * Returns the first match's text, or null when nothing matches; a match without text also
     * gives null.
     */
    public String getNodeValue(String path)
    {
        ArrayList<String> values = getNodeValues(path);

        if (values != null && values.size() > 0)
        {
            return values.get(0);
        }

        return null;
    }

    public void setNodeValue(String path, String newData)
    {
        // Every node the path matches gets the same text, and a path that matches nothing changes
        // nothing.
        for (XmlTreeNode node : xmlRootNode.getNodes(path))
        {
            node.setData(newData);
        }
    }

    /**
     * The list has one entry per matching node, in document order, and entries are null for nodes
     * without text.
     */
    public ArrayList<String> getNodeValues(String path)
    {
        ArrayList<XmlTreeNode> nodes = xmlRootNode.getNodes(path);
        ArrayList<String> values = new ArrayList<String>();

        for (XmlTreeNode n : nodes)
        {
            values.add(n.getData());
        }
        return values;
    }

    private XmlTreeNode getNode(String path)
    {
        ArrayList<XmlTreeNode> nodes = xmlRootNode.getNodes(path);

        if (nodes != null && nodes.size() > 0)
        {
            return nodes.get(0);
        }

        return null;
    }

    private ArrayList<XmlTreeNode> getNodes(String path)
    {
        if (xmlRootNode == null)
        {
            return null;
        }

        return xmlRootNode.getNodes(path);
    }

    private void setNodes(String path, ArrayList<XmlTreeNode> newData)
    {
        if (xmlRootNode != null)
        {
            xmlRootNode.setNodes(path, newData);
        }
    }

    /**
     * The given trees' root nodes are used as they are, not copied, and their parent fields are
     * not updated. If the path matches several nodes, they all receive the same list instance.
     */
    public void setChildNodes(String path, ArrayList<XmlTree> newNodes)
    {
        ArrayList<XmlTreeNode> setNodes = new ArrayList<XmlTreeNode>();

        for (XmlTree tree : newNodes)
        {
            setNodes.add(tree.xmlRootNode);
        }

        setNodes(path, setNodes);
    }

    /**
     * Returns null, not an empty list, when nothing matches; each returned tree is a deep copy of
     * its match.
     */
    public ArrayList<XmlTree> getXmlNodes(String path)
    {
        ArrayList<XmlTreeNode> nodes = getNodes(path);

        ArrayList<XmlTree> xmlNodes = null;

        if (nodes != null && nodes.size() > 0)
        {
            xmlNodes = new ArrayList<XmlTree>();

            for (XmlTreeNode n : nodes)
            {
                xmlNodes.add(new XmlTree(n));
            }
        }

        return xmlNodes;
    }

    public XmlTree(String xmlString)
    {
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName gives the local name without a prefix.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();

            XmlTreeNode currentNode = null;
            XmlTreeNode newNode = null;

            // The first start tag becomes the root; later start tags attach to the element
            // currently open, and an end tag whose name matches that element moves back up to its
            // parent.
            while (eventType != XmlPullParser.END_DOCUMENT)
            {



                if (eventType == XmlPullParser.START_TAG)
                {
                    String nodeName = xpp.getName();

                    newNode = new XmlTreeNode();
                    newNode.setName(nodeName);

                    if (xmlRootNode == null)
                    {
                        xmlRootNode = newNode;
                    }
                    else
                    {
                        currentNode.addChild(newNode);
                    }

                    currentNode = newNode;
                }
                else if(eventType == XmlPullParser.TEXT)
                {
                    // Overwrites the data with each text event, so only the last text chunk of an
                    // element is kept; text after the element's end tag is skipped.
                    if (newNode == currentNode)
                    {
                        newNode.setData(xpp.getText());
                    }
                }
                else if(eventType == XmlPullParser.END_TAG)
                {
                    String nodeName = xpp.getName();

                    if (nodeName.equals(currentNode.getName()))
                    {
                        currentNode = currentNode.getParent();
                    }
                }

                eventType = xpp.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        Log.v("XmlTree", "Finished");
    }

    /**
     * Copies the first node the path matches in baseTree; baseTree must have a root.
     */
    public XmlTree(XmlTree baseTree, String path)
    {
        XmlTreeNode node = baseTree.getNode(path);

        if (node != null)
        {
            xmlRootNode = node.copyTree();
        }
    }

    public XmlTree(XmlTreeNode baseNode)
    {
        xmlRootNode = baseNode.copyTree();
    }

    /**
     * Non-static inner class, so each node also holds a reference to its enclosing XmlTree.
     */
    private class XmlTreeNode
    {
        private String name;
        private String data;
        private XmlTreeNode parent;
        /**
         * Parsed nodes use a LinkedList, while copies use an ArrayList.
         */
        private List<XmlTreeNode> children = new LinkedList<XmlTreeNode>();

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getData()
        {
            return data;
        }

        public void setData(String data)
        {
            this.data = data;
        }

        public XmlTreeNode getParent()
        {
            return parent;
        }

        // Sets the parent node
        public void setData(XmlTreeNode parent)
        {
            this.parent = parent;
        }

        private XmlTreeNode copyTree() {
            return copyTree(null);
        }

        /**
         * Recursive deep copy in which each copied child gets the new node as its parent; the
         * copy's root has a null parent.
         */
        private XmlTreeNode copyTree(XmlTreeNode newParent)
        {
            XmlTreeNode newNode = new XmlTreeNode();

            newNode.name = this.name;
            newNode.parent = newParent;
            newNode.data = this.data;

            newNode.children = new ArrayList<XmlTreeNode>();

            Iterator<XmlTreeNode> iter = children.iterator();

            while (iter.hasNext())
            {
                XmlTreeNode child = iter.next();

                newNode.children.add(child.copyTree(newNode));
            }

            return newNode;
        }

        public XmlTreeNode()
        {
        }

        public XmlTreeNode(String name, String data)
        {
            this();

            setName(name);
            setData(data);
        }

        public XmlTreeNode addChild(String name, String data)
        {
            XmlTreeNode n = new XmlTreeNode(name, data);

            return addChild(n);
        }

        /**
         * Links both ways, setting the child's parent and appending it to this node's children.
         */
        public XmlTreeNode addChild(XmlTreeNode newChild)
        {
            newChild.parent = this;

            children.add(newChild);

            return newChild;
        }

        /**
         * Example: the path "/a/b/c" on node a is stripped to "a/b/c"; a matches, and each child
         * named b receives "/b/c", which it resolves the same way. The last segment returns the
         * node itself.
         */
        public ArrayList<XmlTreeNode> getNodes(String path)
        {
            ArrayList<XmlTreeNode> nodes = new ArrayList<XmlTreeNode>();
            int arrayRef = -1;

            if (path.startsWith("/"))
            {
                path = path.substring(1);
            }

            // Read the first name/value
            String[] names = path.split("/");
            String name = names[0];
            boolean nameAny = name.startsWith("*");

            // Check for array referencing
            if (name.contains("[") && name.contains("]"))
            {
                String index = name.substring(name.indexOf("[") + 1, name.indexOf("]"));

                arrayRef = Integer.parseInt(index);
            }

            if (nameAny || getName().equals(names[0]))
            {
                if (names.length > 1)
                {
                    boolean nextnameAny = names[1].startsWith("*");

                    Iterator<XmlTreeNode> iter = children.iterator();

                    while (iter.hasNext())
                    {
                        if (arrayRef != -1 && nodes.size() >= arrayRef)
                        {
                            break;
                        }

                        XmlTreeNode child = iter.next();

                        if (nextnameAny || child.getName().equals(names[1]))
                        {
                            ArrayList<XmlTreeNode> childNodes = child.getNodes(path.substring(path.indexOf("/")));

                            nodes.addAll(childNodes);
                        }
                    }
                }
                else
                {
                    nodes.add(this);
                    return nodes;
                }
            }

            return nodes;
        }

        /**
         * Resolves the path like getNodes, but at the last segment it replaces that node's child
         * list with newNodes.
         */
        public void setNodes(String path, ArrayList<XmlTreeNode> newNodes)
        {
            if (path.startsWith("/"))
            {
                path = path.substring(1);
            }

            // Read the first name/value
            String[] names = path.split("/");
            boolean nameAny = names[0].startsWith("*");

            if (nameAny || getName().equals(names[0]))
            {
                if (names.length > 1)
                {
                    boolean nextnameAny = names[1].startsWith("*");

                    Iterator<XmlTreeNode> iter = children.iterator();

                    while (iter.hasNext())
                    {
                        XmlTreeNode child = iter.next();

                        if (nextnameAny || child.getName().equals(names[1]))
                        {
                            child.setNodes(path.substring(path.indexOf("/")), newNodes);
                        }
                    }
                }
                else
                {
                    children = newNodes;
                }
            }
        }

        public String getInnerHtmlString() {
            ArrayList<XmlTreeNode> nodes = getNodes("/*");
            String str = "";

            if (nodes != null && nodes.size() > 0) {
                for (XmlTreeNode node : nodes) {
                    // A node with children is written as its tag around the children's output, and
                    // its own text is not written. A leaf is written as <n>text</n>, or <n/> when
                    // it has no text. For example, a with children b holding "x" and an empty c
                    // gives <a><b>x</b><c/></a>.
                    if (node.children != null && node.children.size() > 0) {
                        str += "<" + name + ">";

                        for (XmlTreeNode subNode : node.children)
                        {
                            str += subNode.getInnerHtmlString();
                        }

                        str += "</" + name + ">";
                    } else {
                        if (node.data != null) {
                            str += "<" + node.name + ">" + node.data + "</" + node.name + ">";
                        } else {
                            str += "<" + node.name + "/>";
                        }
                    }
                }
            } else
            {
                str = data;
            }
            return str;
        }
    }
}
