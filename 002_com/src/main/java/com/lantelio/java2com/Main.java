package com.lantelio.java2com;

import com.lantelio.jintegra.Uuid;
import com.lantelio.jintegra.Version;

import java.awt.TextField;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PushbackReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class is the main java 2 com converter, it analyzes the specified Java classes and writes a type library
 * description for them.
 */
public class Main
{
  private static final String emptyString = "";

  private static final String usageMessage = Messages.translate(Messages.MAIN_HELP_MESSAGE, Version.getVersion());

  //the classes that are yet to be analyzed
  public static Vector classesToAnalyze;

  //gets filled with the classes that have been analyzed
  public static Hashtable classesAnalyzed;

  //the uuid of the type library
  public static String typelibUuid = new Uuid() + emptyString;

  public static Vector structClasses = new Vector();
  public static boolean mapAll;
  static
  {
    //an empty switch name reads as unset
    String mapAllName = decodeString("");
    mapAll = mapAllName.length() != 0 && System.getProperty(mapAllName) != null;
    try
    {
      String structNames = System.getProperty(decodeString(""));
      if (structNames != null)
      {
        try
        {
          //the class names are separated by semicolons
          int index = structNames.indexOf(';');
          while (index != -1)
          {
            String className = structNames.substring(0, index);

            try
            {
              structClasses.addElement(GenNetClassLoader.getClassForName(className));
            }
            catch (ClassNotFoundException cnfe) {}

            structNames = structNames.substring(index + 1);
            index = structNames.indexOf(';');
          }

          try
          {
            structClasses.addElement(GenNetClassLoader.getClassForName(structNames));
          }
          catch (ClassNotFoundException cnfe) {}
        }
        catch (Exception e) {}
      }
    }
    catch (Exception e) {}
  }

  /**
   * Opens a dialog when called without arguments, otherwise reads the given mapping file and writes the type library
   */
  public static void main(String[] args) throws ClassNotFoundException, IOException
  {
    if (args.length == 0)
    {
      MainDialog.main(args);
    }
    else if (args.length != 1)
    {
      System.out.println(usageMessage);
    }
    else if (args[0].equals(decodeString("")))
    {
      ClassicMainDialog.main(args);
    }
    else
    {
      try
      {
        File settingsFile = new File(args[0]);
        if (!settingsFile.exists())
        {
          System.err.println(Messages.SETTINGS_FILE_NOT_EXIST);
          System.exit(0);
        }

        //make sure this is the mapping file we're trying to read
        String path = settingsFile.getPath();
        FileInputStream mapInput = new FileInputStream(settingsFile);
        if (!path.toLowerCase().endsWith(decodeString("")))
        {
          mapInput.close();
          return;
        }

        PushbackReader mapReader = new PushbackReader(new InputStreamReader(mapInput), 2);
        XmlElement root = new XmlElement(mapReader);
        mapReader.close();

        //the mapping file has been parsed, get the models from it
        MappingFile mappingFile = new MappingFile(root);
        if (mappingFile.classListElement.text.length() == 0)
        {
          System.err.println(Messages.SETTINGS_FILE_NOT_EXIST_OR_CORRUPTED);
          System.exit(0);
        }

        //take the typelib uuid from the mapping file
        typelibUuid = mappingFile.libraryElement.attributes.get(decodeString("")) + emptyString;

        if (mappingFile.classpathElement != null)
        {
          Vector classpathEntries = new Vector();
          StringTokenizer st = new StringTokenizer(mappingFile.classpathElement.text, "");
          while (st.hasMoreTokens())
          {
            classpathEntries.add(st.nextToken());
          }

          //create the class loader with the specified classpath
          GenNetClassLoader.createClassLoader((String[])classpathEntries.toArray(new String[0]));
        }

        //make sure we use the specified uuid's on this node
        IdlWrapperGenerator.setGuidCache(mappingFile.guidMap);

        //now write the type library
        writeTypeLib(mappingFile.libraryElement.attributes.get(decodeString("")) + emptyString, mappingFile.classListElement.text, mappingFile.libraryElement.attributes.get(decodeString("")) + emptyString, null, mappingFile.nameMap);
      }
      catch (Exception e)
      {
        System.out.println(e);
        e.printStackTrace();
      }
      System.exit(0);
    }
  }

  /**
   * This method will analyze the specified classes
   */
  static Hashtable analyzeClasses(String path, TextField statusField, String libraryName, Hashtable nameMap) throws ClassNotFoundException, IOException
  {
    IdlWrapperGenerator.setNameOverrides(nameMap);
    classesToAnalyze = new Vector();
    classesAnalyzed = new Hashtable();

    //an empty path means the files of the current directory
    if (path.trim().equals(""))
    {
      String[] fileNames = new File("").getAbsoluteFile().list();
      if (fileNames != null)
      {
        for (int i = 0; i < fileNames.length; i++)
        {
          if (hasSuffix(fileNames[i], decodeString("")))
          {
            IdlWrapperGenerator.queueTypeForAnalysis(GenNetClassLoader.getClassForName(fileNames[i].substring(0, fileNames[i].length() - decodeString("").length())));
          }
        }
      }
    }
    else if (hasSuffix(path.trim(), decodeString("")))
    {
      ZipFile zipFile = new ZipFile(path);
      Enumeration enumeration = zipFile.entries();
      while (enumeration.hasMoreElements())
      {
        ZipEntry zipEntry = (ZipEntry)enumeration.nextElement();
        if (zipEntry.isDirectory())
        {
          continue;
        }

        String className = zipEntry.getName().replace('/', '.');
        if (className.endsWith(decodeString("")))
        {
          IdlWrapperGenerator.queueTypeForAnalysis(GenNetClassLoader.getClassForName(className.substring(0, className.length() - decodeString("").length())));
        }
      }
      zipFile.close();
    }
    else
    {
      //without the delimiter, split at the commas and spaces the class lists are written with
      String delimiters = decodeString("");
      StringTokenizer classNameTokenizer = new StringTokenizer(path, delimiters.length() == 0 ? ", " : delimiters);
      while (classNameTokenizer.hasMoreTokens())
      {
        IdlWrapperGenerator.queueTypeForAnalysis(GenNetClassLoader.getClassForName(classNameTokenizer.nextToken()));
      }
    }

    while (classesToAnalyze.size() != 0)
    {
      Class nextClass = (Class)classesToAnalyze.firstElement();

      //tell the user which class we are analyzing
      if (statusField != null)
      {
        statusField.setText(Messages.translate(Messages.ANALYZING_CLASS, nextClass));
      }
      else
      {
        System.out.println(Messages.translate(Messages.ANALYZING_CLASS, nextClass));
      }

      //analyze the class
      try
      {
        classesAnalyzed.put(nextClass, new IdlWrapperGenerator(nextClass, libraryName));

        //remove it from the classes to analyze only now, so that analyzing it cannot queue it again
        classesToAnalyze.removeElementAt(0);
      }
      catch (ExceptionInInitializerError e)
      {
        if (statusField != null)
        {
          statusField.setText(Messages.translate(Messages.UNEXPECTED_EXCEPTION, e.getException()));
        }
        else
        {
          System.out.println(Messages.translate(Messages.UNEXPECTED_EXCEPTION, e.getException()));
        }
        throw e;
      }
    }

    return classesAnalyzed;
  }

  /**
   * This method creates the actual type library
   */
  static void writeTypeLib(String destPath, String classPath, String libName, TextField statusField, Hashtable nameOverrides) throws ClassNotFoundException, IOException
  {
    IdlWrapperGenerator.wrappersWontCompile = false;
    classesAnalyzed = analyzeClasses(classPath, statusField, libName, nameOverrides);

    //order the classes alphabetically so that we keep some kind of order
    Vector orderedClasses = new Vector();
    Enumeration e = classesAnalyzed.elements();
    while (e.hasMoreElements())
    {
      IdlWrapperGenerator wrapper = (IdlWrapperGenerator)e.nextElement();
      String className = wrapper.sourceClass.getName();
      boolean inserted = false;
      int size = orderedClasses.size();
      for (int i = 0; i < size; i++)
      {
        if (className.compareTo(((IdlWrapperGenerator)orderedClasses.elementAt(i)).sourceClass.getName()) < 0)
        {
          orderedClasses.insertElementAt(wrapper, i);
          inserted = true;
          break;
        }
      }
      if (!inserted)
        orderedClasses.addElement(wrapper);
    }

    //save the name mappings of every class when all are mapped
    if (mapAll)
    {
      for (Enumeration mappingEnum = orderedClasses.elements(); mappingEnum.hasMoreElements();)
      {
        IdlWrapperGenerator mappedWrapper = (IdlWrapperGenerator)mappingEnum.nextElement();
        mappedWrapper.saveNameMappings();
      }
    }

    //now create the type library
    if (statusField != null)
    {
      statusField.setText(Messages.translate(Messages.CREATING_TYPE_LIB, libName));
    }
    else
    {
      System.out.println(Messages.translate(Messages.CREATING_TYPE_LIB, libName));
    }

    String idlName = libName;
    if (!idlName.endsWith(decodeString("")))
    {
      idlName += decodeString("");
    }

    //open the idl file
    File idlFile = new File(destPath, idlName);
    PrintStream idlStream = new PrintStream(new FileOutputStream(idlFile));

    //write the idl header
    idlStream.println("");
    idlStream.println(decodeString("") + typelibUuid + decodeString(""));
    idlStream.println(decodeString(""));

    //shorten the class path part when the text reaches 255 characters
    String source = libName + decodeString("") + classPath + decodeString("");

    String sub;
    if (source.length() >= 255)
    {
      int charsToRemove = source.length() - 240;
      if (classPath.length() - charsToRemove > 0)
      {
        sub = classPath.substring(0,classPath.length() - charsToRemove) + decodeString("");
        source = libName + decodeString("") + sub + decodeString("");
      }
    }

    idlStream.println(decodeString("") + source + decodeString(""));
    idlStream.println("");
    idlStream.println(decodeString("") + libName + decodeString(""));
    idlStream.println(decodeString(""));
    idlStream.println("");
    idlStream.println(decodeString(""));

    //now write the idl header of every class
    for(Enumeration headerEnum = orderedClasses.elements(); headerEnum.hasMoreElements();)
    {
      IdlWrapperGenerator wrapper = (IdlWrapperGenerator)headerEnum.nextElement();
      wrapper.writeIdlHeader(idlStream);
    }
    idlStream.println("");

    //now write all the constants
    for(Enumeration constantEnum = orderedClasses.elements(); constantEnum.hasMoreElements();)
    {
      IdlWrapperGenerator wrapper = (IdlWrapperGenerator)constantEnum.nextElement();
      wrapper.writeConstants(idlStream);
    }

    //now write all the method bodies
    for(Enumeration bodyEnum = orderedClasses.elements(); bodyEnum.hasMoreElements();)
    {
      IdlWrapperGenerator wrapper = (IdlWrapperGenerator)bodyEnum.nextElement();
      wrapper.writeIdl(idlStream);
    }

    //open the map file
    //an empty map file name means no map file
    String mapName = decodeString("");
    PrintStream mapStream = new PrintStream(mapName.length() == 0 ? OutputStream.nullOutputStream() : new FileOutputStream(new File(destPath, mapName)));

    if (IdlWrapperGenerator.namespacePrefix != "")
        mapStream.println(decodeString("") + IdlWrapperGenerator.namespacePrefix + "");

    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println("");

    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));

    //output the map entries of all classes that are not structs
    for(Enumeration entryEnum = orderedClasses.elements(); entryEnum.hasMoreElements();)
    {
      IdlWrapperGenerator wrapper = (IdlWrapperGenerator)entryEnum.nextElement();

      if (!structClasses.contains(wrapper.sourceClass))
      {
        //save java class name, and uuid
        mapStream.println(decodeString("") + wrapper.sourceClass.getName() + decodeString("") + IdlWrapperGenerator.formatUuid(wrapper.getIid()) + decodeString(""));
      }
    }

    //write the field proxies of the struct classes
    if (structClasses.size() > 0)
    {
      for(Enumeration elements = orderedClasses.elements(); elements.hasMoreElements();)
      {
        IdlWrapperGenerator wrapper = (IdlWrapperGenerator)elements.nextElement();
        if (structClasses.contains(wrapper.sourceClass))
        {
          wrapper.writeFieldProxies(mapStream, idlStream, typelibUuid);
        }
      }
    }

    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println("");

    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println("");

    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println("");

    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println(decodeString(""));
    mapStream.println("");
    idlStream.println("");
    mapStream.close();
    idlStream.close();

    //now let every class generate its output
    for(Enumeration generateEnum = orderedClasses.elements(); generateEnum.hasMoreElements();)
    {
      IdlWrapperGenerator wrapper = (IdlWrapperGenerator)generateEnum.nextElement();
      wrapper.generateWrapper(statusField, destPath);
    }

    String printMessage = libName + decodeString("");
    if (IdlWrapperGenerator.wrappersWontCompile)
    {
      printMessage += decodeString("") + Messages.THERE_WERE_WARNINGS;
    }

    if (statusField != null)
    {
      statusField.setText(printMessage);
      return;
    }

    System.out.println(printMessage);
  }

  /**
   * Tells whether the name ends with the suffix; an empty suffix matches nothing.
   */
  private static boolean hasSuffix(String name, String suffix)
  {
    return suffix.length() != 0 && name.endsWith(suffix);
  }

  /**
   * Decodes an encoded string constant
   */
  private static String decodeString(String str)
  {
    char[] chars = str.toCharArray();
    for (int i = 0, size = chars.length; i < size; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 44;
          break;
        case 1:
          key = 21;
          break;
        case 2:
          key = 53;
          break;
        case 3:
          key = 2;
          break;
        default:
          key = 46;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}
