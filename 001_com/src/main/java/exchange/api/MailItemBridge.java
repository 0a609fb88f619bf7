/*
 * Declares the automation object's properties as a Java interface. Each property has an Object
 * getter and setter followed by two string constants naming those methods, and isSameAs is the one
 * method outside that pattern. It extends Serializable, so every implementation is serializable.
 */
package exchange.api;

/**
 * Automation interface for a messages collection's filter. Every property is an untyped Object
 * getter/setter pair, so callers cast results themselves, and every call can fail with IOException
 * or AutomationException.
 */
public interface MailItemBridge extends java.io.Serializable
{
	/**
	 * Interface fields are implicitly public static final, so this and IID are constants every
	 * implementation inherits.
	 */
	final static int xxDummy = 0;
	/**
	 * Kept exactly as written; nothing in this file derives or checks it.
	 */
	final static String IID = "00020400-0000-0000-C000-000000000046";

	/**
	 * Returns Object like every getter here, so the caller casts to the expected type and must
	 * handle both declared exceptions.
	 */
	Object getApplication() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setApplication(Object application) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	/**
	 * Each GET_NAME and PUT_NAME pair repeats the exact names of the getter and setter above it,
	 * so renaming a method means changing its string too to keep them equal.
	 */
	final static String DISPID_20_GET_NAME = "getApplication";
	final static String DISPID_20_PUT_NAME = "setApplication";

	Object getParent() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setParent(Object parent) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_25_GET_NAME = "getParent";
	final static String DISPID_25_PUT_NAME = "setParent";

	Object getSession() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setSession(Object session) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_34_GET_NAME = "getSession";
	final static String DISPID_34_PUT_NAME = "setSession";

	/**
	 * Named zz_getClass because an interface cannot redeclare Object's final getClass() with an
	 * Object return; the setter keeps the plain name setClass.
	 */
	Object zz_getClass() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setClass(Object pVar) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	/**
	 * The stored name is zz_getClass, matching the Java method rather than the property.
	 */
	final static String DISPID_6_GET_NAME = "zz_getClass";
	final static String DISPID_6_PUT_NAME = "setClass";

	Object getFields() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setFields(Object fields) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_12_GET_NAME = "getFields";
	final static String DISPID_12_PUT_NAME = "setFields";

	/**
	 * Not and Or follow the same Object-typed pattern as every other property; nothing here
	 * constrains the values passed.
	 */
	Object getNot() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setNot(Object pNot) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_45_GET_NAME = "getNot";
	final static String DISPID_45_PUT_NAME = "setNot";

	Object getOr() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setOr(Object pOr) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_62_GET_NAME = "getOr";
	final static String DISPID_62_PUT_NAME = "setOr";

	Object getConversation() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setConversation(Object conversation) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_8_GET_NAME = "getConversation";
	final static String DISPID_8_PUT_NAME = "setConversation";

	Object getImportance() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setImportance(Object importance) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_27_GET_NAME = "getImportance";
	final static String DISPID_27_PUT_NAME = "setImportance";

	Object getRecipients() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setRecipients(Object recipients) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_28_GET_NAME = "getRecipients";
	final static String DISPID_28_PUT_NAME = "setRecipients";

	Object getSender() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setSender(Object sender) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_32_GET_NAME = "getSender";
	final static String DISPID_32_PUT_NAME = "setSender";

	Object getSent() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setSent(Object sent) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_33_GET_NAME = "getSent";
	final static String DISPID_33_PUT_NAME = "setSent";

	Object getSize() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setSize(Object size) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_36_GET_NAME = "getSize";
	final static String DISPID_36_PUT_NAME = "setSize";

	Object getSubject() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setSubject(Object subject) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_38_GET_NAME = "getSubject";
	final static String DISPID_38_PUT_NAME = "setSubject";

	Object getText() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setText(Object text) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_39_GET_NAME = "getText";
	final static String DISPID_39_PUT_NAME = "setText";

	/**
	 * TimeFirst and TimeLast are separate properties, each read and written on its own; this
	 * interface enforces no relation between them.
	 */
	Object getTimeFirst() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setTimeFirst(Object timeFirst) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_46_GET_NAME = "getTimeFirst";
	final static String DISPID_46_PUT_NAME = "setTimeFirst";

	Object getTimeLast() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setTimeLast(Object timeLast) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_47_GET_NAME = "getTimeLast";
	final static String DISPID_47_PUT_NAME = "setTimeLast";

	/**
	 * This getType returns Object and is unrelated to the int getType of the folder classes in
	 * this program.
	 */
	Object getType() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setType(Object type) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_17_GET_NAME = "getType";
	final static String DISPID_17_PUT_NAME = "setType";

	Object getUnread() throws java.io.IOException,com.lantelio.jintegra.AutomationException;

	 void setUnread(Object unread) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	final static String DISPID_42_GET_NAME = "getUnread";
	final static String DISPID_42_PUT_NAME = "setUnread";

	/**
	 * The only method that is not a property accessor: it takes another item as Object and returns
	 * Object, so its result must be cast by the caller as well.
	 */
	Object isSameAs(Object otherItem) throws java.io.IOException,com.lantelio.jintegra.AutomationException;
	/**
	 * A single name constant, since isSameAs has no setter counterpart.
	 */
	final static String DISPID_136_NAME = "isSameAs";

	/**
	 * Kept exactly as written; its value is not read anywhere in this file.
	 */
	int IIDd725d1c3_7657_101b_acc1_00aa00423326 = 1;
}
