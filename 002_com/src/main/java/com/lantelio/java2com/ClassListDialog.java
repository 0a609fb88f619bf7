package com.lantelio.java2com;

import java.awt.Button;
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
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

class ClassListDialog
    extends Dialog implements ItemListener, ActionListener, TextListener {
  private Vector existingNames = new Vector();
  private TextField nameField = new TextField();
  private java.awt.List nameList = new java.awt.List(15);
  private Button removeButton = new Button(Messages.REMOVE);
  private Button addButton = new Button(Messages.ADD);
  private Button okButton = new Button(Messages.OK);
  private Button cancelButton = new Button(Messages.CANCEL);
  StringBuffer result;

  ClassListDialog(Frame owner, StringBuffer result) {
    super(owner, true);
    this.result = result;
    setTitle(Messages.CLASS_DIALOG_TITLE);
    StringTokenizer tokens = new StringTokenizer(result + "",
                                                 decodeString(""));
    while (tokens.hasMoreTokens()) {
      existingNames.addElement(tokens.nextToken());
    }
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    GridBagLayout layout = new GridBagLayout();
    setLayout(layout);
    Label newNameLabel = new Label(Messages.NEW_NAME);
    layout.setConstraints(newNameLabel, c);
    add(newNameLabel);
    layout.setConstraints(nameField, c);
    add(nameField);
    Label existingNameLabel = new Label(Messages.EXISTING_CLASSES_INTERFACES);
    layout.setConstraints(existingNameLabel, c);
    add(existingNameLabel);
    layout.setConstraints(nameList, c);
    add(nameList);
    Panel p = new Panel(new FlowLayout());
    p.add(addButton);
    p.add(removeButton);
    p.add(okButton);
    p.add(cancelButton);
    layout.setConstraints(p, c);
    add(p);
    for (Enumeration e = existingNames.elements(); e.hasMoreElements(); ) {
      insertSorted(e.nextElement() + "");
    }
    nameList.addItemListener(this);
    addButton.addActionListener(this);
    removeButton.addActionListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    nameField.addTextListener(this);

    addButton.setEnabled(false);
    removeButton.setEnabled(false);

    pack();
  }

  public void textValueChanged(TextEvent event) {
    String name = nameField.getText().trim();
    boolean valid = false;
    if (name.length() != 0) {
      try {
        Class.forName(name);
        valid = true;
      }
      catch (Exception e) {
      } // end of try-catch
    }
    addButton.setEnabled(valid);
  }

  int insertSorted(String name) {
    for (int i = 0, n = nameList.getItemCount(); i < n; ++i) {
      String listName = nameList.getItem(i);
      if (name.equals(listName)) {
        return i;
      }
      else if (name.compareTo(listName) < 0) {
        nameList.addItem(name, i);
        return i;
      }
    }
    nameList.add(name);
    return nameList.getItemCount() - 1;
  }

  public void itemStateChanged(ItemEvent event) {
    if (event.getSource() == nameList)
      removeButton.setEnabled(nameList.getSelectedIndex() != -1);
  }

  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == okButton) {
      // write the results into a StringBuffer
      result.setLength(0); // start fresh
      for (int i = 0, n = nameList.getItemCount(); i < n; ++i) {
        result.append(nameList.getItem(i) + " ");
      } // end of for ()
      dispose();
    }
    else if (event.getSource() == cancelButton) {
      dispose();
    }
    else if (event.getSource() == addButton) {
      insertSorted(nameField.getText().trim());
    }
    else if (event.getSource() == removeButton) {
      int index = nameList.getSelectedIndex();
      nameList.remove(index);
      if (index >= nameList.getItemCount())
        index = nameList.getItemCount() - 1;
      if (index >= 0)
        nameList.select(index);
      else
        removeButton.setEnabled(false);
    }
  } // end of actionPerformed ()
// XOR-decodes an obfuscated string constant
private static String decodeString(String s) {
char[] cs = s.toCharArray();
for (int i = 0, n = cs.length; i < n; i += 1) {
switch (i % 5) {
case 0: cs[i] ^= '\u000b'; break;
case 1: cs[i] ^= 'N'; break;
case 2: cs[i] ^= '\u0010'; break;
case 3: cs[i] ^= 'O'; break;
default: cs[i] ^= 'X'; break;
} // end of switch
} // end of for
return new String(cs);
} // end of decodeString
} // end of class ClassListDialog
