/*
 * A Swing frame that lets the user pick classes from a tree of classpath entries, choose an output
 * directory and a library name, and pass these with an option table to Main.writeTypeLib. It also
 * saves and loads those choices as settings files. The constructor fills the static defaultOptions
 * table, builds the layout and menus, and registers this object as the action, item and window
 * listener for its controls before reading settings from settingsDir/settingsFile. actionPerformed
 * routes each event by comparing its source with the button and menu fields. Settings are written
 * as text lines by writeSettingsFile and read back by readSettings, either as an XML tree given to
 * applySettings or as a serialized Settings object whose classes are checked by isSettingsType.
 */
package com.lantelio.java2com;

import com.lantelio.jintegra.Version;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class MainDialog extends JFrame implements ActionListener, WindowListener,
        ItemListener {
    /**
     * Snapshot built by saveSettings; writeSettingsFile reads only from it, so saveSettings must
     * refill it before each write.
     */
    Settings settings = new Settings();
    /**
     * Together with settingsFile, names the file that readSettings and writeSettingsFile open; the
     * load and save choosers overwrite both after a confirmed choice.
     */
    String settingsDir = "";
    String settingsFile = decrypt("");

    JTextField libraryNameField;
    JTextField outputDirField;

    /**
     * Starts as the same object as the static defaultOptions, so any change made before loaded
     * settings replace it is a change to the table shared by every instance; the constructor's
     * puts show up here because they write into that same object.
     */
    Hashtable optionTable = defaultOptions;
    /**
     * Receives the GUID map from loaded settings and is handed to
     * IdlWrapperGenerator.setGuidCache; saving reads the cache back from IdlWrapperGenerator
     * instead of from this field.
     */
    Hashtable typeOptions = new Hashtable();
    Vector extraList = new Vector();

    /**
     * The single place where progress and errors are reported; exceptions appear as their toString
     * text.
     */
    TextField statusField;
    JButton browseButton = new JButton(decrypt(""));

    JButton generateButton = new JButton(Messages.GENERATE);
    JButton quitButton = new JButton(decrypt(""));
    JButton addClasspathButton = new JButton(decrypt(""));

    JMenuItem aboutItem = new JMenuItem(Messages.ABOUT);
    JMenuItem exitItem = new JMenuItem(decrypt(""));

    JMenuItem saveSettingsItem = new JMenuItem(Messages.SAVE_SETTINGS);
    JMenuItem loadSettingsItem = new JMenuItem(Messages.LOAD_SETTINGS);
    JMenuItem namesItem = new JMenuItem(Messages.NAMES);

    JCheckBoxMenuItem verboseItem;
    /**
     * Starts disabled and is enabled once writeSettingsFile succeeds or applySettings runs; only
     * an enabled and selected item makes exit and window close save first.
     */
    JCheckBoxMenuItem saveOnExitItem;
    ClassTreeViewPanel classTree = null;
    /**
     * Directory where the add-classpath chooser opens; it is updated after every use of that
     * chooser, whether approved or cancelled.
     */
    String lastDirectory = "";

    public static void main(String[] args) {

        try {
            // A look-and-feel failure is ignored so the frame still opens with the default look.
            UIManager.setLookAndFeel(decrypt(""));
        } catch (Exception e) {
        }
        ;

        MainDialog dialog = new MainDialog();
        dialog.setTitle(Messages.translate(Messages.MAIN_DIALOG_TITLE, Version.getVersion()));
        // Must run after the constructor's setSize, because centering uses the current frame
        // bounds.
        dialog.centerOnScreen();
        dialog.setVisible(true);
    }

    /**
     * Center on screen.
     */
    private void centerOnScreen() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        Rectangle frameBounds = getBounds();
        // Integer halves of the spare space: a 1920x1080 screen and a 500x400 frame give location
        // (710, 340); a frame larger than the screen gets negative coordinates.
        setLocation((screenSize.width - frameBounds.width) / 2,
                (screenSize.height - frameBounds.height) / 2);
    }

    /**
     * Static, so it is shared by all MainDialog instances; each constructor call puts its keys
     * again, and a put with an equal key replaces the earlier value.
     */
    private static Hashtable defaultOptions = new Hashtable();

    public MainDialog() {
        // Filled here rather than in a static block; since optionTable already refers to this
        // table, these entries become the initial options for generation and saving.
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), "");
        defaultOptions.put(decrypt(""), decrypt(""));
        defaultOptions.put(decrypt(""), decrypt(""));
        defaultOptions.put(decrypt(""), decrypt(""));
        defaultOptions.put(decrypt(""), decrypt(""));
        defaultOptions.put(decrypt(""), decrypt(""));
        defaultOptions.put(decrypt(""), decrypt(""));

        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(decrypt(""))));

        // create the gui
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        JPanel contentPane = new JPanel(new GridBagLayout());

        // A titled border wrapped around 2, 5, 3 and 4 pixels of empty padding on the inside.
        contentPane.setBorder(new CompoundBorder(BorderFactory
                .createTitledBorder(decrypt("")), new EmptyBorder(2, 5, 3, 4)));

        // The class tree spans columns 0 to 2 of row 0 and, with both weights at 1.0, takes all
        // extra space in the panel.
        classTree = new ClassTreeViewPanel();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 3;
        contentPane.add(classTree, constraints);

        String classpath = null;

        try {
            // jar path taken from the resource URL up to the '!' separator
            String cpAsString = new Object().getClass().getResource("")
                    .getFile();
            // Skips the first six characters and stops before '!': a path of
            // "file:/C:/lib/app.jar!/java/lang/" gives "C:/lib/app.jar". Without '!', indexOf
            // returns -1, substring throws, and classpath stays null for the fallback below.
            classpath = cpAsString.substring(6, cpAsString.indexOf('!'));
        } catch (Exception e) {
            // eat
        }

        if (classpath == null) {
            try {
                // Fallback path built from a system property plus a suffix and made absolute; a
                // failure only prints a trace and leaves classpath null.
                classpath = new File(System.getProperty(decrypt("")) + decrypt("")).getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null only when both the resource-based and the property-based attempts failed, in which
        // case no jar is added.
        if (classpath != null) {
            classTree.addJar(classpath, classpath + decrypt(""));
        }

        // An empty path resolves to the JVM's working directory; it is added to the tree and also
        // becomes the default output directory below.
        String currentWorkingDir = new File("").getAbsolutePath();
        classTree.addPath(currentWorkingDir, currentWorkingDir + decrypt(""));

        JPanel classpathPanel = new JPanel(new GridBagLayout());

        addClasspathButton.addActionListener(this);
        classpathPanel.add(addClasspathButton, new GridBagConstraints(0,
                0, 1, 1, 1, 0,
                GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));

        // Glue in row 2 takes the remaining height so the add-classpath button stays at the top of
        // the side panel.
        classpathPanel.add(Box.createVerticalGlue(),
                new GridBagConstraints(0, 2, 1, 1, 1, 1,
                        GridBagConstraints.SOUTH,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Side panel in column 3 with zero weight, so it keeps its preferred width while filling
        // the height.
        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.gridwidth = 1;
        contentPane.add(classpathPanel, constraints);

        // The constraints object is reused; GridBagLayout copies constraints at add time, so each
        // field that differs from the previous component must be reset before the next add.
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(10, 0, 1, 0);
        contentPane.add(new Label(Messages.OUTPUT_DIRECTORY), constraints);

        // 48 columns sets the field's preferred width; the HORIZONTAL fill and weight 1 below let
        // it widen further.
        outputDirField = new JTextField(currentWorkingDir, 48);

        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        contentPane.add(outputDirField, constraints);

        browseButton.addActionListener(this);
        constraints.gridx = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.insets = new Insets(0, 2, 0, 0);
        contentPane.add(browseButton, constraints);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets = new Insets(0, 0, 0, 0);
        contentPane.add(new Label(Messages.NAME_OF_GENERATED_IDL_FILE), constraints);

        libraryNameField = new JTextField(5);
        libraryNameField.setText(decrypt(""));

        constraints.gridx = 1;
        constraints.gridy = 2;
        // The library name field spans columns 1 and 2, covering the space used by the output
        // field and the browse button above.
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        contentPane.add(libraryNameField, constraints);

        // Add controls to button panel
        GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        quitButton.addActionListener(this);
        buttonPanelConstraints.gridx = 0;
        buttonPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonPanelConstraints.gridwidth = 1;
        buttonPanel.add(quitButton);

        generateButton.addActionListener(this);
        buttonPanelConstraints.gridx = 1;
        buttonPanel.add(generateButton);

        // Add panels to main panel
        buttonPanelConstraints.gridx = 0;
        // The content panel in row 1 gets all extra space; the button panel in row 2 and the
        // status field in row 3 fill only horizontally and keep their preferred height.
        buttonPanelConstraints.gridy = 1;
        buttonPanelConstraints.weighty = 1.0;
        buttonPanelConstraints.weightx = 1.0;
        buttonPanelConstraints.fill = GridBagConstraints.BOTH;
        buttonPanelConstraints.insets = new Insets(1, 1, 1, 1);
        getContentPane().add(contentPane, buttonPanelConstraints);

        buttonPanelConstraints.gridx = 0;
        buttonPanelConstraints.gridy = 2;
        buttonPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonPanelConstraints.anchor = GridBagConstraints.SOUTH;
        buttonPanelConstraints.weighty = 0;
        buttonPanelConstraints.weightx = 0;
        getContentPane().add(buttonPanel, buttonPanelConstraints);

        statusField = new TextField("", 20);
        statusField.setEditable(false);
        buttonPanelConstraints.gridx = 0;
        buttonPanelConstraints.gridy = 3;
        buttonPanelConstraints.insets = new Insets(0, 0, 0, 0);
        buttonPanelConstraints.anchor = GridBagConstraints.SOUTH;
        // The status field inherits the HORIZONTAL fill and zero weights set for the button panel.
        getContentPane().add(statusField, buttonPanelConstraints);

        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu(decrypt(""));
        JMenu settingsMenu = new JMenu(decrypt(""));
        JMenu helpMenu = new JMenu(decrypt(""));

        menuBar.add(fileMenu);
        menuBar.add(settingsMenu);
        menuBar.add(helpMenu);

        this.setJMenuBar(menuBar);

        // File menu

        fileMenu.add(saveSettingsItem);
        fileMenu.add(loadSettingsItem);
        fileMenu.addSeparator();
        fileMenu.add(exitItem);

        exitItem.addActionListener(this);
        saveSettingsItem.addActionListener(this);
        loadSettingsItem.addActionListener(this);

        // Settings menu

        verboseItem = new JCheckBoxMenuItem(decrypt(""));
        verboseItem.addItemListener(this);

        settingsMenu.add(verboseItem);

        saveOnExitItem = new JCheckBoxMenuItem(decrypt(""));
        saveOnExitItem.addItemListener(this);
        // Disabled until a settings file has been written or applied, so save-on-exit always has a
        // file location to write to.
        saveOnExitItem.setEnabled(false);

        settingsMenu.add(saveOnExitItem);
        settingsMenu.add(namesItem);

        namesItem.addActionListener(this);

        // Help menu

        helpMenu.add(aboutItem);

        aboutItem.addActionListener(this);

        // This size is what centerOnScreen uses in main.
        this.setSize(500, 400);
        this.addWindowListener(this);

        // Startup read with startup set, so a missing or unreadable file leaves the status field
        // unchanged.
        readSettings(true);

    }

    public void actionPerformed(ActionEvent ae) {
        // Branches are checked one after another; the generate branch has no return, but the
        // remaining checks compare other sources and so cannot match the same event.
        if (ae.getSource() == generateButton) {
            if (!validateInput()) {
                return;
            }
            try {
                // The class loader is rebuilt from the tree's current classpath before generation,
                // so classes added since the last run are included.
                GenNetClassLoader.createClassLoader(classTree.getSaneClasspath());
                String libraryName = libraryNameField.getText();
                // Text after the first dot is dropped: "MyLib.idl" becomes "MyLib". Here the
                // untrimmed text is used, while validateInput checks a trimmed copy.
                if (libraryName.indexOf('.') != -1) {
                    libraryName = libraryName.substring(0, libraryName.indexOf('.'));
                }
                Main.writeTypeLib(outputDirField.getText(), classTree
                        .getSelectedClassesCommaSeparatedList(), libraryName,
                        statusField, optionTable);
            } catch (Exception e) {
                // Any exception from building the loader or writing is shown as its toString text;
                // nothing is rethrown.
                statusField.setText(e + "");
            }
        }

        if (ae.getSource() == quitButton) {
            // Quits without saving, unlike the exit item and the window close handler.
            System.exit(0);
        }

        if (ae.getSource() == exitItem) {
            // saveSettings(false) writes to the current settingsDir/settingsFile with no dialog
            // before the process exits.
            if (saveOnExitItem.isEnabled() && saveOnExitItem.isSelected()) {
                saveSettings(false);
            }
            System.exit(0);
        }

        if (ae.getSource() == browseButton) {
            JFileChooser fileChooser = new JFileChooser(Messages.OUTPUT_DIRECTORY_DIALOG_TITLE);
            fileChooser.setCurrentDirectory(new File(outputDirField.getText()));
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            // The chooser accepts only directories and starts at the directory in the field; the
            // field changes only when the user approves.
            int returnVal = fileChooser.showDialog(this, decrypt(""));
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                outputDirField.setText(fileChooser.getSelectedFile()
                        .getAbsolutePath());
            }
            return;
        }

        if (ae.getSource() == saveSettingsItem) {
            saveSettingsAs();
            return;
        }

        if (ae.getSource() == loadSettingsItem) {
            loadSettings();
            return;
        }

        if (ae.getSource() == namesItem) {
            // Rebuilds the class loader first so showClassInfo can analyze classes from the tree's
            // current classpath.
            GenNetClassLoader.createClassLoader(classTree.getSaneClasspath());
            showClassInfo();
            return;
        }

        if (ae.getSource() == addClasspathButton) {
            JFileChooser chooser = new JFileChooser(new File(lastDirectory)
                    .getAbsolutePath());
            chooser
                    .setFileFilter(new ExtensionFileFilter(decrypt(""),
                            decrypt("")));
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            int returnVal = chooser.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String fileName = chooser.getSelectedFile().getAbsolutePath();
                // Takes the last four characters, such as "data" from "C:/in/data"; paths shorter
                // than four characters give an empty string and go to addPath.
                String ext = fileName.length() >= 4 ? fileName.substring(
                        fileName.length() - 4, fileName.length()) : "";
                if (ext.equalsIgnoreCase(decrypt(""))) {
                    classTree.addJar(fileName, fileName);
                    // With GenNetClassLoader.flowFlag set, a matching file is added both as a jar
                    // and as a path.
                    if (GenNetClassLoader.flowFlag) {
                        classTree.addPath(fileName, fileName);
                    }
                } else {
                    classTree.addPath(fileName, fileName);
                }
            }
            lastDirectory = chooser.getCurrentDirectory().getAbsolutePath();
            return;
        }

        if (ae.getSource() == aboutItem) {
            showAbout();
            return;
        }
    }

    private void showClassInfo() {
        try {
            // Analysis uses an empty string and a fresh Hashtable as the last two arguments; its
            // type map and the current optionTable are handed to NameMapDialog.
            Hashtable typeInfoMap = Main.analyzeClasses(
                    classTree.getSelectedClassesCommaSeparatedList(),
                    statusField, "", new Hashtable());
            NameMapDialog dialog = new NameMapDialog(this, typeInfoMap, optionTable);
            dialog.setVisible(true);
            // The status field is cleared after setVisible returns; an exception instead prints a
            // trace and shows its text.
            statusField.setText("");
        } catch (Exception e) {
            e.printStackTrace();
            statusField.setText(e + "");
        }
    }

    private void showAbout() {
        AboutDialog dialog = new AboutDialog(this);
        dialog.setVisible(true);
    }

    private void saveSettingsAs() {
        saveSettings(true);
    }

    private void saveSettings(boolean saveAs) {
        if (saveAs) {
            try {
                // A Save As first runs the analysis; any Throwable is swallowed so a failed
                // analysis still lets the save continue.
                Main
                        .analyzeClasses(
                        classTree.getSelectedClassesCommaSeparatedList(),
                                statusField,
                                "",
                                new Hashtable());
            } catch (Throwable t) {
                // eat
            }
        }
        // A fresh snapshot is built on every save, so values from an earlier save never linger.
        settings = new Settings();
        settings.classes = classTree.getSelectedClassesCommaSeparatedList();
        settings.libraryName = libraryNameField.getText();
        settings.outputDir = outputDirField.getText();
        settings.optionTable = optionTable;
        settings.typeOptions = IdlWrapperGenerator.getGuidCache();
        // The library UUID is stored under the empty-string key; readSettings reads the same key
        // back to restore Main.typelibUuid.
        settings.typeOptions.put("", Main.typelibUuid);

        if (saveAs) {
            JFileChooser fileChooser = new JFileChooser(Messages.SAVE_SETTINGS_DIALOG_TITLE);
            fileChooser.setCurrentDirectory(new File(settingsDir));
            fileChooser.setSelectedFile(new File(settingsFile));
            fileChooser
                    .setFileFilter(new ExtensionFileFilter(decrypt(""),
                            decrypt("")));

            int returnVal = fileChooser.showDialog(this, decrypt(""));
            // Cancelling the chooser returns before anything is written and leaves settingsDir and
            // settingsFile unchanged.
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return;
            }
            settingsDir = fileChooser.getCurrentDirectory()
                    .getAbsolutePath();
            settingsFile = fileChooser.getSelectedFile().getName();
            writeSettingsFile();
            // When GenNetClassLoader.flowFlag is set, execution falls through and the file is
            // written a second time below.
            if (!GenNetClassLoader.flowFlag) {
                return;
            }
        }
        // Without saveAs, the file is written directly to the current location with no dialog.
        writeSettingsFile();
    }

    /**
     * Writes the snapshot as text lines: fixed header lines, the class list, the library line with
     * name, UUID and output directory, the save-on-exit flag, the option entries, the type
     * entries, and the classpath. Each line is a decrypted prefix, the values, and decrypted
     * separators and suffix.
     */
    private void writeSettingsFile() {
        boolean flowFlag = GenNetClassLoader.flowFlag;
        try {
            String key;
            String value;
            Object guid;
            File file = new File(settingsDir, settingsFile);
            FileOutputStream fos = new FileOutputStream(file);
            // PrintWriter reports write errors only through checkError and never throws them, so
            // the IOException caught below comes from opening the file or from getCanonicalPath.
            PrintWriter out = new PrintWriter(fos);
            out.println(decrypt(""));
            out.println(decrypt(""));
            out.println(decrypt("") + settings.classes + decrypt(""));
            out.println(decrypt("") + settings.libraryName
                    + decrypt("") + Main.typelibUuid
                    + decrypt("") + settings.outputDir
                    + decrypt(""));
            out
                    .println(decrypt("")
                            + (saveOnExitItem.isEnabled() && saveOnExitItem.isSelected())
                            + decrypt(""));
            out.println(decrypt(""));
            // A null table is replaced by an empty one on the snapshot, so the loop always has a
            // table to enumerate.
            if (settings.optionTable == null) {
                settings.optionTable = new Hashtable();
            }
            Enumeration keys;
            String escapedStart = ""; // keys starting so are written escaped; an empty start matches none
            // with the flag set, the first element is taken without checking
            boolean skipCheck = flowFlag;
            for (keys = settings.optionTable.keys(); skipCheck
                    || keys.hasMoreElements(); skipCheck = false) {
                // Each option becomes one line of prefix, key, separator, value and suffix; values
                // are turned into text with + "".
                key = keys.nextElement() + "";
                value = settings.optionTable.get(key) + "";
                if (escapedStart.length() != 0 && key.startsWith(escapedStart)) {
                    // A key that matches escapedStart has its first character replaced by another
                    // decrypted prefix.
                    key = decrypt("") + key.substring(1);
                }
                out.println(decrypt("") + key
                        + decrypt("") + value
                        + decrypt(""));
            }
            out.println(decrypt(""));
            out.println(decrypt(""));
            if (settings.typeOptions == null) {
                settings.typeOptions = new Hashtable();
            }
            keys = settings.typeOptions.keys();
            // Only values that are String[] are written, using their first three elements, so the
            // UUID string stored under the empty key is skipped here; each such array needs at
            // least three elements. With flowFlag set, no type lines are written.
            for (skipCheck = flowFlag; skipCheck || keys.hasMoreElements(); skipCheck = false) {
                key = keys.nextElement() + "";
                guid = settings.typeOptions.get(key);
                if (guid instanceof String[]) {
                    String[] guids = (String[]) guid;
                    if (!flowFlag) {
                        out
                                .println(decrypt("") + key
                                        + decrypt("") + guids[0]
                                        + decrypt("") + guids[1]
                                        + decrypt("") + guids[2]
                                        + decrypt(""));
                    }
                }
            }
            out.println(decrypt(""));
            // The classpath line comes from the tree, not from the snapshot, so it reflects the
            // tree at the moment of writing.
            out.println(decrypt("")
                    + classTree.getSaneClasspathString() + decrypt(""));
            out.println(decrypt(""));
            out.close();
            fos.close();
            // On success the canonical path is shown and save-on-exit becomes available, because a
            // file location now exists.
            statusField.setText(Messages.translate(Messages.SETTINGS_SAVED_TO, file.getCanonicalPath()));
            saveOnExitItem.setEnabled(true);
        } catch (IOException ioe) {
            statusField.setText(ioe + "");
        }
    }

    /**
     * The chooser starts at the last settings location; an approved choice updates settingsDir and
     * settingsFile, then reads with startup false so errors are shown.
     */
    void loadSettings() {
        JFileChooser fileChooser = new JFileChooser(Messages.LOAD_SETTINGS_DIALOG_TITLE);
        fileChooser.setCurrentDirectory(new File(settingsDir));
        fileChooser.setSelectedFile(new File(settingsFile));
        fileChooser
                .setFileFilter(new ExtensionFileFilter(decrypt(""),
                        decrypt("")));

        int returnVal = fileChooser.showDialog(this, decrypt(""));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            settingsDir = fileChooser.getCurrentDirectory().getAbsolutePath();
            settingsFile = fileChooser.getSelectedFile().getName();
            readSettings(false);
            if (GenNetClassLoader.flowFlag) {
                return;
            }
        }
    }

    /**
     * Expects the parsed file to have class list, library and save-on-exit elements; only the
     * classpath element is optional. A missing required element throws, and readSettings catches
     * it and reports it.
     */
    private void applySettings(XmlElement rootElement) {
        MappingFile mappingFile = new MappingFile(rootElement);

        if (mappingFile.classpathElement != null) {
            classTree.setClasspath(mappingFile.classpathElement.text);
        }

        classTree.setClassesSelected(mappingFile.classListElement.text);

        // Attribute values are turned into text with + "", so a missing attribute, if get returns
        // null, becomes the text "null".
        libraryNameField.setText(mappingFile.libraryElement.attributes
                .get(decrypt(""))
                + "");
        outputDirField.setText(mappingFile.libraryElement.attributes
                .get(decrypt(""))
                + "");
        Main.typelibUuid = mappingFile.libraryElement.attributes
                .get(decrypt("")) + "";

        // Both tables are replaced wholesale, and the GUID cache is set so later generation and
        // saves reuse the loaded GUIDs.
        optionTable = mappingFile.nameMap;
        typeOptions = mappingFile.guidMap;
        IdlWrapperGenerator.setGuidCache(typeOptions);
        saveOnExitItem.setEnabled(true);
        // Save-on-exit is selected only when the element text equals one specific decrypted
        // literal; any other text clears it.
        saveOnExitItem.setSelected(mappingFile.saveOnExitElement.text.equals(decrypt("")));
    }

    /**
     * A file whose name ends with one extension is parsed as XML, and the break then skips the
     * serialized read unless GenNetClassLoader.flowFlag is set. Any other file is read as a
     * serialized Settings object. On any exception the stream is closed, the error is shown unless
     * startup is set, and the method returns before the loaded message.
     */
    void readSettings(boolean startup) {
        Settings loaded = new Settings();
        String filepath = "";
        FileInputStream fis = null;

        readFile: {
            try {
                File file = new File(settingsDir, settingsFile);
                filepath = file.getPath();
                fis = new FileInputStream(file);
                if (filepath.toLowerCase().endsWith(decrypt(""))) {
                    // A pushback of two characters lets XmlElement look ahead up to two
                    // characters; the reader uses the platform's default charset.
                    PushbackReader instream = new PushbackReader(new InputStreamReader(fis), 2);
                    XmlElement rootElement = new XmlElement(instream);
                    instream.close();
                    applySettings(rootElement);
                    if (!GenNetClassLoader.flowFlag) {
                        break readFile;
                    }
                }

                // Class lookups during deserialization go through isSettingsType, and a rejected
                // name throws InvalidClassException. Every proxy class is refused, named by its
                // first interface or by an empty string when there are no interfaces.
                ObjectInputStream in = new ObjectInputStream(fis) {
                    protected Class resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        if (!isSettingsType(desc.getName())) {
                            throw new InvalidClassException(desc.getName());
                        }
                        return super.resolveClass(desc);
                    }

                    protected Class resolveProxyClass(String[] interfaces)
                            throws IOException, ClassNotFoundException {
                        throw new InvalidClassException(interfaces.length > 0 ? interfaces[0] : "");
                    }
                };
                // A root object of another allowed type, such as a Hashtable, fails this cast with
                // ClassCastException, which the catch below reports like any other error.
                loaded = (Settings) in.readObject();
                in.close();

                classTree.setClassesSelected(loaded.classes);
                libraryNameField.setText(loaded.libraryName);
                outputDirField.setText(loaded.outputDir);
                // A snapshot saved with a null table restores null here; writeSettingsFile
                // replaces a null table with an empty one on its next write.
                optionTable = loaded.optionTable;
                typeOptions = loaded.typeOptions;
                extraList = loaded.extraList;
                if (loaded.typeOptions != null) {
                    IdlWrapperGenerator.setGuidCache(loaded.typeOptions);
                    // The empty-string key carries the library UUID written by saveSettings; it is
                    // restored only when present.
                    Object savedUuid = loaded.typeOptions.get("");
                    if (savedUuid != null) {
                        Main.typelibUuid = (String) savedUuid;
                    }
                }
                fis.close();
            } catch (Exception e) {
                try {
                    // Close failures are ignored so the original error is the one reported.
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException x) {
                }
                if (!startup) {
                    statusField.setText(e + "");
                }
                return;
            }
        }
        // Reached after the XML break or after a complete deserialization; failures return earlier
        // and never show this message.
        statusField.setText(Messages.translate(Messages.SETTINGS_LOADED_FROM, filepath));
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * Same save-on-exit rule as the exit menu item, then the process ends.
     */
    public void windowClosing(WindowEvent e) {
        if (saveOnExitItem.isEnabled() && saveOnExitItem.isSelected()) {
            saveSettings(false);
        }
        System.exit(0);
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Checks in a fixed order and reports only the first failure: no classes selected, empty name,
     * whitespace in the name. "  My Lib.idl" trims to "My Lib.idl", is cut to "My Lib", and is
     * rejected for the space; ".idl" cuts to "" and is rejected as not specified.
     */
    private boolean validateInput() {
        String classesCommaSeparatedList = classTree
                .getSelectedClassesCommaSeparatedList();
        String library = libraryNameField.getText().trim();
        if (library.indexOf('.') != -1) {
            library = library.substring(0, library.indexOf('.'));
        }
        if (classesCommaSeparatedList.length() == 0) {
            statusField.setText(decrypt(""));
            return false;
        }
        if (library.trim().length() == 0) {
            statusField.setText(Messages.TYPE_LIBRARY_NAME_NOT_SPECIFIED);
            return false;
        }
        if (library.indexOf(' ') != -1 || library.indexOf('\t') != -1) {
            statusField.setText(Messages.TYPE_LIBRARY_NAME_NO_WHITESPACE);
            return false;
        }
        return true;
    }

    /**
     * Accepts a descriptor name only if it is the Settings class or lies directly in java.lang or
     * java.util. Leading '[' marks are stripped: "[[I" reduces to "I" and is accepted as a
     * primitive array; "[Ljava.lang.String;" reduces to "java.lang.String".
     * "java.util.Hashtable$Entry" has package "java.util" and passes. "java.util.concurrent.X" has
     * package "java.util.concurrent" and fails, and a name with no dot has an empty package and
     * fails.
     */
    private static boolean isSettingsType(String name) {
        boolean array = false;
        while (name.startsWith("[")) {
            name = name.substring(1);
            array = true;
        }
        if (array) {
            if (name.length() == 1) {
                return true;
            }
            if (name.startsWith("L") && name.endsWith(";")) {
                name = name.substring(1, name.length() - 1);
            }
        }
        if (name.equals(Settings.class.getName())) {
            return true;
        }
        int dot = name.lastIndexOf('.');
        String pkg = dot == -1 ? "" : name.substring(0, dot);
        return pkg.equals("java.lang") || pkg.equals("java.util");
    }

    public void itemStateChanged(ItemEvent ie) {
        // Runs for either check box item; both assignments run whichever item changed, and
        // emitEvents is set to true every time.
        IdlWrapperGenerator.debug = verboseItem.getState();
        IdlWrapperGenerator.emitEvents = true;
    }

    /**
     * Each character is XORed with one of five keys chosen by its index modulo 5; index 7, for
     * example, uses the case 2 key, 63. The length is unchanged, and since XOR undoes itself,
     * applying this twice returns the input.
     */
    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 70;
            }
            chars[i] ^= key;
        }
        return new String(chars);

    }
}
