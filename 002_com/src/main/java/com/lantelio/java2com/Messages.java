/*
 * Holds the text constants as static strings, each decoded while the class initialises, and offers
 * MessageFormat helpers that fill placeholders in them. Static initialisation runs in textual
 * order: every text field is set first, then translator is looked up through Manager, and only
 * then does the static block run. When a translator is found, that block overwrites each String
 * field with translator.textOf, given the field name and its decoded text. An exception in that
 * step aborts class initialisation.
 */
package com.lantelio.java2com;

import com.lantelio.spi.Manager;
import com.lantelio.spi.Translate;

import java.lang.reflect.Field;
import java.text.MessageFormat;

class Messages {

    public static String PRODUCT_VERSION = decodeString("");
    public static String ABOUT = decodeString("");
    public static String ABOUT_COPYRIGHT_1 = decodeString("");
    public static String ABOUT_COPYRIGHT_2 = decodeString("");
    public static String ABOUT_DIALOG_TITLE = decodeString("");
    public static String ABOUT_PRODUCT_NAME = decodeString("");
    public static String ABOUT_TOOL_NAME = decodeString("");
    public static String ADD = decodeString("");
    public static String ADD_CLASS_NAME_MAP = decodeString("");
    public static String ADD_MEMBER_NAME_MAP = decodeString("");
    public static String ADDING_TYPE = decodeString("");
    public static String ANALYZING_CLASS = decodeString("");
    public static String AUTO_SAVE_SETTINGS_ON_EXIT = decodeString("");
    public static String CANCEL = decodeString("");
    public static String CANNOT_FIND_WRAPPER_FOR = decodeString("");
    public static String CANNOT_FIND_WRAPPER_FOR_SOURCE_INTERFACE = decodeString("");
    public static String CHAR_EXPECTED = decodeString("");
    public static String CLASS_DIALOG_TITLE = decodeString("");
    public static String CLOSE = decodeString("");
    public static String CLOSE_TAG_NAME_NOT_MATCHED = decodeString("");
    public static String COM_NAME = decodeString("");
    public static String COMPANY = decodeString("");
    public static String CONTACT_EMAIL = decodeString("");
    public static String CREATING_TYPE_LIB = decodeString("");
    public static String CREATING_WRAPPER_FOR = decodeString("");
    public static String DUMP_ANALYSIS = decodeString("");
    public static String EXISTING_CLASSES_INTERFACES = decodeString("");
    public static String EXISTING_NAME_CHANGES = decodeString("");
    public static String GENERATE = decodeString("");
    public static String GENERATED_WRAPPERS_WILL_NOT_COMPILE = decodeString("");
    public static String INTERNAL_ERROR_TRANSLATING = decodeString("");
    public static String JAVA_CLASS_INTERFACE = decodeString("");
    public static String JAVA_CLASSES_AND_INTERFACES = decodeString("");
    public static String LICENSE_CODE = decodeString("");
    public static String LICENSE_INFORMATION = decodeString("");
    public static String LOAD = decodeString("");
    public static String LOAD_LICENSE_DIALOG_TITLE = decodeString("");
    public static String LOAD_SETTINGS = decodeString("");
    public static String LOAD_SETTINGS_DIALOG_TITLE = decodeString("");
    public static String MAIN_DIALOG_TITLE = decodeString("");
    public static String MAIN_HELP_MESSAGE = decodeString("");
    public static String MEMBER = decodeString("");
    public static String METHOD_DECL_NOT_CONFIRMED_TO_EVENT_STANDARD = decodeString("");
    public static String METHOD_NOT_CONFORMED_TO_STANDARD_EVENT_SPEC = decodeString("");
    public static String NAME_EXPECTED = decodeString("");
    public static String NAME_OF_GENERATED_IDL_FILE = decodeString("");
    public static String NAMES = decodeString("");
    public static String NAMES_DIALOG_TITLE = decodeString("");
    public static String NEW_NAME = decodeString("");
    public static String OK = decodeString("");
    public static String OUTPUT_DIRECTORY = decodeString("");
    public static String OUTPUT_DIRECTORY_DIALOG_TITLE = decodeString("");
    public static String REMOVE = decodeString("");
    public static String REMOVE_SELECTED = decodeString("");
    public static String SAVE = decodeString("");
    public static String SAVE_LICENSE_DIALOG_TITLE = decodeString("");
    public static String SAVE_SETTINGS = decodeString("");
    public static String SAVE_SETTINGS_DIALOG_TITLE = decodeString("");
    public static String SETTINGS_FILE_NOT_EXIST = decodeString("");
    public static String SETTINGS_FILE_NOT_EXIST_OR_CORRUPTED = decodeString("");
    public static String SETTINGS_LOADED_FROM = decodeString("");
    public static String SETTINGS_SAVED_TO = decodeString("");
    public static String THERE_WERE_WARNINGS = decodeString("");
    public static String TYPE_LIBRARY_NAME_NOT_SPECIFIED = decodeString("");
    public static String TYPE_LIBRARY_NAME_NO_WHITESPACE = decodeString("");
    public static String UNEXPECTED_EXCEPTION = decodeString("");
    public static String UNEXPECTED_EXCEPTION_TEXT = decodeString("");
    public static String UNKNOWN_TH = decodeString("");
    public static String WAS_GENERATED_BY_COM2JAVA = decodeString("");
    public static String YES = decodeString("");
    /**
     * Each conditional loads its class only while the cache field is still null and stores the
     * result, so the static block can reuse managerType instead of loading it again; a
     * NoClassDefFoundError from classForName stops class initialisation here.
     */
    private static Translate translator = (Translate) Manager.get(Messages.managerType == null ? (Messages.managerType = classForName(decodeString(""))) : Messages.managerType,
                                                                  Messages.translateType == null ? (Messages.translateType = classForName(decodeString("")))
                                                                        : Messages.translateType);
    /**
     * Declared after translator but with no initializer, so the values assigned while translator
     * was being initialised are kept rather than reset.
     */
    static Class managerType;
    static Class translateType;

    // Replace every String field with its translation when a translator is available.
    static {
        // With no translator, every text keeps its decoded value.
        if (translator != null) {
            try {
                // The fields come from whatever class managerType holds; get(null) and set(null,
                // ...) work only on static, non-final fields, and any other kind makes them throw
                // into the catch below.
                Field[] fields = (managerType == null ? (managerType = classForName(decodeString("")))
                                  : managerType).getDeclaredFields();
                int i = 0;
                for (; i < fields.length;) {
                    String fieldName = fields[i].getName();
                    Object o = fields[i].get(null);
                    // null fails instanceof, so null and non-String fields are left untouched.
                    if (o instanceof String) {
                        String text = (String) o;
                        fields[i].set(null, translator.textOf(fieldName, text));
                    }
                    i++;
                }
            } catch (Exception e) {
                // Thrown from a static initializer, this reaches the first user of the class as
                // ExceptionInInitializerError; INTERNAL_ERROR_TRANSLATING is read as it stands at
                // that moment, which may already be its translated form.
                throw new RuntimeException(INTERNAL_ERROR_TRANSLATING + e);
            }
        }
    }

    /**
     * MessageFormat treats a single quote as a quoting character, so a text meant to contain an
     * apostrophe must double it: translate("it''s {0}", "x") gives it's x.
     */
    public static String translate(String text, Object arg) {
        return MessageFormat.format(text, arg);
    }

    public static String translate(String text, boolean arg) {
        return MessageFormat.format(text, new Boolean(arg));
    }

    /**
     * The Integer is formatted with the default locale's number format, so translate("{0} files",
     * 1234) gives 1,234 files in an English locale rather than 1234.
     */
    public static String translate(String text, int arg) {
        return MessageFormat.format(text, new Integer(arg));
    }

    /**
     * arg1 fills {0} and arg2 fills {1}, so translate("{0} of {1}", 3, 7) gives 3 of 7.
     */
    public static String translate(String text, int arg1, int arg2) {
        return MessageFormat.format(text, new Integer(arg1), new Integer(arg2));
    }

    public static String translate(String text, Object arg1, Object arg2) {
        return MessageFormat.format(text, arg1, arg2);
    }

    /**
     * The array is used as the argument list itself, so args[0] fills {0}; a placeholder whose
     * index is past the array's end is written out as {n} unchanged.
     */
    public static String translate(String text, Object[] args) {
        return MessageFormat.format(text, args);
    }

    /**
     * ClassNotFoundException is checked and cannot leave a field initializer, so it is rethrown as
     * NoClassDefFoundError with the same message.
     */
    static Class classForName(String className) {
        if (className.length() == 0)
            return null; // an empty name means no such class
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decodeString(String in) {
        // Each character is XORed with the mask picked by its index modulo 5, so index 7 uses the
        // same mask as index 2, the length is kept, and decoding twice restores the input; the
        // masks differ from those in MappingFile and XmlElement.
        char[] array = in.toCharArray();
        int stringLength = array.length;
        for (int i = 0; i < stringLength; i++) {
            int code = 0;
            char codePoint = array[i];
            switch (i % 5) {
                case 0:
                    code = 0x51;
                    break;
                case 1:
                    code = 0x3B;
                    break;
                case 2:
                    code = 0x2B;
                    break;
                case 3:
                    code = 0x0B;
                    break;
                default:
                    code = 0x53;
            }
            array[i] = (char) (codePoint ^ code);
        }
        return new String(array);
    }

}
