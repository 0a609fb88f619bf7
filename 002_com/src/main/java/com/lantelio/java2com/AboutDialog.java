package com.lantelio.java2com;

import com.lantelio.jintegra.Version;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Modal window naming the product, the tool, its version and the copyright. */
class AboutDialog extends Dialog implements ActionListener {

    AboutDialog(Frame owner) {
        super(owner, Messages.ABOUT_DIALOG_TITLE, true);
        // Zero rows and one column gives one row per component, so the order of the add calls is
        // the top-to-bottom order.
        setLayout(new GridLayout(0, 1));
        add(new Label(Messages.ABOUT_PRODUCT_NAME, Label.CENTER));
        add(new Label(Messages.ABOUT_TOOL_NAME, Label.CENTER));
        add(new Label(Messages.PRODUCT_VERSION + " " + Version.getVersion(), Label.CENTER));
        add(new Label(Messages.ABOUT_COPYRIGHT_1, Label.CENTER));
        add(new Label(Messages.ABOUT_COPYRIGHT_2, Label.CENTER));
        Button ok = new Button(Messages.OK);
        ok.addActionListener(this);
        add(ok);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        // pack sizes the dialog first, so setLocationRelativeTo can centre it on the owner using
        // its final size.
        pack();
        setLocationRelativeTo(owner);
    }

    public void actionPerformed(ActionEvent e) {
        dispose();
    }
}
