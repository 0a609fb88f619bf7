package com.lantelio.java2com;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class NameMapDialog
    extends Dialog
        implements ItemListener, ActionListener, TextListener {

  private Choice classChoice = new Choice();
  private Hashtable classMap; // of Class --> IdlWrapperGenerator
  private Choice memberChoice = new Choice();
  private Vector memberList;
  private Hashtable memberMap; // of Java name --> COM name
  private java.awt.List mappingList = new java.awt.List(15); // of Strings, one
                                                             // per mapping
  // layout of components which depends on which type of mapping is being
  // entered
  private TextField packageNameField = new TextField();
  // the key and the COM name of each list entry, kept apart from its text
  private Hashtable mappingOf = new Hashtable();
  Panel cardPanel = new Panel();
  private TextField comNameField = new TextField();
  private Button addClassButton = new Button(Messages.ADD_CLASS_NAME_MAP);
  private Button addMemberButton = new Button(Messages.ADD_MEMBER_NAME_MAP);
  private Button removeMappingButton = new Button(Messages.REMOVE_SELECTED);
  private Button closeButton = new Button(Messages.CLOSE);
  private Button cancelButton = new Button(Messages.CANCEL);

  NameMapDialog(Frame owner, Hashtable classMap, Hashtable memberMap) {
    super(owner, true);
    setTitle(Messages.NAMES_DIALOG_TITLE);
    this.classMap = classMap;
    this.memberMap = memberMap;
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    GridBagLayout layout = new GridBagLayout();
    setLayout(layout);
    // new mapping
    Panel classChoicePanel = new Panel(new BorderLayout());
    classChoicePanel.add(new Label(Messages.JAVA_CLASS_INTERFACE),
                         region(decodeString("")));
    classChoicePanel.add(classChoice, region(decodeString("")));
    layout.setConstraints(classChoicePanel, c);
    add(classChoicePanel);
    // the package name field and the member choice share a card layout; which
    // one shows depends on whether a class is selected
    Panel memberChoicePanel = new Panel(new BorderLayout());
    memberChoicePanel.add(new Label(Messages.MEMBER), region(decodeString("")));
    cardPanel.setLayout(new CardLayout());
    cardPanel.add(decodeString(""), packageNameField);
    cardPanel.add(decodeString(""), memberChoice);
    memberChoicePanel.add(cardPanel, region(decodeString("")));
    layout.setConstraints(memberChoicePanel, c);
    add(memberChoicePanel);
    Panel comNamePanel = new Panel(new BorderLayout());
    comNamePanel.add(new Label(Messages.COM_NAME), region(decodeString("")));
    comNamePanel.add(comNameField, region(decodeString("")));
    layout.setConstraints(comNamePanel, c);
    add(comNamePanel);
    Panel addButtonsPanel = new Panel(new FlowLayout());
    addButtonsPanel.add(addClassButton);
    addButtonsPanel.add(addMemberButton);
    layout.setConstraints(addButtonsPanel, c);
    add(addButtonsPanel);
    // existing mapped names
    Label existingMappingLabel = new Label(Messages.EXISTING_NAME_CHANGES);
    layout.setConstraints(existingMappingLabel, c);
    add(existingMappingLabel);
    layout.setConstraints(mappingList, c);
    add(mappingList);
    Panel existingButtonsPanel = new Panel(new FlowLayout());
    existingButtonsPanel.add(removeMappingButton);
    existingButtonsPanel.add(closeButton);
    existingButtonsPanel.add(cancelButton);
    layout.setConstraints(existingButtonsPanel, c);
    add(existingButtonsPanel);
    // fill init values
    classChoice.add("");
    for (Enumeration e = classMap.keys(); e.hasMoreElements(); ) {
      addClassChoice(((Class)e.nextElement()).getName());
    }
    for (Enumeration e = memberMap.keys(); e.hasMoreElements(); ) {
      // class.method() ==> its COM name
      String member = e.nextElement() + "";
      String entry = member;
      if (member.indexOf(" ") == -1) // map a given package name
        entry = decodeString("") + member;
      addMappingSorted(
          entry + decodeString("") + memberMap.get(member) + "", member, memberMap.get(member) + "");
    }
    // set action listening
    classChoice.addItemListener(this);
    memberChoice.addItemListener(this);
    mappingList.addItemListener(this);
    addClassButton.addActionListener(this);
    addMemberButton.addActionListener(this);
    removeMappingButton.addActionListener(this);
    closeButton.addActionListener(this);
    cancelButton.addActionListener(this);
    comNameField.addTextListener(this);
    packageNameField.addTextListener(this);
    // setup button enabled states
    addClassButton.setEnabled(false);
    addMemberButton.setEnabled(false);
    removeMappingButton.setEnabled(false);
    pack();
  }

  public void textValueChanged(TextEvent event) {
    boolean comNameValid = isComNameValid();
    if (classChoice.getSelectedItem().equals("")) {
      addClassButton.setEnabled(false);
      addMemberButton.setEnabled(isPackageNameValid() && comNameValid);
    }
    else {
      addClassButton.setEnabled(comNameValid);
      addMemberButton.setEnabled(comNameValid);
    }
  }

  private boolean isPackageNameValid() {
    char[] cs = packageNameField.getText().trim().toCharArray();
    boolean valid = (cs.length != 0);
    for (int i = 0, n = cs.length; i < n; ++i) {
      if (!Character.isJavaIdentifierPart(cs[i])) {
        valid = false;
        break;
      }
    }
    return valid;
  }

  private boolean isComNameValid() {
    char[] cs = comNameField.getText().trim().toCharArray();
    boolean valid = true;
    for (int i = 0, n = cs.length; i < n; ++i) {
      if (!Character.isJavaIdentifierPart(cs[i])) {
        valid = false;
        break;
      }
    }
    return valid;
  }

  void addClassChoice(String name) {
    for (int i = 0, n = classChoice.getItemCount(); i < n; i++) {
      if (name.compareTo(classChoice.getItem(i)) < 0) {
        classChoice.insert(name, i);
        return;
      }
    }
    classChoice.add(name);
  }

  int addMappingSorted(String name, String key, String comName) {
    mappingOf.put(name, new String[] {key, comName});
    for (int i = 0, n = mappingList.getItemCount(); i < n; i++) {
      String mapName = mappingList.getItem(i);
      if (name.compareTo(mapName) < 0) {
        mappingList.addItem(name, i);
        return i;
      }
    }
    mappingList.add(name);
    return mappingList.getItemCount() - 1;
  }

  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == closeButton) {
      // collect the results, then write them into the member map
      Hashtable results = new Hashtable();
      String[] mappings = mappingList.getItems();
      for (int i = 0, n = mappings.length; i < n; ++i) {
        String[] mapping = (String[])mappingOf.get(mappings[i]);
        results.put(mapping[0], mapping[1]);
      }
      memberMap.clear();
      memberMap.putAll(results);
      dispose();
    }
    else if (event.getSource() == cancelButton) {
      dispose();
    }
    else if (event.getSource() == addClassButton) {
      String className = classChoice.getSelectedItem();
      try {
        String classKey = GenNetClassLoader.getClassForName
        (className) + "";
        String[] mappings = mappingList.getItems();
        for (int i = 0, n = mappings.length; i < n; ++i) {
          if (mappings[i].startsWith(classKey + decodeString(""))) {
            mappingList.remove(i);
            break;
          }
        }
        int index = addMappingSorted(classKey + decodeString("")
                                     + comNameField.getText().trim() + "", classKey, comNameField.getText().trim());
        mappingList.select(index);
        removeMappingButton.setEnabled(true);
      }
      catch (ClassNotFoundException e) {
      } // end of catch
    }
    else if (event.getSource() == addMemberButton) {
      String className = classChoice.getSelectedItem();
      String entryStart;
      String key;
      if (className.equals("")) {
        key = packageNameField.getText();
        entryStart = decodeString("") + key;
      }
      else {
        entryStart = memberList.elementAt(memberChoice.getSelectedIndex()) + "";
        key = entryStart;
      }
      entryStart = entryStart + decodeString("");
      String[] mappings = mappingList.getItems();
      for (int i = 0, n = mappings.length; i < n; ++i) {
        if (mappings[i].startsWith(entryStart)) {
          mappingList.remove(i);
          break;
        }
      }
      int index = addMappingSorted(entryStart + "" + comNameField.getText().trim() + "", key, comNameField.getText().trim());
      mappingList.select(index);
      removeMappingButton.setEnabled(true);
    }
    else if (event.getSource() == removeMappingButton) {
      int index = mappingList.getSelectedIndex();
      mappingList.remove(index);
      if (index >= mappingList.getItemCount())
        index = mappingList.getItemCount() - 1;
      if (index >= 0)
        mappingList.select(index);
      else
        removeMappingButton.setEnabled(false);
    }
  } // end of actionPerformed ()

  public void itemStateChanged(ItemEvent event) {
    if (event.getSource() == classChoice) {
      comNameField.setText("");
      memberChoice.removeAll();
      memberList = null;
      String className = classChoice.getSelectedItem();
      if (className.equals("")) {
        CardLayout layout = (CardLayout)cardPanel.getLayout();
        layout.show(cardPanel, decodeString(""));
        addClassButton.setEnabled(false);
      }
      else {
        addClassButton.setEnabled(true);
        CardLayout layout = (CardLayout)cardPanel.getLayout();
        layout.show(cardPanel, decodeString(""));
        try {
          // setup memberChoice
          IdlWrapperGenerator generator = ((IdlWrapperGenerator)classMap
                                                                .get
                                                                (GenNetClassLoader.getClassForName
                                                                (className)));
          Vector methods = generator.getMethods();
          memberList = new Vector();
          for (Enumeration e = methods.elements(); e.hasMoreElements(); ) {
            Method method = (Method)e.nextElement();
            String signature = method + "";
            signature = signature.substring(signature.indexOf(""));
            signature = signature.substring(0, signature.indexOf("") + 1);
            memberChoice.add(method.getName() + signature);
            memberList.addElement(method);
          }
          for (Enumeration e = generator.getFields().elements();
                   e.hasMoreElements(); ) {
            Field field = (Field)e.nextElement();
            memberChoice.add(field.getName());
            memberList.addElement(field);
          } // end of for ()
        }
        catch (ClassNotFoundException e) {
        } // end of catch
        addClassButton.setEnabled(true);
      } // end of else
    }
    else if (event.getSource() == memberChoice) {
      comNameField.setText("");
    }
    else if (event.getSource() == mappingList) {
      removeMappingButton.setEnabled(true);
    } // end of if ()
  } // end of itemStateChanged ()
  // a layout region; an empty name means none, the centre
  private static String region(String name) {
    return name.length() == 0 ? null : name;
  }
// XOR-decodes an obfuscated string constant
private static String decodeString(String s) {
char[] cs = s.toCharArray();
for (int i = 0, n = cs.length; i < n; i += 1) {
switch (i % 5) {
case 0: cs[i] ^= 'q'; break;
case 1: cs[i] ^= 'Z'; break;
case 2: cs[i] ^= '\u001a'; break;
case 3: cs[i] ^= '\u0001'; break;
default: cs[i] ^= '-'; break;
} // end of switch
} // end of for
return new String(cs);
} // end of decodeString
} // end of class NameMapDialog
