/*
 * Fills a Swing tree with one branch per class path entry, each branch listing the top-level
 * classes found by walking a folder or reading a jar's entries. The user's selection becomes a
 * sorted, comma-separated list of class names, and such a list can select nodes again. The paths
 * vector records each entry that got a branch; it guards against duplicates and feeds
 * getSaneClasspath. Class leaves are told apart from branches by getAllowsChildren being false,
 * not by having no children.
 */
package com.lantelio.java2com;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree of the classes found in the jars and folders of the class path, one branch each; the
 * classes under the selected nodes are the ones to analyse.
 */
class ClassTreeViewPanel extends JPanel {
    private DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private DefaultTreeModel model = new DefaultTreeModel(root);
    private JTree tree = new JTree(model);
    private Vector paths = new Vector();

    ClassTreeViewPanel() {
        super(new BorderLayout());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        add(new JScrollPane(tree));
    }

    void addJar(String path, String label) {
        addPath(path, label);
    }

    /** Adds a branch with the classes of the folder or jar. */
    void addPath(String path, String label) {
        // A path already shown is skipped, so adding it again duplicates neither the branch nor
        // the class path entry.
        if (paths.contains(path))
            return;
        // The TreeSet sorts the names and drops repeats, so leaves appear in alphabetical order.
        TreeSet names = new TreeSet();
        File file = new File(path);
        try {
            if (file.isDirectory()) {
                Path base = file.toPath();
                try (Stream<Path> files = Files.walk(base)) {
                    // Folder entries are made relative to the folder and use '/' so they read like
                    // jar entry names; the folder itself becomes an empty name, which the .class
                    // test below drops.
                    for (Iterator i = files.iterator(); i.hasNext();)
                        names.add(base.relativize((Path) i.next()).toString().replace(File.separatorChar, '/'));
                }
            } else if (file.isFile()) {
                try (ZipFile zip = new ZipFile(file)) {
                    for (Enumeration e = zip.entries(); e.hasMoreElements();)
                        names.add(((ZipEntry) e.nextElement()).getName());
                }
            } else {
                // A path that is neither a folder nor a file gets no branch and is not recorded.
                return;
            }
        } catch (Exception e) {
            // Any failure while reading the folder or jar drops the whole entry without a message.
            return;
        }
        DefaultMutableTreeNode branch = new DefaultMutableTreeNode(label);
        for (Iterator i = names.iterator(); i.hasNext();) {
            String name = (String) i.next();
            // Only top-level classes become leaves: com/x/Foo.class becomes com.x.Foo, with 6
            // being the length of ".class", while com/x/Foo$1.class and module-info.class are
            // skipped. The false marks each one as a class leaf.
            if (name.endsWith(".class") && name.indexOf('$') == -1 && name.indexOf('-') == -1)
                branch.add(new DefaultMutableTreeNode(name.substring(0, name.length() - 6).replace('/', '.'), false));
        }
        paths.addElement(path);
        root.add(branch);
        // Without reload the JTree would not show the new branch.
        model.reload();
    }

    /** The jars and folders added that exist. */
    String[] getSaneClasspath() {
        Vector sane = new Vector();
        for (Enumeration e = paths.elements(); e.hasMoreElements();) {
            String path = (String) e.nextElement();
            // Entries deleted from disk since they were added are left out.
            if (new File(path).exists())
                sane.addElement(path);
        }
        return (String[]) sane.toArray(new String[0]);
    }

    String getSaneClasspathString() {
        return String.join(File.pathSeparator, getSaneClasspath());
    }

    /** Replaces the branches with those of the entries of the class path text. */
    void setClasspath(String classpath) {
        root.removeAllChildren();
        paths.removeAllElements();
        // StringTokenizer skips empty tokens, so doubled separators add nothing.
        StringTokenizer st = new StringTokenizer(classpath.trim(), File.pathSeparator);
        while (st.hasMoreTokens()) {
            String path = st.nextToken();
            addPath(path, path);
        }
        // This reload repaints the cleared tree even when no entry could be added.
        model.reload();
    }

    String getSelectedClassesCommaSeparatedList() {
        TreeSet names = new TreeSet();
        TreePath[] selected = tree.getSelectionPaths();
        for (int i = 0; selected != null && i < selected.length; i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selected[i].getLastPathComponent();
            // The depth-first walk includes the selected node and all its descendants, so
            // selecting a jar's branch picks every class under it.
            for (Enumeration e = node.depthFirstEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode leaf = (DefaultMutableTreeNode) e.nextElement();
                if (!leaf.getAllowsChildren())
                    names.add(leaf.getUserObject());
            }
        }
        // With nothing selected the result is an empty string.
        return String.join(",", names);
    }

    /** Selects the classes named in the comma-separated list. */
    void setClassesSelected(String classes) {
        Vector wanted = new Vector();
        // Commas, spaces, tabs and line breaks all separate names, so the output of
        // getSelectedClassesCommaSeparatedList can be fed back here.
        StringTokenizer st = new StringTokenizer(classes, ", \t\r\n");
        while (st.hasMoreTokens())
            wanted.addElement(st.nextToken());
        tree.clearSelection();
        for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            // A class listed under more than one branch is selected in each of them.
            if (!node.getAllowsChildren() && wanted.contains(node.getUserObject())) {
                TreePath path = new TreePath(node.getPath());
                tree.addSelectionPath(path);
                tree.scrollPathToVisible(path);
            }
        }
    }
}
