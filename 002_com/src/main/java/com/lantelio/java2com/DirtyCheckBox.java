/*
 * Draws a check box as a rectangle inset six pixels from each edge. A cross is drawn through the
 * rectangle when the box is selected, and a light grey fill goes under the cross when the dirty
 * flag is set.
 */
package com.lantelio.java2com;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JCheckBox;

class DirtyCheckBox extends JCheckBox {
    private boolean dirty = false;

    public void setDirty( boolean dirty ) {
        this.dirty = dirty;
    }

    public void paint( Graphics g ) {

        int h = 6;
        int v = 6;

        g.drawRect( h, v, getWidth() - h * 2, getHeight() - 
                    v * 2 );
        // A clean, unselected box stops at the outline, while a dirty box gets the fill and the
        // cross whatever its selection.
        if( !isSelected() && !dirty )
            return;
        if( dirty ) {
            g.setColor( Color.lightGray );
            g.fillRect( h + 1, v + 1, getWidth() - h * 2 - 1, 
                        getHeight() - v * 2 - 1 );
        }

        g.setColor( Color.black );
        g.drawLine( h + 1, v + 1, 
                    h + getWidth() - h * 2 - 1, v + 
                    getHeight() - v * 2 - 1 );
        g.drawLine( h + getWidth() - h * 2 - 1, v + 1,
                    h + 1,                      v + 
                    getHeight() - v * 2 - 1 );
    }

}
