package com.lantelio.java2com;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Shows the folders and the files whose name ends with the extension. */
class ExtensionFileFilter extends FileFilter {
    private String extension;
    private String description;

    ExtensionFileFilter(String extension, String description) {
        this.extension = extension.toLowerCase();
        this.description = description;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
    }

    public String getDescription() {
        return description;
    }
}
