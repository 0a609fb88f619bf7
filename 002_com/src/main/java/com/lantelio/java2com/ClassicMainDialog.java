/*
 * An AWT frame that collects a list of Java classes, a type library name and an output directory,
 * then hands them with the name map to Main.writeTypeLib to generate the library. Every button
 * click arrives in actionPerformed, which dispatches on the event source to generation, browsing,
 * the class list and name dialogs, or saving and loading settings. Saving builds a Settings
 * snapshot and writes it as text. Reading chooses by file suffix between parsing XML through
 * MappingFile and deserializing a Settings object. Both reading paths refill the form fields,
 * nameMap and typeInfo, and may replace IdlWrapperGenerator's GUID cache and Main.typelibUuid.
 */
package com.lantelio.java2com;

import com.lantelio.jintegra.Log;
import com.lantelio.jintegra.Version;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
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
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * AWT main window: lets the user pick Java classes, a type library name and an
 * output directory, generate the type library, and save or load these settings.
 */
public class ClassicMainDialog extends Frame
	implements ActionListener, WindowListener, ItemListener
{
	/**
	 * The snapshot last built by saveSettings; readSettingsFile fills the form from its own local
	 * Settings instead of this field.
	 */
	Settings settings = new Settings();
	/**
	 * settingsDir and settingsFile together name the file read at startup and the default in both
	 * file dialogs; a confirmed save or load dialog replaces them.
	 */
	String settingsDir = "";
	String settingsFile = decode("");

	TextField classesField;

	TextField idlNameField;

	TextField outputDirField;

	/**
	 * Starts as the same table object as the static defaultOptions, so the entries the constructor
	 * puts there are seen through it; loading settings replaces the reference rather than editing
	 * that table.
	 */
	Hashtable nameMap = defaultOptions;
	/**
	 * The GUID table from the last loaded settings, also installed as the generator's GUID cache.
	 */
	Hashtable typeInfo = new Hashtable();
	/**
	 * Receives the extra list of a deserialized Settings; nothing else in this class reads it.
	 */
	Vector extras = new Vector();

	Checkbox dumpCheckbox;
	Checkbox autoSaveCheckbox;

	TextField statusField;

	Button browseButton = new Button(decode(""));
	Button generateButton = new Button(Messages.GENERATE);
	Button aboutButton = new Button(Messages.ABOUT);
	Button closeButton = new Button(Messages.CLOSE);

	Button saveButton = new Button(Messages.SAVE_SETTINGS);
	Button loadButton = new Button(Messages.LOAD_SETTINGS);
	Button namesButton = new Button(Messages.NAMES);
	Button classesButton = new Button(decode(""));

	/**
	 * The constructor has already attempted the startup settings read by the time the title is set
	 * and the frame shown.
	 */
	public static void main(String[] args) {
		ClassicMainDialog f = new ClassicMainDialog();
		f.setTitle(Messages.translate(Messages.MAIN_DIALOG_TITLE,Version.getVersion()));
		f.setVisible(true);
	}

	/**
	 * Static, so all instances share it; each construction puts the same keys again and overwrites
	 * their values.
	 */
	private static Hashtable defaultOptions = new Hashtable();


	public ClassicMainDialog() {
		super();
		// The value is captured before the settings read so that, when logging is verbose, the end
		// of the constructor sets the opposite of the flag as it stood on entry.
		boolean modeFlag = GenNetClassLoader.modeFlag;

		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),"");
		defaultOptions.put(decode(""),decode(""));
		defaultOptions.put(decode(""),decode(""));
		defaultOptions.put(decode(""),decode(""));
		defaultOptions.put(decode(""),decode(""));
		defaultOptions.put(decode(""),decode(""));
		defaultOptions.put(decode(""),decode(""));

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		// Every panel fills its cell, takes the rest of its row and stretches horizontally, so the
		// panels stack one per row; the same constraints object is reused because setConstraints
		// stores a copy.
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		Panel p = new Panel(gb);
		Panel q;

		q = new Panel(new BorderLayout());
		q.add(new Label(Messages.JAVA_CLASSES_AND_INTERFACES),region(decode("")));
		classesField = new TextField(10);
		q.add(classesField);
		q.add(classesButton,region(decode("")));
		classesButton.addActionListener(this);
		gb.setConstraints(q, c);
		p.add(q);

		q = new Panel(new BorderLayout());
		q.add(new Label(Messages.NAME_OF_GENERATED_IDL_FILE),region(decode("")));
		idlNameField = new TextField(5);
		q.add(idlNameField);
		gb.setConstraints(q, c);
		p.add(q);

		q = new Panel(new BorderLayout());
		q.add(new Label(Messages.OUTPUT_DIRECTORY),region(decode("")));
		this.outputDirField = new TextField("",48);
		q.add(outputDirField);
		q.add(browseButton,region(decode("")));
		browseButton.addActionListener(this);
		gb.setConstraints(q, c);
		p.add(q);

		q = new Panel(new BorderLayout());
		dumpCheckbox = new Checkbox(Messages.DUMP_ANALYSIS);
		q.add(dumpCheckbox,region(decode("")));
		dumpCheckbox.addItemListener(this);
		autoSaveCheckbox = new Checkbox(Messages.AUTO_SAVE_SETTINGS_ON_EXIT);
		q.add(autoSaveCheckbox);
		autoSaveCheckbox.addItemListener(this);
		// Auto-save stays disabled until a settings file has been written or loaded successfully,
		// so closing before that never writes a file.
		autoSaveCheckbox.setEnabled(false);
		gb.setConstraints(q, c);
		p.add(q);

		Panel buttonPanel = new Panel();
		generateButton.addActionListener(this);
		buttonPanel.add(generateButton);
		this.aboutButton.addActionListener(this);
		buttonPanel.add(aboutButton);
		closeButton.addActionListener(this);
		buttonPanel.add(closeButton);
		buttonPanel.add(saveButton);
		saveButton.addActionListener(this);
		loadButton.addActionListener(this);
		buttonPanel.add(loadButton);
		buttonPanel.add(namesButton);
		namesButton.addActionListener(this);

		gb = new GridBagLayout();
		Panel lowerPanel = new Panel(gb);
		gb.setConstraints(buttonPanel, c);
		lowerPanel.add(buttonPanel);

		q = new Panel(new GridLayout(1,1));
		statusField = new TextField("",20);
		statusField.setEditable(false);
		q.add(statusField);
		gb.setConstraints(q, c);
		lowerPanel.add(q);

		gb = new GridBagLayout();
		super.setLayout(gb);
		gb.setConstraints(p, c);
		gb.setConstraints(lowerPanel, c);
		add(p);
		add(lowerPanel);

		pack();

		addWindowListener(this);

		// Passing true keeps a missing or unreadable startup file from putting an error in the
		// status line.
		readSettingsFile(true);

		if(Log.verbosity != 0) {
			GenNetClassLoader.modeFlag = !modeFlag;
		}
	}

	public void actionPerformed(ActionEvent event) {
		// Generate and Close are tested by separate ifs ahead of the else-if chain; each event has
		// one source, so at most one branch acts.
		if (event.getSource()==generateButton) {
			if (!validateInputs()) return;
			try {
				Main.writeTypeLib(this.outputDirField.getText(),
								  this.classesField.getText(),
								  this.idlNameField.getText(),
								  this.statusField,
								  this.nameMap);
			} catch (Exception ex) {
				// Any failure during generation is shown in the status line and its stack trace
				// printed, and the frame stays open.
				this.statusField.setText(ex + "");
				ex.printStackTrace();
			}
		}
		if (event.getSource()==this.closeButton) {
			// Saves to the current settings file without a dialog before exiting.
			if (this.autoSaveCheckbox.isEnabled() && this.autoSaveCheckbox.getState()) saveSettings(false);
			System.exit(0);
		}
		if (event.getSource()==this.browseButton) {
			FileDialog fd = new FileDialog(this, Messages.OUTPUT_DIRECTORY_DIALOG_TITLE, FileDialog.SAVE);
			fd.setDirectory(this.outputDirField.getText());
			fd.setFile(decode(""));
			fd.show();
			// Only a confirmed dialog counts, and only its directory, not the typed file name,
			// becomes the output directory.
			if (fd.getFile() != null) outputDirField.setText(fd.getDirectory());

		}else if (event.getSource()==this.saveButton) {
			saveSettingsAs();
		}else if (event.getSource()==this.loadButton) {
			loadSettings();
		}else if (event.getSource()==this.namesButton) {
			editNames();
		}else if (event.getSource()==this.classesButton) {
			editClassList();
		}else if (event.getSource()==this.aboutButton) {
			showAbout();
		}
	}

	private void editNames() {
		try {
			// Analyzes the listed classes into a fresh table and opens NameMapDialog on that
			// result together with the live nameMap; any error, including from the analysis, ends
			// in the status line.
			Hashtable classInfoMap = Main.analyzeClasses(this.classesField.getText(),this.statusField,"",new Hashtable());
			new NameMapDialog(this,classInfoMap,this.nameMap).setVisible(true);
			this.statusField.setText("");
		} catch (Exception e) {
			this.statusField.setText(e + "");
		}
	}

	private void editClassList() {
		try {
			// The buffer is given to ClassListDialog and its contents are read back after
			// setVisible returns, becoming the new class list.
			StringBuffer sb = new StringBuffer(this.classesField.getText());
			new ClassListDialog(this,sb).setVisible(true);
			this.classesField.setText(sb+"");
			this.statusField.setText("");
		} catch(Exception e) {
			e.printStackTrace();
			this.statusField.setText(e + "");
		}
	}

	private void showAbout() {
		new AboutDialog(this).setVisible(true);
	}

	private void saveSettingsAs() {
		saveSettings(true);
	}

	/**
	 * With chooseFile true the classes are analyzed first and any Throwable is ignored, so a
	 * failing analysis never stops the save.
	 */
	private void saveSettings(boolean chooseFile) {
		if(chooseFile) {
			try {
				Main.analyzeClasses(this.classesField.getText(),this.statusField,"",new Hashtable());
			} catch(Throwable e) {
				// fall through ...
			}
		}
		this.settings = new Settings();
		this.settings.classes = this.classesField.getText();
		this.settings.libraryName = this.idlNameField.getText();
		this.settings.outputDir = this.outputDirField.getText();
		this.settings.optionTable = this.nameMap;
		// typeOptions is the table returned by getGuidCache, and the library UUID is stored in it
		// under the same key that readSettingsFile later reads back into Main.typelibUuid.
		this.settings.typeOptions = IdlWrapperGenerator.getGuidCache();
		this.settings.typeOptions.put("", Main.typelibUuid);

		if(chooseFile) {
			FileDialog fd = new FileDialog(this, Messages.SAVE_SETTINGS_DIALOG_TITLE, FileDialog.SAVE);
			fd.setDirectory(this.settingsDir);
			fd.setFile(this.settingsFile);
			fd.show();

			// Cancelling writes nothing, though this.settings has already been replaced by the new
			// snapshot.
			if (fd.getFile()==null) return;
			this.settingsDir = fd.getDirectory();
			this.settingsFile = fd.getFile();
		}
		writeSettingsFile();
	}

	/**
	 * Writes fixed framing lines, then the class list, the library name with Main.typelibUuid and
	 * output directory, the auto-save state, one line per nameMap entry and one line per String[]
	 * entry of typeOptions. Success reports the canonical path and enables auto-save; an
	 * IOException goes to the status line.
	 */
	private void writeSettingsFile() {
		File file;
		FileOutputStream out;
		PrintWriter writer;
		Enumeration e;
		String key;
		Object value;

		try {
			file = new File(this.settingsDir, this.settingsFile);
			out = new FileOutputStream(file);
			writer = new PrintWriter(out);
			writer.println(decode(""));
			writer.println(decode(""));
			writer.println(decode("") + this.settings.classes + decode(""));
			writer.println(decode("") + this.settings.libraryName + decode("") + Main.typelibUuid + decode("") + this.settings.outputDir + decode(""));
			writer.println(decode("") + (this.autoSaveCheckbox.isEnabled() && this.autoSaveCheckbox.getState()) + decode(""));
			writer.println(decode(""));
			// A null table is replaced by an empty one, so the loop writes no entries instead of
			// failing.
			if (this.settings.optionTable == null) this.settings.optionTable = new Hashtable();
			String escapedStart = ""; // keys starting so are written escaped; an empty start matches none
			e = this.settings.optionTable.keys();
			while (e.hasMoreElements()) {
				key = e.nextElement() + "";
				value = this.settings.optionTable.get(key) + "";
				if (escapedStart.length() != 0 && key.startsWith(escapedStart)) key = decode("") + key.substring(1);
				writer.println(decode("") + key + decode("") + value + decode(""));
			}
			writer.println(decode(""));
			writer.println(decode(""));
			if (this.settings.typeOptions == null) this.settings.typeOptions = new Hashtable();
			e = this.settings.typeOptions.keys();
			while (e.hasMoreElements()) {
				key = e.nextElement() + "";
				value = this.settings.typeOptions.get(key);
				// only entries holding string triples are written
				if (value instanceof String[]) {
					String[] sa = (String[]) value;
					// Each String[] value must hold at least three elements, since the first three
					// are written.
					writer.println(decode("") + key + decode("") + sa[0] + decode("") + sa[1] + decode("") + sa[2] + decode(""));
				}
			}
			writer.println(decode(""));
			writer.println(decode(""));
			// The writer is closed first so its buffered text is flushed into the stream before
			// that stream closes.
			writer.close();
			out.close();
			this.statusField.setText(Messages.translate(Messages.SETTINGS_SAVED_TO,file.getCanonicalPath()));
			this.autoSaveCheckbox.setEnabled(true);
		}
		catch(IOException error) {
			this.statusField.setText(error+"");
		}
	}

	void loadSettings() {
		FileDialog fd = new FileDialog(this, Messages.LOAD_SETTINGS_DIALOG_TITLE, FileDialog.LOAD);
		fd.setDirectory(this.settingsDir);
		fd.setFile(this.settingsFile);
		fd.show();
		if (fd.getFile()==null) return;
		this.settingsDir = fd.getDirectory();
		this.settingsFile = fd.getFile();
		// Passing false makes any read failure visible in the status line.
		readSettingsFile(false);
	}

	/**
	 * Attribute values are turned into text by concatenation, so an absent attribute becomes the
	 * text null in the field or UUID.
	 */
	private void applySettings(XmlElement xroot) {
		MappingFile mf = new MappingFile(xroot);
		this.classesField.setText(mf.classListElement.text);
		this.idlNameField.setText(mf.libraryElement.attributes.get(decode("")) + "");
		this.outputDirField.setText(mf.libraryElement.attributes.get(decode("")) + "");
		Main.typelibUuid = mf.libraryElement.attributes.get(decode("")) + "";
		this.nameMap = mf.nameMap;
		this.typeInfo = mf.guidMap;
		IdlWrapperGenerator.setGuidCache(this.typeInfo);
		this.autoSaveCheckbox.setEnabled(true);
		// The checkbox is ticked only when the element's text equals one fixed string; any other
		// text leaves it unticked.
		this.autoSaveCheckbox.setState(mf.saveOnExitElement.text.equals(decode("")));
	}

	/**
	 * The lower-cased path suffix picks the format: XML text through XmlElement, otherwise a
	 * serialized Settings object.
	 */
	void readSettingsFile(boolean initializationFile) {
		Settings s = new Settings();
		String name = "";
		FileInputStream in = null;
		try {
			File file = new File(this.settingsDir,this.settingsFile);
			name = file.getPath();
			in = new FileInputStream(file);
			if (name.toLowerCase().endsWith(decode(""))) {
				// The reader lets the XML parser push back up to two characters while reading
				// ahead.
				PushbackReader pin = new PushbackReader(new InputStreamReader(in), 2);
				XmlElement xroot = new XmlElement(pin);
				pin.close();
				applySettings(xroot);
			} else {
				ObjectInputStream oin = new ObjectInputStream(in);
				// a settings file holds only the settings, their strings, tables and lists
				oin.setObjectInputFilter(ObjectInputFilter.Config.createFilter(Settings.class.getName() + ";java.util.Hashtable;java.util.Map$Entry;java.util.Vector;java.lang.String;java.lang.Object;!*"));
				// A stream whose first object is not a Settings fails at this cast and is handled
				// by the same catch.
				s = (Settings) oin.readObject();
				oin.close();
				this.classesField.setText(s.classes);
				this.idlNameField.setText(s.libraryName);
				this.outputDirField.setText(s.outputDir);
				this.nameMap = s.optionTable;
				this.typeInfo = s.typeOptions;
				this.extras = s.extraList;
				// When the table is null, the GUID cache and Main.typelibUuid keep their current
				// values.
				if (s.typeOptions != null) {
					IdlWrapperGenerator.setGuidCache(s.typeOptions);
					Object o = s.typeOptions.get("");
					if (o!=null) Main.typelibUuid = (String)o;
				}
				in.close();
			}
		} catch (Exception e) {
			// On any failure the stream is closed quietly and the method returns before the
			// success message, so nothing reports a load that failed.
			try {
				if (in != null) in.close();
			} catch (IOException x) {
			}
			if (!initializationFile) {
				this.statusField.setText(e+"");
			}
			return;
		}
		this.statusField.setText(Messages.translate(Messages.SETTINGS_LOADED_FROM,name));
	}

	public void windowOpened(WindowEvent ev) {
	}

	public void windowClosing(WindowEvent ev) {
		// Behaves the same as the Close button: optional auto-save, then exit.
		if (this.autoSaveCheckbox.isEnabled() && this.autoSaveCheckbox.getState()) saveSettings(false);
		System.exit(0);
	}

	public void windowClosed(WindowEvent ev) {
	}

	public void windowIconified(WindowEvent ev) {
	}

	public void windowDeiconified(WindowEvent ev) {
	}

	public void windowActivated(WindowEvent ev) {
	}

	public void windowDeactivated(WindowEvent ev) {
	}

	/**
	 * Checks run in order and the first failure sets the status and returns false. Example: " A B
	 * " trims to "A B", which contains a space, so it is rejected; only spaces and tabs are
	 * tested.
	 */
	private boolean validateInputs() {
		String  classes = this.classesField.getText().trim();
		String  library = this.idlNameField.getText().trim();
		if (classes.length() == 0) {
			this.statusField.setText(decode(""));
			return false;
		}
		if (library.trim().length()==0) {
			this.statusField.setText(Messages.TYPE_LIBRARY_NAME_NOT_SPECIFIED);
			return false;
		}
		if (library.indexOf(' ')!=-1 || library.indexOf('\t')!=-1) {
			this.statusField.setText(Messages.TYPE_LIBRARY_NAME_NO_WHITESPACE);
			return false;
		}
		return true;
	}

	public void itemStateChanged(ItemEvent ev) {
		// Any checkbox change, including the auto-save box, copies the dump state into
		// IdlWrapperGenerator.debug and sets emitEvents to true.
		IdlWrapperGenerator.debug = this.dumpCheckbox.getState();
		IdlWrapperGenerator.emitEvents = true;
	}


	// a layout region; an empty name means none, the centre
	private static String region(String name) {
		return name.length() == 0 ? null : name;
	}

	/**
	 * XORs each character with a mask chosen by its position modulo 5 from 64, 43, 22, 55 and 27;
	 * for example, index 7 gives 7 % 5 = 2 and so mask 22. Since XOR undoes itself, applying it
	 * twice returns the input.
	 */
	private static String decode(String  code) {
		int     length = code.length();
		char[]  chars = code.toCharArray();
		int     thisChar;
		int     i = 0;
		int     mask;

		while (i < length) {
			thisChar = (int)chars[i];
			switch(i % 5) {
				case 0:
					mask = 64;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 55;
					break;
				default:
					mask = 27;
			}
			chars[i] = (char)(thisChar ^ mask);
			i++;
		}
		return new String(chars);
	}


}
