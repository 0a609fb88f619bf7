/*
 * An AWT form that collects a company name, a contact email and a 32-character hex license code,
 * which isValid checks against an MD5 digest built from the company and email. Every text edit
 * revalidates, and Save is enabled only while the form checks out. Save serializes this object,
 * and Load reads one back and copies its three strings in. printLicense revalidates, then prints a
 * second digest chained from the company, a given contact email and the stored digest. Widgets are
 * transient and created lazily by buildLayout, so isValid and showDialog call it first to rebuild
 * them after deserialization.
 */
package com.lantelio.java2com;

import java.awt.Button;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintStream;
import java.io.Serializable;

class LicenseDialog implements Serializable, ActionListener, TextListener
{			
	 public void textValueChanged(TextEvent e) {				 	
        // Fires for edits in any of the three fields, which are registered in buildLayout.
        saveButton.setEnabled(isValid());				
     } 
	
	boolean isValid() {
        boolean test = false;

        // Fields must exist before they are read, since printLicense can call this without the
        // dialog ever being shown.
        buildLayout();
		
        // The widget text is checked, not the stored strings, so the stored values change only on
        // success.
        String company = companyField.getText().trim();
        String email = emailField.getText().trim();
        String licenseCode = licenseCodeField.getText().trim();
                
        // check license code
        if (company.length() != 0 && 
            email.length() != 0 &&
            licenseCode.length() == 32) 
        {                        
            StringBuffer sb = new StringBuffer();
                        
            sb.append(decode(""));
            sb.append(company);
            sb.append(decode(""));
            sb.append(email);
            sb.append(decode(""));    
            
			// getBytes uses the platform default charset, so a non-ASCII company or email can hash
			// differently on another platform.
			byte buf [] = sb.toString().getBytes();
						
            // The last five bytes of the encoded text are overwritten with fixed values before
            // hashing, which needs the buffer to be at least five bytes long.
            buf[buf.length - 5] = 120;
            buf[buf.length - 3] = 110;
            buf[buf.length - 4] = 101;
            buf[buf.length - 2] = 117;
            buf[buf.length - 1] = 33;
                        
            MD5 md5 = new MD5();
			
            md5.init();
            md5.update(buf, buf.length);			
            byte code [] = md5.finish();

            // the license code is the hex form of the first 16 digest bytes
            for (int i = 0; i < 16; i++)
            {
                // Each pair is parsed in base 16 and narrowed to a signed byte to match the
                // digest. For example, "ff" gives 255, which becomes -1, and "7f" gives 127. A
                // non-hex pair throws NumberFormatException out of isValid.
                byte b = (byte) Integer.valueOf(licenseCode.substring(i * 2, i * 2 + 2), 16).byteValue();

                // The first mismatching byte rejects the code and leaves the stored strings and
                // digest untouched.
                if (code[i] != b) return false;
            }
            this.company = company;
            this.email = email;
            this.licenseCode = licenseCode;
            // Kept for printLicense, which hashes it again.
            this.digest = code;  
            test = true;
        } 
        		
		// Also false when company or email is empty or the code is not exactly 32 characters.
		return test;
    }
    
    /**
     * These three strings are the only state that Save writes, because every other field is
     * transient.
     */
    String company = "";
    String email = "";
    String licenseCode = "";
    
    transient Button loadButton, saveButton, closeButton;
    transient Frame frame;
    transient TextField emailField, companyField, licenseCodeField;
    transient String fileName, directory;
    transient byte [] digest;
        
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == closeButton)
        {
            frame.setVisible(false);
            return;
        }

        if (e.getSource() == saveButton)
        {
            FileDialog fd = new FileDialog(frame, Messages.SAVE_LICENSE_DIALOG_TITLE, FileDialog.SAVE);

            fd.setDirectory(directory);
            fd.setFile(fileName);
            fd.show();

            // A null file means the user cancelled.
            if (fd.getFile() == null) return;
            
            // Remembered so the next file dialog opens in the same place.
            directory = fd.getDirectory();
            fileName = fd.getFile();

            try {
                File file = new File(fd.getDirectory(), fd.getFile());
                ObjectOutputStream oos = 
                    new ObjectOutputStream(new FileOutputStream(file));
                // Write failures are dropped without notice.
                oos.writeObject(this);
                oos.close();
            } catch (IOException ioe) {
                
            }
        }

        if (e.getSource() == loadButton)
        {
            FileDialog fd = new FileDialog(frame, Messages.LOAD_LICENSE_DIALOG_TITLE, FileDialog.LOAD);
            fd.setDirectory(directory);
            fd.setFile(fileName);
            fd.show();

            if (fd.getFile() == null) return;

            directory = fd.getDirectory();
            fileName = fd.getFile();

            try {
                File file = new File(directory, fileName);
                ObjectInputStream ois =
                    new ObjectInputStream(new FileInputStream(file)) {
                        protected Class resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException
                        {
                            // Only class descriptors naming LicenseDialog are accepted. Any other
                            // aborts the read with InvalidClassException, which the catch below
                            // absorbs.
                            if (!LicenseDialog.class.getName().equals(desc.getName()))
                            {
                                throw new InvalidClassException(desc.getName());
                            }
                            return super.resolveClass(desc);
                        }
                    };
                LicenseDialog ld = (LicenseDialog) ois.readObject();
                ois.close();
                // The strings are copied into this instance, so its live widgets stay in use. A
                // read failure leaves the form unchanged because copying happens only after
                // readObject returns.
                company = ld.company;
                email = ld.email;
                licenseCode = ld.licenseCode;
                companyField.setText(company);
                emailField.setText(ld.email);
                licenseCodeField.setText(ld.licenseCode);
            } catch (Exception e2) {

            }
            
            return;
        }
    }
    
    void printLicense(PrintStream out,
                      String contactEmail) throws IOException
    {
        try {
		
            // An invalid form prints three fixed lines and nothing else.
            if (!isValid())
            {
                out.println(decode(""));
                out.println(decode(""));
                out.println(decode(""));
                return;
            }
                
            out.println(decode("") +
                                  company + decode(""));

            ByteArrayOutputStream bout = new ByteArrayOutputStream();            
            StringBuffer sb = new StringBuffer();

            sb.append(decode(""));
            sb.append(company);
            sb.append(decode(""));
            sb.append(contactEmail);
            sb.append(decode(""));
                        
            byte buf [] = sb.toString().getBytes();
            
            // The first byte is replaced with a fixed value before hashing.
            buf[0] = 7;
            
            MD5 md5 = new MD5();
            
            md5.init();
            md5.update(buf, buf.length);
            // Chains the license digest from the last successful isValid after the text bytes.
            md5.update(digest, 16);
            byte code[] = md5.finish();
            
            out.print(decode(""));

            // Each digest byte is printed in signed decimal, followed by a fixed separator.
            for (int i = 0; i < code.length; i++)
            {
                out.print(code[i] + decode(""));
            }

            out.println(decode(""));
            
            out.print(decode(""));                                                                    
                        
            for (int i = 0; i < digest.length; i++)
            {
            	out.print(digest[i] + decode(""));                
            }
            
            out.println(decode(""));                                            
            
        } catch (Exception e) {
            // Failures are printed here, so the declared IOException is not thrown.
            e.printStackTrace();
        }        
    }
    
    void buildLayout()
    {
        // The null check on loadButton makes layout run once, and it runs again after
        // deserialization because the transient widgets come back null.
        if (loadButton != null) return;
        
        loadButton = new Button(Messages.LOAD);
        saveButton = new Button(Messages.SAVE);
        closeButton = new Button(Messages.CLOSE);
                
        frame = new Frame(Messages.LICENSE_INFORMATION);                                
                        
        // The fields start from the stored strings, so loaded or deserialized values appear.
        emailField = new TextField(email, 40);
        companyField = new TextField(company, 40);
        licenseCodeField = new TextField(licenseCode, 40);                               
        
        GridBagLayout bag = new GridBagLayout ();
        GridBagConstraints c = new GridBagConstraints();
        
        c.fill = GridBagConstraints.BOTH;
        // REMAINDER makes each field end its row. Labels keep default constraints and sit before
        // their field.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
                
        frame.setLayout(bag);
        
        frame.add(new Label(Messages.COMPANY));
        frame.add(companyField);
        bag.setConstraints(companyField, c);
		                
        frame.add(new Label(Messages.CONTACT_EMAIL));
        frame.add(emailField);                          
        bag.setConstraints(emailField, c);
        
        frame.add(new Label(Messages.LICENSE_CODE));
        frame.add(licenseCodeField);                          
        bag.setConstraints(licenseCodeField, c);
        
        // A Panel's default FlowLayout ignores the string passed with each button.
        Container p = new Panel();                
        
        p.add(loadButton, decode(""));                        
        p.add(saveButton, decode(""));
        p.add(closeButton, decode(""));
        
        frame.add(p);
        bag.setConstraints(p, c);           
                
        frame.pack();
                
        loadButton.addActionListener(this);        
        saveButton.addActionListener(this);
        closeButton.addActionListener(this);                
        emailField.addTextListener(this);
        companyField.addTextListener(this);
        licenseCodeField.addTextListener(this);
    }
    
    void showDialog()
    {
        buildLayout();
        // Save is enabled only when the current text validates.
        saveButton.setEnabled(isValid());
                
        frame.setVisible(true);               
    } 
    
    private static String decode(String val) {
        char [] cs = val.toCharArray();

        for (int i = 0, len = cs.length; i < len; i++)
        {                               
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 69 : i % 5 == 1 ? 125 : i % 5 == 2 ? 48 : i % 5 == 3 ? 26 : 48));
        }                
        return new String(cs);
    }   
}
