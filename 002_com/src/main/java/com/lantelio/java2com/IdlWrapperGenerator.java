package com.lantelio.java2com;

import com.lantelio.jintegra.Uuid;
import com.lantelio.jintegra.Version;

import java.awt.TextField;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
    Collects the usable methods, fields and constants of a public Java class or interface
    and writes the IDL and wrapper files for it.
*/
class IdlWrapperGenerator {
	// dispatch id bases; a running number is added to each

	final static int methodIdBase = 0x60030000;
	final static int interfaceMethodIdBase = 0x50030000;
	final static int fieldIdBase = 0x40030000;

	static boolean debug = false;

	static boolean emitEvents = true;

	static boolean wrappersWontCompile = false;

	private Uuid clsid = new Uuid();
	private Uuid iid = new Uuid();
	private Uuid eventIid = new Uuid();
	private Uuid libid = new Uuid();
	private String simpleName; // the java class name with the dots removed and each part capitalized
	private String progId;
	private boolean noPublicCtor;
	private Hashtable fieldNameTable = new Hashtable();
	private Hashtable memberNameCounts = new Hashtable();
	private Vector methods = new Vector();
	private Vector fields = new Vector();
	private Vector intConstants = new Vector();
	private Vector stringConstants = new Vector();
	private String idlClassName;
	private String idlInterfaceName;
	private boolean hasEvents;
	private String libraryName;
	private static Hashtable nameOverrides;
	private static Hashtable guidCache = new Hashtable();

	/**
	 * Sets the mapping of member names to user-specified names.
	 * The method signature is mapped to a zero-length string to skip the method.
	 */
	static void setNameOverrides (Hashtable nameOverrides) {
		IdlWrapperGenerator.nameOverrides = nameOverrides;
	}

	/**
	 * Sets the mapping of class name to a String[3] containing (in order), the CLSID, IID and eventsIID.
	 */
	static void setGuidCache (Hashtable guidCache) {
		IdlWrapperGenerator.guidCache = guidCache;
	}

	/**
	 * Returns the mapping of class name to a String[3] containing (in order), the CLSID, IID and eventsIID.
	 */
	static Hashtable getGuidCache () {
		return guidCache;
	}

	/**
	 * Returns <b>true</b> if the source class cannot be instantiated: it is an interface, an abstract
	 * class, or a class without a public no-argument constructor.
	 */
	public boolean isInterface () {
		return noPublicCtor;
	}

	/**
	 * Returns the iid.
	 */
	public Uuid getIid () {
		return iid;
	}

	/**
	 * Returns the IDL class name, or null if the source class cannot be instantiated.
	 */
	public String getIdlClassName () {
		return idlClassName;
	}

	/**
	 * Returns the IDL interface name.
	 */
	public String getIdlInterfaceName () {
		return idlInterfaceName;
	}

	/**
	 * Returns the list of methods for this interface.
	 */
	public Vector getMethods () {
		return methods;
	}

	/**
	 * Returns the list of fields for this interface.
	 */
	public Vector getFields () {
		return fields;
	}

	/**
	 * Records the chosen method names in the name overrides, numbering repeated names.
	 */
	public void saveNameMappings () {
		for (Enumeration e = methods.elements() ; e.hasMoreElements() ;) {
			Method method = (Method)e.nextElement();
			String name = getMemberName(method);
			if (nameOverrides.get(method.toString()) == null) {
				Integer count = (Integer)memberNameCounts.get(name);
				if (count == null) {
					memberNameCounts.put(name, new Integer(1));
				} else {
					count = new Integer(count.intValue() + 1);
					for (boolean ok = false ; !ok ;) {
						String numberedName = name + count;
						ok = true;
						for (Enumeration e2 = methods.elements() ; e2.hasMoreElements() ;) {
							Method otherMethod = (Method)e2.nextElement();
							String otherName = getMemberName(otherMethod);
							if (otherName.equals(numberedName)) {
								ok = false;
								count = new Integer(count.intValue()+1);
								break;
							}
						}
						if (ok) {
							memberNameCounts.remove(name);
							memberNameCounts.put(name, count);
							name = numberedName;
						}
					}
				}
				nameOverrides.put(method.toString(), name);
			} else {
				memberNameCounts.put(name, new Integer(1));
			}
		}
	}

	/**
	 * Writes the header lines naming this wrapper's interface, its events interface and its class.
	 */
	void writeIdlHeader (PrintStream o) {
		o.println (xorDecrypt("") + idlInterfaceName + "");
		if (hasEvents) {
			o.println (xorDecrypt("") + idlInterfaceName + "");
		}
		if (idlClassName != null) {
			o.println (xorDecrypt("") + idlClassName + "");
		}
	}

	/**
	 * Returns the member name to use for idl generation, taken from the name overrides when present,
	 * with "$" changed to ".".  Returns null if the member is to be skipped.
	 */
	static String getMemberName (Member member) {
		String memberName = (String)nameOverrides.get(member + "");
		if (memberName != null)
			return (memberName.length() == 0 ? null : memberName.replace('$', '.'));
		memberName = (String)nameOverrides.get(member.getName().replace('$', '.'));
		if (memberName != null)
			return (memberName.length() == 0 ? null : memberName.replace('$', '.'));
		return member.getName ().replace ('$', '.');
	}

	/**
	 * Writes the constant integers and strings.
	 */
	void writeConstants (PrintStream w) {
		writeIntConstants (w);
		writeStringConstants (w);
	}

	/**
	 * Writes the constant integers.
	 */
	void writeIntConstants (PrintStream w) {
		if (intConstants.size() == 0)
			return;

		w.println (xorDecrypt("") + idlInterfaceName + xorDecrypt(""));
		Vector emittedNames = new Vector ();
		for (Enumeration e = intConstants.elements () ; e.hasMoreElements () ;) {
			Field field = (Field)e.nextElement();
			try {
				String fieldName = getMemberName(field);
				if (fieldName == null)
					continue;
				if (emittedNames.indexOf(fieldName) != -1) {
					continue;
				}
				Number n = (Number)field.get (null);
				w.println (xorDecrypt("") + idlInterfaceName + "" + fieldName + xorDecrypt("") + n.longValue () + "");
				emittedNames.addElement(fieldName);
			} catch (Exception x) {
				System.out.println (Messages.translate (Messages.UNEXPECTED_EXCEPTION, x));
			}
		}
		w.println (xorDecrypt("") + idlInterfaceName + xorDecrypt(""));
		w.println ("");
	}

	/**
	 * Writes the constant strings.
	 */
	void writeStringConstants (PrintStream w) {
		if (stringConstants.size() == 0)
			return;

		w.println (xorDecrypt("") + idlInterfaceName + xorDecrypt(""));
		Vector emittedNames = new Vector ();
		for (Enumeration e = stringConstants.elements () ; e.hasMoreElements () ;) {
			Field field = (Field)e.nextElement();
			try {
				String fieldName = getMemberName(field);
				if (fieldName == null)
					continue;
				if (emittedNames.indexOf(fieldName) != -1) {
					continue;
				}
				String s = (String)field.get (null);
				// replace tabs, line breaks, form feeds and backslashes with fixed text
				String decl = "";
				char[] chars = s.toCharArray();
				for (int i = 0 ; i < chars.length ; i++) {
					switch (chars[i]) {
						case '\\':
							decl += xorDecrypt("");
							break;
						case '\r':
							decl += xorDecrypt("");
							break;
						case '\n':
							decl += xorDecrypt("");
							break;
						case '\f':
							decl += xorDecrypt("");
							break;
						case '\t':
							decl += xorDecrypt("");
							break;
						default:
							decl += chars[i];
					}
				}
				w.println (xorDecrypt("") + simpleName + "" + fieldName + xorDecrypt("") + decl + xorDecrypt(""));
				emittedNames.addElement(fieldName);
			} catch (Exception x) {
				System.out.println (Messages.translate (Messages.UNEXPECTED_EXCEPTION, x));
			}
		}
		w.println (xorDecrypt(""));
		w.println ("");
	}

	/**
	 * Writes the field proxies: the bridge declarations, then an entry in each stream for every
	 * non-array field whose type has a type code.
	 */
	void writeFieldProxies (PrintStream w, PrintStream wImpl, String classname) {
		w.println (xorDecrypt(""));
		w.println (xorDecrypt("") + libid + xorDecrypt(""));
		w.println (xorDecrypt("") + classname + xorDecrypt(""));
		w.println (xorDecrypt(""));
		w.println (xorDecrypt(""));
		w.println (xorDecrypt("") + sourceClass.getName().replace('$', '.') + xorDecrypt(""));
		w.println (xorDecrypt(""));

		wImpl.println (xorDecrypt(""));
		wImpl.println ("");
		wImpl.println (xorDecrypt("") + libid + "");
		wImpl.println ("");
		wImpl.println (xorDecrypt(""));
		wImpl.println ("");

		for (Enumeration e = fields.elements () ; e.hasMoreElements () ;) {
			Field field = (Field)e.nextElement();

			String vtCode = (String)typeVtCodes.get(field.getType());
			boolean isArray = field.getType().isArray();
			if (isArray || vtCode == null || vtCode.equals(xorDecrypt("")))
				continue;
			String fieldName = getMemberName(field);
			wImpl.println (xorDecrypt("") + getIdlTypeName(field.getType()) + " " + fieldName + "");
			w.println (xorDecrypt("") + field.getName().replace('$', '.') + xorDecrypt("") + vtCode + xorDecrypt(""));
		}
		w.println (xorDecrypt(""));
		wImpl.println (xorDecrypt("") + idlClassName + xorDecrypt(""));
	}

	/**
	 * Writes the IDL for the interface, the events interface if any, and the class if it can be instantiated.
	 */
	void writeIdl(PrintStream os) {
		os.println("");
		os.println(xorDecrypt(""));
		os.println (xorDecrypt("") + iid + xorDecrypt(""));
		os.println (xorDecrypt("") + progId + xorDecrypt(""));
		os.println (xorDecrypt(""));
		os.println (xorDecrypt(""));
		os.println ("");
		os.println (xorDecrypt("") + idlInterfaceName + xorDecrypt(""));

		memberNameCounts.put (xorDecrypt(""), new Integer (1));
		memberNameCounts.put (xorDecrypt(""), new Integer (1));

		int fieldIndex = 1;
		// reset method ids
		nextInterfaceMethodId = 1;
		for (Enumeration e = methods.elements () ; e.hasMoreElements () ;) {
			Method method = (Method)e.nextElement();
			int id = getDispId(method);
			writeMethodEntry(os, method, id);
		}

		// reset field names
		fieldNameTable = new Hashtable ();
		for (Enumeration e = fields.elements () ; e.hasMoreElements () ;) {
			Field field = (Field)e.nextElement();
			writeFieldEntry (os, field, fieldIndex ++);
		}

		os.println (xorDecrypt(""));

		if (hasEvents) {
			os.println ("");
			os.println (xorDecrypt("") + eventIid + xorDecrypt(""));
			os.println (xorDecrypt("") + progId + xorDecrypt(""));
			os.println ("");
			os.println (xorDecrypt("") + idlInterfaceName + xorDecrypt(""));
			os.println (xorDecrypt(""));
			os.println (xorDecrypt(""));

			memberNameCounts = new Hashtable();
			memberNameCounts.put (xorDecrypt(""), new Integer (1));
			memberNameCounts.put (xorDecrypt(""), new Integer (1));

			// reset method ids
			nextInterfaceMethodId = 1;
			for (Enumeration e = methods.elements () ; e.hasMoreElements () ;) {
				Method method = (Method)e.nextElement();
				int id = getDispId(method);
				writeMethodEntry(os, method, id);
			}

			os.println (xorDecrypt(""));
		}

		if (noPublicCtor) {
			os.println ("");
			return;
		}

		// the class part is only written if the java class can be instantiated
		os.println ("");
		os.println (xorDecrypt("") + clsid + xorDecrypt(""));
		os.println (xorDecrypt("") + progId + xorDecrypt(""));
		os.println ("");
		os.println (xorDecrypt("") + idlClassName + xorDecrypt(""));
		os.println (xorDecrypt("") + idlInterfaceName + "");

		for (Enumeration e = baseInterfaces.elements () ; e.hasMoreElements () ;) {
			Class baseInterfaceClass = (Class)e.nextElement();
			IdlWrapperGenerator baseGen = (IdlWrapperGenerator)Main.classesAnalyzed.get(baseInterfaceClass);
			if (baseGen == null)
				throw new RuntimeException(Messages.translate(Messages.CANNOT_FIND_WRAPPER_FOR_SOURCE_INTERFACE, baseInterfaceClass));
			os.println (xorDecrypt("") + baseGen.idlInterfaceName + "");
		}

		os.println (xorDecrypt(""));
		os.println ("");
	}

	/**
	 * Writes the get entry for a field, and for non-final fields the put entry, plus a third entry
	 * for complex types.  Fields whose name (ignoring case) was already written are skipped.
	 */
	void writeFieldEntry (PrintStream os, Field field, int fieldIndex) {
		String field_toString = field.toString();
		if (field_toString.length() > 200)
			field_toString = field_toString.substring (0, 200) + xorDecrypt("");
		String fieldName = getMemberName(field);
		String fieldNameLC = fieldName.toLowerCase();
		Integer written = (Integer)fieldNameTable.get(fieldNameLC);
		if (written == null) {
			fieldNameTable.put(fieldNameLC, new Integer (1));

			os.println (xorDecrypt("") + Integer.toHexString(fieldIdBase + fieldIndex) + xorDecrypt("") + field_toString + xorDecrypt(""));
			os.println (xorDecrypt("") + fieldName + xorDecrypt("") + getIdlTypeName(field.getType()) + xorDecrypt(""));
			os.println ("");

			if (!Modifier.isFinal(field.getModifiers())) {
				os.println (xorDecrypt("") + Integer.toHexString(fieldIdBase + fieldIndex) + xorDecrypt("") + field_toString + xorDecrypt(""));
				os.println (xorDecrypt("") + fieldName + xorDecrypt("") + getIdlTypeName(field.getType()) + xorDecrypt(""));
				os.println ("");

				if (isComplexType(field.getType())) {
					os.println (xorDecrypt("") + Integer.toHexString(fieldIdBase + fieldIndex) + xorDecrypt("") + field_toString + xorDecrypt(""));
					os.println (xorDecrypt("") + fieldName + xorDecrypt("") + getIdlTypeName(field.getType()) + xorDecrypt(""));
					os.println ("");
				}
			}
		}
	}

	/**
	 * Writes the IDL entry for one method, with its parameters and return value.
	 */
	void writeMethodEntry (PrintStream os, Method method, int id) {
		String method_toString = method.toString();
		if (method_toString.length() > 200)
			method_toString = method_toString.substring (0, 200) + xorDecrypt("");
		os.println (xorDecrypt("") + Integer.toHexString(id) + xorDecrypt("") + method_toString + xorDecrypt(""));

		// number repeated member names so that each one is unique
		String memberName = getMemberName(method);
		if (!Main.mapAll) {
			Integer count = (Integer)memberNameCounts.get(memberName);
			if (count == null) {
				memberNameCounts.put(memberName, new Integer(1));
			} else {
				count = new Integer(count.intValue() + 1);
				memberNameCounts.remove(memberName);
				memberNameCounts.put(memberName, count);
				memberName += count;	// append count to method for override
			}
		}
		String decl = xorDecrypt("") + memberName + "";

		// print indent
		String indent = "";
		for (int i = 0 ; i < decl.length() ; ++i)
			indent += " ";

		os.print (decl);
		Class[] paramClasses = method.getParameterTypes();
		for (int i = 0; i < paramClasses.length; i++) {
			if (i != 0) {
				os.println ("");
				os.print (indent);
			}
			os.print (xorDecrypt("") + getIdlTypeName (paramClasses[i]) + xorDecrypt("") + (i + 1));
		}

		Class returnClass = method.getReturnType ();
		if (returnClass != void.class) {
			if (paramClasses.length != 0) {
				os.println ("");
				os.print (indent);
			}
			os.print (xorDecrypt("") + getIdlTypeName (returnClass) + xorDecrypt(""));
		}
		os.println (xorDecrypt(""));

		os.println ("");
	}

	// returns true for types that are neither primitive, array, nor one of the special-cased classes

	private boolean isComplexType (Class type) {
		if (type.isPrimitive() || type.isArray())
			return false;
		if (type == (stringClass != null ? stringClass : (stringClass = loadClass (xorDecrypt(""))))
				|| type == (numberClass != null ? numberClass : (numberClass = loadClass (xorDecrypt(""))))
				|| type == (dateClass != null ? dateClass : (dateClass = loadClass (xorDecrypt("")))))
			return false;
		return true;
	}

	// returns the IDL type name for the type

	private String getIdlTypeName (Class type) {
		String result = (String)idlTypeNames.get(type);
		if (result != null)
			return result;
		if (type.isArray())
			return xorDecrypt("");

		IdlWrapperGenerator gen = (IdlWrapperGenerator)Main.classesAnalyzed.get(type);
		if (gen == null)
			throw new RuntimeException(Messages.translate(Messages.CANNOT_FIND_WRAPPER_FOR, type));
		return gen.idlClassName != null ? gen.idlClassName + "" : gen.idlInterfaceName + "";
	}

	static String formatUuid (Uuid uuid) {
		StringBuffer sb = new StringBuffer(xorDecrypt("") + uuid);
		// replace the dashes of the 36-character uuid text that follows the prefix with underscores
		int at = sb.length() - 36;
		sb.setCharAt (at + 8, '_');
		sb.setCharAt (at + 13, '_');
		sb.setCharAt (at + 18, '_');
		sb.setCharAt (at + 23, '_');
		return sb.toString ();
	}

	/**
	 * Writes the parameter declarations of the method, followed by the declaration of its return value.
	 */
	void writeParamList (Method method, int methodOffset, PrintStream o) {
		o.println (xorDecrypt(""));

		Class[] paramClasses = method.getParameterTypes();
		for (int i = 0; i < paramClasses.length; i++) {
			o.print (xorDecrypt(""));
			o.print (formatParamDecl (paramClasses[i], xorDecrypt("") + i, false));
			o.println (xorDecrypt(""));
		}
		o.print (xorDecrypt(""));
		o.print (formatParamDecl (method.getReturnType (), xorDecrypt(""), true));
		o.println ("");
		o.println (xorDecrypt(""));
	}

	void writeMethodBody (Method method, int methodOffset, PrintStream o) {

		Class returnType = method.getReturnType ();
		if (returnType != void.class) {
			o.println (xorDecrypt("") + getBaseTypeName (returnType) + xorDecrypt("") + getVariantTypeName (returnType) + xorDecrypt(""));
		} else {
			o.println (xorDecrypt(""));
		}

		Class[] paramClasses = method.getParameterTypes();
		o.print (xorDecrypt(""));
		for (int i = 0; i < paramClasses.length; i++) {
			Class paramClass = paramClasses[i];
			if (paramClass.isPrimitive()) {
				o.print (xorDecrypt("") + primitiveVariantNames.get(paramClasses[i]) + xorDecrypt("") + i + xorDecrypt(""));
			} else {
				o.print ("" + i + xorDecrypt(""));
			}
		}

		o.println (xorDecrypt(""));
		o.println (xorDecrypt(""));
		o.println (xorDecrypt("") + method.getName ().replace('$', '.') + xorDecrypt("") + methodOffset + xorDecrypt(""));
		o.println (xorDecrypt(""));
		o.println (xorDecrypt("") + Messages.UNEXPECTED_EXCEPTION_TEXT + xorDecrypt(""));
		o.println (xorDecrypt(""));

		if (returnType != void.class) {
			o.println (xorDecrypt("") + getBaseTypeName (returnType) + xorDecrypt(""));
		}
	}

	/**
	 * Returns true if the class is itself a generated wrapper: an interface with a certain
	 * String field, a class with a certain superclass, or a class assignable to a certain type.
	 */
	static boolean isAlreadyWrapped (Class clazz) {
		if (clazz.toString().indexOf(xorDecrypt("")) != -1) {
			System.out.println(Messages.translate(Messages.WAS_GENERATED_BY_COM2JAVA, clazz));
		}
		if (clazz.isInterface()) {
			try {
				if (clazz.toString().indexOf(xorDecrypt("")) != -1) {
					System.out.println("" + (clazz.getField(xorDecrypt("")).getType()
							== (stringClass != null ? stringClass : (stringClass = loadClass (xorDecrypt(""))))));
				}
				return clazz.getField(xorDecrypt("")).getType() == (stringClass != null ? stringClass : (stringClass = loadClass (xorDecrypt(""))));
			} catch (Throwable x) {
				return false;
			}
		}
		if (clazz.getSuperclass() != null && clazz.getSuperclass() == (generatedSuperclass != null ? generatedSuperclass : (generatedSuperclass = loadClass (xorDecrypt(""))))) {
			return true;
		}
		if ((generatedBaseType != null ? generatedBaseType : (generatedBaseType = loadClass (xorDecrypt("")))) != null && generatedBaseType.isAssignableFrom(clazz)) {
			if (clazz.toString().indexOf(xorDecrypt("")) != -1) {
				System.out.println(Messages.YES);
			}
			return true;
		}
		return false;
	}

	/**
	 * Writes the wrapper file for the source class into the given directory, and for an events
	 * interface a second file for its events.  Does nothing for classes that are already wrappers.
	 */
	void generateWrapper (TextField statusField, String dir) throws IOException {
		if (isAlreadyWrapped(sourceClass))
			return;
		if (statusField != null) {
			statusField.setText(Messages.translate(Messages.CREATING_WRAPPER_FOR, sourceClass));
		} else {
			System.out.println(Messages.translate(Messages.CREATING_WRAPPER_FOR, sourceClass));
		}
		boolean sourceIsInterface = sourceClass.isInterface();
		String baseName = formatUuid(iid) + xorDecrypt("");
		String fileName = baseName + xorDecrypt("");
		File file = new File(dir, fileName);
		PrintStream o = new PrintStream(new FileOutputStream(file));
		if (namespacePrefix.length() != 0) {
			o.println (xorDecrypt("") + namespacePrefix + "");
		}
		o.println (xorDecrypt(""));
		o.print (xorDecrypt("") + baseName + xorDecrypt(""));
		if (sourceIsInterface) {
			o.print (xorDecrypt("") + sourceClass.getName().replace('$', '.'));
		}
		o.println (xorDecrypt(""));
		o.println (xorDecrypt("") + sourceClass.getName().replace('$', '.') + xorDecrypt(""));
		o.println ("");
		o.println (xorDecrypt("") + Version.getVersion() + xorDecrypt(""));
		o.println ("");
		if (sourceIsInterface) {
			o.println (xorDecrypt("") + baseName + xorDecrypt(""));
			o.println (xorDecrypt("") + iid + xorDecrypt(""));
			o.println (xorDecrypt(""));
			o.println ("");
		}

		Vector emittedSignatures = new Vector();
		int methodIndex = 0;
		for (Enumeration e = methods.elements () ; e.hasMoreElements () ;) {
			Method method = (Method)e.nextElement();
			Class[] paramClasses = method.getParameterTypes();
			Class returnType = method.getReturnType();
			if (!emitEvents) {
				o.print (xorDecrypt("") + (methodIndex + 7) + xorDecrypt(""));
				o.println (xorDecrypt("") + sourceClass.getName().replace('$', '.') + xorDecrypt(""));
				for (int i = 0; i < paramClasses.length; i++) {
					o.print (xorDecrypt("") + getBaseTypeName(paramClasses[i]) + xorDecrypt("") + i + xorDecrypt(""));
					o.println (formatTypeDecl(paramClasses[i], "" + i) + "");
				}
				o.println (xorDecrypt(""));
				if (returnType != void.class) {
					o.println (xorDecrypt("") + getBaseTypeName(returnType) + xorDecrypt("") + getVariantTypeName(returnType) + "");
				}
				o.println (xorDecrypt(""));
				if (returnType != void.class) {
					o.print (xorDecrypt(""));
				} else {
					o.print (xorDecrypt(""));
				}
				o.print (xorDecrypt("") + method.getName().replace('$', '.') + "");
				for (int i = 0; i < paramClasses.length; i++) {
					if (i != 0) {
						o.print (xorDecrypt(""));
					}
					o.print ("" + i);
				}
				o.println (xorDecrypt(""));
				o.println (xorDecrypt(""));
				if (returnType != void.class) {
					o.println (xorDecrypt("") + formatByRefDecl(returnType, xorDecrypt("")) + "");
				}
				o.println (xorDecrypt(""));
				o.println (xorDecrypt(""));
			}
			if (!sourceIsInterface) {
				methodIndex++;
				continue;
			}
			// write each signature only once
			String methodString = method.toString();
			String fromName = methodString.substring(methodString.indexOf(method.getName().replace('$', '.')));
			String signature = fromName.substring(0, fromName.indexOf(')') + 1);
			if (emittedSignatures.contains(signature)) {
				methodIndex++;
				continue;
			}
			emittedSignatures.addElement(signature);
			String afterParams = methodString.substring(methodString.indexOf(')'));
			o.print (xorDecrypt("") + getBaseTypeName(returnType) + " " + method.getName().replace('$', '.') + "");
			for (int i = 0; i < paramClasses.length; i++) {
				if (i != 0) {
					o.print (xorDecrypt(""));
				}
				o.print (getBaseTypeName(paramClasses[i]) + xorDecrypt("") + i);
			}
			o.println (afterParams + xorDecrypt(""));
			if (emitEvents) {
				writeMethodBody(method, methodIndex + 7, o);
			} else {
				o.println (xorDecrypt(""));
				o.println (xorDecrypt("") + method.getName().replace('$', '.') + xorDecrypt(""));
				for (int i = 0; i < paramClasses.length; i++) {
					o.println (xorDecrypt("") + formatByRefDecl(paramClasses[i], "" + i) + "");
				}
				o.println (xorDecrypt("") + method.getName().replace('$', '.') + xorDecrypt("") + (methodIndex + 7) + xorDecrypt(""));
				if (returnType != void.class) {
					o.print (xorDecrypt("") + getBaseTypeName(returnType) + xorDecrypt(""));
					o.println (formatTypeDecl(returnType, xorDecrypt("")) + "");
				}
				o.println (xorDecrypt(""));
				if (returnType != void.class) {
					o.println (xorDecrypt(""));
				}
				o.println (xorDecrypt(""));
				o.println (xorDecrypt(""));
				o.println (xorDecrypt(""));
			}
			o.println (xorDecrypt(""));
			methodIndex++;
		}

		for (Enumeration e = fields.elements () ; e.hasMoreElements () ;) {
			Field field = (Field)e.nextElement();
			if (emitEvents)
				continue;
			String fieldName = field.getName().replace('$', '.');
			o.print (xorDecrypt("") + (methodIndex + 7) + xorDecrypt(""));
			o.println (xorDecrypt("") + sourceClass.getName().replace('$', '.') + xorDecrypt(""));
			o.println (xorDecrypt("") + formatByRefDecl(field.getType(), xorDecrypt("") + fieldName) + "");
			o.println (xorDecrypt(""));
			o.println (xorDecrypt(""));
			methodIndex++;
			if (Modifier.isFinal(field.getModifiers()))
				continue;
			o.print (xorDecrypt("") + (methodIndex + 7) + xorDecrypt(""));
			o.println (xorDecrypt("") + sourceClass.getName().replace('$', '.') + xorDecrypt(""));
			o.println (xorDecrypt("") + fieldName + xorDecrypt("") + formatTypeDecl(field.getType(), fieldName) + "");
			o.println (xorDecrypt(""));
			o.println (xorDecrypt(""));
			methodIndex++;
			if (isComplexType(field.getType())) {
				o.print (xorDecrypt("") + (methodIndex + 7) + xorDecrypt(""));
				o.println (xorDecrypt("") + sourceClass.getName().replace('$', '.') + xorDecrypt(""));
				o.println (xorDecrypt("") + fieldName + xorDecrypt("") + formatTypeDecl(field.getType(), fieldName) + "");
				o.println (xorDecrypt(""));
				o.println (xorDecrypt(""));
				methodIndex++;
			}
		}

		if (emitEvents) {
			// dispatch table of the methods and fields
			o.println (xorDecrypt(""));
			String prefix = namespacePrefix.length() == 0 ? "" : namespacePrefix + "";
			o.println (xorDecrypt("") + iid + xorDecrypt("") + prefix + baseName + xorDecrypt(""));
			int entryIndex = 0;
			nextInterfaceMethodId = 1;
			for (Enumeration e = methods.elements () ; e.hasMoreElements () ;) {
				Method method = (Method)e.nextElement();
				o.println (xorDecrypt("") + method.getName().replace('$', '.') + xorDecrypt(""));
				o.println (xorDecrypt("") + Integer.toHexString(getDispId(method)) + "");
				o.print (xorDecrypt(""));
				Class[] paramClasses = method.getParameterTypes();
				for (int i = 0; i < paramClasses.length; i++) {
					o.print (getParamTypeName(paramClasses[i]) + xorDecrypt(""));
				}
				o.println (xorDecrypt(""));
				writeParamList(method, entryIndex + 7, o);
				entryIndex++;
			}
			int fieldIndex = 1;
			for (Enumeration e = fields.elements () ; e.hasMoreElements () ;) {
				Field field = (Field)e.nextElement();
				String fieldName = field.getName().replace('$', '.');
				// a field's entries take the id the IDL gives it: the field base plus its place among the fields
				int fieldId = fieldIdBase + fieldIndex++;
				o.println (xorDecrypt("") + fieldName + xorDecrypt(""));
				o.println (xorDecrypt("") + Integer.toHexString(fieldId) + "");
				o.println (xorDecrypt(""));
				o.println (xorDecrypt(""));
				o.print (xorDecrypt(""));
				o.print (formatParamDecl(field.getType(), xorDecrypt(""), true));
				o.println (xorDecrypt(""));
				if (Modifier.isFinal(field.getModifiers()))
					continue;
				o.println (xorDecrypt("") + fieldName + xorDecrypt(""));
				o.println (xorDecrypt("") + Integer.toHexString(fieldId) + "");
				o.println (xorDecrypt("") + getParamTypeName(field.getType()) + xorDecrypt(""));
				o.println (xorDecrypt(""));
				o.print (xorDecrypt(""));
				o.print (formatParamDecl(field.getType(), xorDecrypt(""), false));
				o.println (xorDecrypt(""));
				o.print (xorDecrypt(""));
				o.print (formatParamDecl(void.class, xorDecrypt(""), true));
				o.println (xorDecrypt(""));
				if (isComplexType(field.getType())) {
					o.println (xorDecrypt("") + fieldName + xorDecrypt(""));
					o.println (xorDecrypt("") + Integer.toHexString(fieldId) + "");
					o.println (xorDecrypt("") + getParamTypeName(field.getType()) + xorDecrypt(""));
					o.println (xorDecrypt(""));
					o.print (xorDecrypt(""));
					o.print (formatParamDecl(field.getType(), xorDecrypt(""), false));
					o.println (xorDecrypt(""));
					o.println (xorDecrypt(""));
					o.print (formatParamDecl(void.class, xorDecrypt(""), true));
					o.println (xorDecrypt(""));
				}
			}
			o.println (xorDecrypt(""));
			o.println (xorDecrypt(""));
		}
		o.println ("");
		o.close();

		if (hasEvents) {
			String eventsBaseName = formatUuid(eventIid) + xorDecrypt("");
			String eventsFileName = eventsBaseName + xorDecrypt("");
			File eventsFile = new File(dir, eventsFileName);
			PrintStream eo = new PrintStream(new FileOutputStream(eventsFile));
			if (namespacePrefix.length() != 0) {
				eo.println (xorDecrypt("") + namespacePrefix + "");
			}
			eo.println (xorDecrypt(""));
			eo.println (xorDecrypt("") + eventsBaseName + xorDecrypt("") + sourceClass.getName().replace('$', '.') + xorDecrypt(""));
			eo.println (xorDecrypt("") + sourceClass.getName().replace('$', '.') + xorDecrypt(""));
			eo.println ("");
			eo.println ("");
			eo.println (xorDecrypt("") + Version.getVersion() + xorDecrypt(""));
			eo.println ("");
			eo.println (xorDecrypt("") + eventsBaseName + xorDecrypt(""));
			eo.println (xorDecrypt("") + eventIid + xorDecrypt(""));
			eo.println (xorDecrypt(""));
			eo.println ("");
			Method[] sourceMethods = sourceClass.getMethods();
			nextInterfaceMethodId = 1;
			for (int index = 0; index < sourceMethods.length; index++) {
				String name = sourceMethods[index].getName().replace('$', '.');
				if (skippedMethodNames.contains(name))
					continue;
				String methodString = sourceMethods[index].toString();
				String afterParams = methodString.substring(methodString.indexOf(')'));
				Class[] paramClasses = sourceMethods[index].getParameterTypes();
				if (sourceMethods[index].getReturnType() != void.class) {
					// event methods are expected to return void
					System.err.println(Messages.translate(Messages.METHOD_DECL_NOT_CONFIRMED_TO_EVENT_STANDARD, methodString));
					eo.print (xorDecrypt("") + getBaseTypeName(sourceMethods[index].getReturnType()) + " " + name + "");
					for (int i = 0; i < paramClasses.length; i++) {
						if (i != 0) {
							eo.print (xorDecrypt(""));
						}
						eo.print (getBaseTypeName(paramClasses[i]) + xorDecrypt("") + i);
					}
					eo.println (afterParams + xorDecrypt(""));
					eo.println (xorDecrypt("") + Messages.METHOD_NOT_CONFORMED_TO_STANDARD_EVENT_SPEC + xorDecrypt(""));
					eo.println (xorDecrypt(""));
					continue;
				}
				eo.print (xorDecrypt("") + name + "");
				for (int i = 0; i < paramClasses.length; i++) {
					eo.print (getJavaTypeName(paramClasses[i]) + xorDecrypt("") + (i + 1));
					if (i != paramClasses.length - 1) {
						eo.print ("");
					}
				}
				eo.println (afterParams + xorDecrypt(""));
				eo.println (xorDecrypt(""));
				eo.print (xorDecrypt(""));
				for (int i = 0; i < paramClasses.length; i++) {
					Class elementType = paramClasses[i].isArray() ? paramClasses[i].getComponentType() : paramClasses[i];
					String vtCode = (String)typeVtCodes.get(elementType);
					// 9 is VT_DISPATCH; 8192 (VT_ARRAY) marks an array
					int vt = vtCode == null ? 9 : Integer.parseInt(vtCode);
					if (paramClasses[i].isArray()) {
						vt += 8192;
						eo.print (xorDecrypt("") + (i + 1) + xorDecrypt("") + vt + xorDecrypt("") + getJavaTypeName(paramClasses[i]) + xorDecrypt("") + (i + 1) + xorDecrypt(""));
					} else {
						eo.print (xorDecrypt("") + (i + 1) + xorDecrypt("") + vt + xorDecrypt("") + (i + 1) + xorDecrypt(""));
					}
				}
				eo.println (xorDecrypt(""));
				eo.println (xorDecrypt("") + name + xorDecrypt("") + getDispId(sourceMethods[index]) + xorDecrypt(""));
				eo.println (xorDecrypt(""));
				eo.println (xorDecrypt(""));
				eo.println (xorDecrypt(""));
				eo.println (xorDecrypt(""));
				eo.println ("");
			}
			eo.println ("");
			eo.close();
		}
	}

	/**
	 * Returns the class name with "$" changed to "."; for arrays, the component class name with a suffix.
	 */
	String getJavaTypeName(Class clz) {
		if (!clz.isArray())
			return clz.getName ().replace ('$', '.');
		else
			return clz.getComponentType().getName().replace ('$', '.') + xorDecrypt("");
	}

	/**
	 * Loads the class whose subinterfaces get an events interface; returns null if it cannot be loaded.
	 */
	private static Class loadEventListenerClass () {
		try {
			return Class.forName (xorDecrypt(""));
		} catch (Exception x) {
			return null;
		}
	}

	static String getParamTypeName (Class clazz) {
		if (!clazz.isPrimitive()) {
			return getBaseTypeName(clazz) + xorDecrypt("");
		} else {
			return primitiveVariantNames.get(clazz) + xorDecrypt("");
		}
	}

	/**
	 * Formats a parameter declaration for the dispatch table.  The kind number is 2 when isArg is
	 * false, otherwise 8 for void and 20 for other types.  Arrays are treated as the object class.
	 */
	static String formatParamDecl (Class clazz, String name, boolean isArg) {
		int comKind;
		if (isArg) {
			if (clazz.equals (void.class)) {
				comKind = 8;
			} else {
				comKind = 20;
			}
		} else {
			comKind = 2;
		}

		if (clazz.isArray()) {
			clazz = objectClass != null ? objectClass : (objectClass = loadClass (xorDecrypt("")));
		}

		String vtCode = (String)typeVtCodes.get(clazz);
		if (vtCode != null) {
			return "" + name + xorDecrypt("") + vtCode + xorDecrypt("") + comKind + xorDecrypt("");
		}

		IdlWrapperGenerator gen = (IdlWrapperGenerator)Main.classesAnalyzed.get(clazz);
		if (gen == null) {
			return "" + name + xorDecrypt("") + comKind + xorDecrypt("");
		} else {
			return "" + name + xorDecrypt("") + comKind + xorDecrypt("") + gen.iid + xorDecrypt("")
					+ formatUuid(gen.iid) + xorDecrypt("") + xorDecrypt("");
		}
	}

	/**
	 * Formats the declaration of a value of the given type.
	 */
	static String formatTypeDecl (Class clazz, String name) {
		String result = (String) paramTypeNames.get(clazz);
		if (result != null) {
			return result + "" + name + xorDecrypt("");
		}

		if (!clazz.isArray()) {
			IdlWrapperGenerator gen = (IdlWrapperGenerator)Main.classesAnalyzed.get(clazz);
			if (gen == null) {
				return "" + clazz.getName ().replace ('$', '.') + xorDecrypt("") + name + xorDecrypt("");
			} else {
				return "" + clazz.getName ().replace ('$', '.') + xorDecrypt("") + name + xorDecrypt("") + formatUuid(gen.iid) + xorDecrypt("") + xorDecrypt("");
			}
		} else {
			Class componentClazz = clazz.getComponentType();
			if (!componentClazz.isPrimitive()
					&& componentClazz != (stringClass != null ? stringClass : (stringClass = loadClass (xorDecrypt(""))))
					&& componentClazz != (numberClass != null ? numberClass : (numberClass = loadClass (xorDecrypt(""))))
					&& componentClazz != (dateClass != null ? dateClass : (dateClass = loadClass (xorDecrypt(""))))) {
				if (componentClazz.isArray()) {
					Class subComponentClazz = componentClazz.getComponentType();
					return "" + subComponentClazz.getName ().replace ('$', '.') + xorDecrypt("") + name + xorDecrypt("");
				}
				return "" + componentClazz.getName ().replace ('$', '.') + xorDecrypt("") + xorDecrypt("") + name + xorDecrypt("") + componentClazz.getName ().replace ('$', '.') + xorDecrypt("");
			}
			return "" + componentClazz.getName ().replace ('$', '.') + xorDecrypt("") + name + xorDecrypt("");
		}
	}

	/**
	 * Formats a by-reference declaration of a value of the given type.
	 */
	static String formatByRefDecl (Class clazz, String name) {
		String result = (String) byRefTypeNames.get(clazz);
		if (result != null) {
			return result + name + xorDecrypt("") + name + xorDecrypt("");
		}

		if (!clazz.isArray()) {
			IdlWrapperGenerator gen = (IdlWrapperGenerator)Main.classesAnalyzed.get(clazz);
			if (gen == null) {
				return xorDecrypt("") + name + xorDecrypt("") + name + xorDecrypt("");
			} else {
				return xorDecrypt("") + name + xorDecrypt("") + name + xorDecrypt("") + gen.iid + xorDecrypt("");
			}
		} else {
			return xorDecrypt("") + name + xorDecrypt("") + name + xorDecrypt("");
		}
	}

	/**
	 * Returns the variant type name for the class, with a default for classes that have none.
	 */
	static String getVariantTypeName (Class clazz) {
		String result = (String)variantTypeNames.get(clazz);
		if (result == null) {
			result = xorDecrypt("");
		}
		return result;
	}

	private Vector baseInterfaces = new Vector();
	Class sourceClass;

	/**
	 * Internal constructor, only used by Main.
	 */
	IdlWrapperGenerator (Class sourceClass, String libraryName) {
		if (debug) {
			System.out.println (sourceClass);
		}
		this.sourceClass = sourceClass;
		this.libraryName = libraryName;

		// reuse the GUIDs assigned earlier to this class, or record the new ones
		String[] guids = (String[])guidCache.get(sourceClass.getName().replace('$', '.'));
		if (guids == null) {
			guids = new String[3];
			guids[0] = clsid + "";
			guids[1] = iid + "";
			guids[2] = eventIid + "";
			guidCache.put(sourceClass.getName().replace('$', '.') + "", guids);
		} else {
			clsid = new Uuid(guids[0]);
			iid = new Uuid(guids[1]);
			eventIid = new Uuid(guids[2]);
		}

		noPublicCtor = sourceClass.isInterface();
		if (!noPublicCtor)
			noPublicCtor = (sourceClass.getModifiers() & Modifier.ABSTRACT) != 0;

		if (!noPublicCtor) {
			// a class without a public no-argument constructor cannot be instantiated either
			try {
				sourceClass.getConstructor();
			} catch(NoSuchMethodException x) {
				noPublicCtor = true;
			}
		}

		computeIdlNames();

		boolean anyIncompatibleMethodsDeclared = false;
		Method[] methods = sourceClass.getMethods();
		for (int i = 0 ; i < methods.length ; i++) {
			boolean considered = considerMethod(methods[i]);
			// warn once when an interface method had to be left out
			if (!anyIncompatibleMethodsDeclared && sourceClass.isInterface() && !considered && !knownMethodNames.contains(methods[i].getName().replace('$', '.'))) {
				System.err.println (Messages.translate(Messages.GENERATED_WRAPPERS_WILL_NOT_COMPILE, methods[i]));
				anyIncompatibleMethodsDeclared = true;
				wrappersWontCompile = true;
			}
		}

		// Add public fields
		Field[] fields = sourceClass.getFields();
		for (int i = 0 ; i < fields.length ; i++)
			considerField(fields[i]);
	}

	/**
	 * Computes the simple name, the prog id and the IDL interface and class names.
	 */
	private void computeIdlNames () {
		simpleName = sourceClass.getName().replace('$', '.');
		for (int dot = simpleName.indexOf('.') ; dot != -1 ; dot = simpleName.indexOf('.')) {
			simpleName =
					simpleName.substring(0, dot) +
					simpleName.substring(dot+1,dot+2).toUpperCase() +
					simpleName.substring(dot + 2);
		}

		// upper-case the first letter
		simpleName =
				simpleName.substring(0, 1).toUpperCase() +
				simpleName.substring(1);

		progId = xorDecrypt("") + sourceClass.getName().replace('$', '.') + xorDecrypt("");
		hasEvents = sourceClass.isInterface() && eventListenerClass != null && eventListenerClass.isAssignableFrom(sourceClass);

		String simpleNameOverride = (String)nameOverrides.get(sourceClass + "");
		if (simpleNameOverride == null)
			simpleNameOverride = simpleName;

		if (noPublicCtor) {
			idlInterfaceName = simpleNameOverride;
			idlInterfaceName = idlInterfaceName.replace ('$', '.') ;
			idlClassName = null;
		} else {
			idlInterfaceName = "" + simpleNameOverride;
			idlInterfaceName = idlInterfaceName.replace ('$', '.') ;

			idlClassName = simpleNameOverride;
			idlClassName = idlClassName.replace ('$', '.') ;
			hasEvents = false;
		}
	}

	/**
	 * Adds the method to the wrapped methods if it can be used, and queues its types
	 * for analysis.  Returns true if the method was added.
	 */
	private boolean considerMethod (Method method) {
		if (debug) {
			System.out.println (xorDecrypt("") + method);
		}
		String memberName = getMemberName(method);
		if (memberName == null)
			return false;
		String methodName = method.getName().replace('$', '.');

		Class[] paramClasses = method.getParameterTypes();

		if (hasAffixes(methodName, xorDecrypt(""), xorDecrypt("")) && !sourceClass.isInterface())
			return false;

		// for classes, the parameter type of these one-argument methods becomes a base interface
		if (hasAffixes(methodName, xorDecrypt(""), xorDecrypt("")) && paramClasses.length == 1) {
			queueTypeForAnalysis(paramClasses[0]);
			if (!sourceClass.isInterface()) {
				baseInterfaces.insertElementAt(paramClasses[0], 0);
				return false;
			}
		}

		if (isExcludedType(method.getReturnType())) {
			return false;
		}
		for (int i = 0; i < paramClasses.length; i++) {
			if (isExcludedType(paramClasses[i])) {
				return false;
			}
		}

		methods.addElement(method);

		// queue the types we need to consider for output now
		queueTypeForAnalysis(method.getReturnType());
		for (int i = 0; i < paramClasses.length; i++) {
			queueTypeForAnalysis(paramClasses[i]);
		}
		return true;
	}

	/**
	 * Tells whether the name has the prefix and the suffix; empty ones match nothing.
	 */
	private static boolean hasAffixes (String name, String prefix, String suffix) {
		return prefix.length() + suffix.length() != 0 && name.startsWith(prefix) && name.endsWith(suffix);
	}

	/**
	 * Sorts the field into the integer constants, the string constants or the fields.
	 */
	private void considerField (Field field) {
		if (debug) {
			System.out.println (xorDecrypt("") + field);
		}
		String fieldName = getMemberName(field);
		if (fieldName == null)
			return;

		if (isExcludedType(field.getType())) {
			return;
		}

		if (Modifier.isFinal(field.getModifiers()) && Modifier.isStatic(field.getModifiers())) {
			try {
				Object val = field.get(null);
				if (val instanceof Integer || val instanceof Long || val instanceof Short || val instanceof Byte) {
					long longValue = ((Number)val).longValue();
					if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
						intConstants.addElement (field);
						queueTypeForAnalysis(field.getType());
						return;
					}
				} else {
					if (val instanceof String) {
						stringConstants.addElement (field);
						return;
					}
				}
			} catch (Exception x) {
				System.err.println (Messages.translate(Messages.UNEXPECTED_EXCEPTION, x));
			}
		}
		fields.addElement (field);
		queueTypeForAnalysis(field.getType());
	}

	/**
	 * Returns the type name of the field, method param, etc.  Includes handling for arrays.
	 */
	static String getBaseTypeName (Class clazz) {
		if (clazz.isArray()) {
			Class componentType = clazz.getComponentType();
			if (componentType.isArray())
				return componentType.getComponentType().getName().replace ('$', '.') + xorDecrypt("");
			else
				return componentType.getName().replace ('$', '.') + xorDecrypt("");
		}
		return clazz.getName ().replace ('$', '.');
	}

	/**
	 * Returns true if the type is one we don't generate a wrapper for: it is already a wrapper,
	 * or its base type is mapped to a zero-length name in the name overrides.
	 */
	static boolean isExcludedType (Class clazz) {
		if (isAlreadyWrapped(clazz)) {
			return true;
		}

		// if this is an array, resolve the base type
		for (; clazz.isArray() ; clazz = clazz.getComponentType()) {}

		// check for zero-length string indicating to skip this type
		String override = (String)nameOverrides.get(clazz + "");
		return override != null && override.length() == 0;
	}

	/**
	 * Adds the type to the queue of types to generate interfaces for,
	 * given that the type is one that is usable (and not excluded),
	 * and that is not already in the queue, and not already generated.
	 */
	static void queueTypeForAnalysis (Class clazz) {
		// need to resolve base type here
		while (clazz.isArray())
			clazz = clazz.getComponentType();

		if (isExcludedType(clazz)) {
			return;
		}

		if (!clazz.isPrimitive() && !Main.classesToAnalyze.contains(clazz) && !Main.classesAnalyzed.containsKey(clazz) && !builtinTypes.contains(clazz)) {
			if (debug) {
				System.out.println (xorDecrypt("") + Messages.translate(Messages.ADDING_TYPE, clazz));
			}
			Main.classesToAnalyze.addElement(clazz);
		}
	}

	// set up when this class is loaded; the types the code casts its values to are known

	static Class stringClass = String.class;
	static Class numberClass = Number.class;
	static Class dateClass = java.util.Date.class;
	static Class generatedSuperclass;
	static Class generatedBaseType;
	static Class objectClass = Object.class;

	private static Vector skippedMethodNames = new Vector();
	private static Vector builtinTypes = new Vector();
	private static Hashtable idlTypeNames = new Hashtable();
	private static Hashtable typeVtCodes = new Hashtable();
	final private static Class eventListenerClass;
	private static Hashtable variantTypeNames = new Hashtable();
	private static Hashtable paramTypeNames = new Hashtable();
	private static Hashtable byRefTypeNames = new Hashtable();
	private static Hashtable primitiveVariantNames = new Hashtable();
	private static Vector knownMethodNames = new Vector();

	static {
		eventListenerClass = loadEventListenerClass();

		// names of interface methods that may be left out without a warning
		knownMethodNames.addElement(xorDecrypt(""));
		knownMethodNames.addElement(xorDecrypt(""));
		knownMethodNames.addElement(xorDecrypt(""));
		knownMethodNames.addElement(xorDecrypt(""));
		knownMethodNames.addElement(xorDecrypt(""));
		knownMethodNames.addElement(xorDecrypt(""));
		knownMethodNames.addElement(xorDecrypt(""));

		// types that are never queued for wrapping
		builtinTypes.addElement (stringClass != null ? stringClass : (stringClass = loadClass (xorDecrypt(""))));
		builtinTypes.addElement (numberClass != null ? numberClass : (numberClass = loadClass (xorDecrypt(""))));
		builtinTypes.addElement (objectClass != null ? objectClass : (objectClass = loadClass (xorDecrypt(""))));
		builtinTypes.addElement (dateClass != null ? dateClass : (dateClass = loadClass (xorDecrypt(""))));

		idlTypeNames.put(boolean.class, xorDecrypt(""));
		idlTypeNames.put(byte.class, xorDecrypt(""));
		idlTypeNames.put(short.class, xorDecrypt(""));
		idlTypeNames.put(char.class, xorDecrypt(""));
		idlTypeNames.put(int.class, xorDecrypt(""));
		idlTypeNames.put(long.class, xorDecrypt(""));
		idlTypeNames.put(float.class, xorDecrypt(""));
		idlTypeNames.put(double.class, xorDecrypt(""));
		idlTypeNames.put(stringClass != null ? stringClass : (stringClass = loadClass (xorDecrypt(""))), xorDecrypt(""));
		idlTypeNames.put(objectClass != null ? objectClass : (objectClass = loadClass (xorDecrypt(""))), xorDecrypt(""));
		idlTypeNames.put(numberClass != null ? numberClass : (numberClass = loadClass (xorDecrypt(""))), xorDecrypt(""));
		idlTypeNames.put(dateClass != null ? dateClass : (dateClass = loadClass (xorDecrypt(""))), xorDecrypt(""));

		paramTypeNames.put(boolean.class, xorDecrypt(""));
		paramTypeNames.put(byte.class, xorDecrypt(""));
		paramTypeNames.put(short.class, xorDecrypt(""));
		paramTypeNames.put(char.class, xorDecrypt(""));
		paramTypeNames.put(int.class, xorDecrypt(""));
		paramTypeNames.put(long.class, xorDecrypt(""));
		paramTypeNames.put(float.class, xorDecrypt(""));
		paramTypeNames.put(double.class, xorDecrypt(""));
		paramTypeNames.put(stringClass != null ? stringClass : (stringClass = loadClass (xorDecrypt(""))), xorDecrypt(""));
		paramTypeNames.put(objectClass != null ? objectClass : (objectClass = loadClass (xorDecrypt(""))), xorDecrypt(""));
		paramTypeNames.put(numberClass != null ? numberClass : (numberClass = loadClass (xorDecrypt(""))), xorDecrypt(""));
		paramTypeNames.put(dateClass != null ? dateClass : (dateClass = loadClass (xorDecrypt(""))), xorDecrypt(""));

		typeVtCodes.put(void.class, xorDecrypt(""));
		typeVtCodes.put(boolean.class, xorDecrypt(""));
		typeVtCodes.put(byte.class, xorDecrypt(""));
		typeVtCodes.put(short.class, "");
		typeVtCodes.put(char.class, "");
		typeVtCodes.put(int.class, "");
		typeVtCodes.put(long.class, "");
		typeVtCodes.put(float.class, "");
		typeVtCodes.put(double.class, "");
		typeVtCodes.put(stringClass != null ? stringClass : (stringClass = loadClass (xorDecrypt(""))), "");
		typeVtCodes.put(objectClass != null ? objectClass : (objectClass = loadClass (xorDecrypt(""))), xorDecrypt(""));
		typeVtCodes.put(numberClass != null ? numberClass : (numberClass = loadClass (xorDecrypt(""))), "");
		typeVtCodes.put(dateClass != null ? dateClass : (dateClass = loadClass (xorDecrypt(""))), xorDecrypt(""));

		byRefTypeNames.put(boolean.class, xorDecrypt(""));
		byRefTypeNames.put(byte.class, xorDecrypt(""));
		byRefTypeNames.put(short.class, xorDecrypt(""));
		byRefTypeNames.put(char.class, xorDecrypt(""));
		byRefTypeNames.put(int.class, xorDecrypt(""));
		byRefTypeNames.put(long.class, xorDecrypt(""));
		byRefTypeNames.put(float.class, xorDecrypt(""));
		byRefTypeNames.put(double.class, xorDecrypt(""));

		primitiveVariantNames.put(boolean.class, xorDecrypt(""));
		primitiveVariantNames.put(byte.class, xorDecrypt(""));
		primitiveVariantNames.put(short.class, xorDecrypt(""));
		primitiveVariantNames.put(char.class, xorDecrypt(""));
		primitiveVariantNames.put(int.class, xorDecrypt(""));
		primitiveVariantNames.put(long.class, xorDecrypt(""));
		primitiveVariantNames.put(float.class, xorDecrypt(""));
		primitiveVariantNames.put(double.class, xorDecrypt(""));

		byRefTypeNames.put(stringClass != null ? stringClass : (stringClass = loadClass (xorDecrypt(""))), xorDecrypt(""));
		byRefTypeNames.put(objectClass != null ? objectClass : (objectClass = loadClass (xorDecrypt(""))), xorDecrypt(""));
		byRefTypeNames.put(numberClass != null ? numberClass : (numberClass = loadClass (xorDecrypt(""))), xorDecrypt(""));
		byRefTypeNames.put(dateClass != null ? dateClass : (dateClass = loadClass (xorDecrypt(""))), xorDecrypt(""));

		variantTypeNames.put(boolean.class, xorDecrypt(""));
		variantTypeNames.put(byte.class, "");
		variantTypeNames.put(short.class, "");
		variantTypeNames.put(char.class, "");
		variantTypeNames.put(int.class, "");
		variantTypeNames.put(long.class, "");
		variantTypeNames.put(float.class, xorDecrypt(""));
		variantTypeNames.put(double.class, xorDecrypt(""));
		variantTypeNames.put(void.class, "");
	}

	static int nextMethodId = 1;
	static int nextInterfaceMethodId = 1;
	static Hashtable methodIdByMethod = new Hashtable();		// maps Method instances to Integer instances

	/**
	 * Returns the dispatch id of the method.  Interface methods get the next interface id; class
	 * methods share one id with the method they override in the topmost superclass below the
	 * object class.
	 */
	static int getDispId (Method method) {
		Method resolvedMethod = method;
		String methodName = method.getName().replace('$', '.');
		Class[] params = method.getParameterTypes();
		Class owner = method.getDeclaringClass();
		if (owner.isInterface())
			return interfaceMethodIdBase + (nextInterfaceMethodId++);

		// walk up the hierarchy while the superclasses declare the method
		try {
			for (owner = owner.getSuperclass () ; owner != null ; owner = owner.getSuperclass()) {
				if (owner == (objectClass != null ? objectClass : (objectClass = loadClass (xorDecrypt("")))))
					break;
				resolvedMethod = owner.getMethod (methodName, params);
			}
		} catch (NoSuchMethodException e) {
		}
		Integer methodId = (Integer)methodIdByMethod.get (resolvedMethod);
		if (methodId == null) {
			methodId = new Integer(methodIdBase + (nextMethodId++));
			methodIdByMethod.put (resolvedMethod, methodId);
		}
		return methodId.intValue() ;
	}

	static Class loadClass (String className) {
		if (className.length() == 0)
			return null; // an empty name means no such class
		try {
			return Class.forName (className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	// optional prefix written at the top of the generated files

	static String namespacePrefix = "";

	static {
		try {
			String prefix = System.getProperty(xorDecrypt(""));
			if (prefix != null)
				namespacePrefix = prefix;
		} catch (Exception x) {}
	}

	boolean dirty;

	private static String xorDecrypt (String name) {
		char[] chars = name.toCharArray();
		for (int nChars = 0, length = chars.length, key = 0 ; nChars < length ; ++nChars) {
			switch (nChars % 5) {
				case 0:
					key = 0x20;
					break;
				case 1:
					key = 0x36;
					break;
				case 2:
					key = 0x4B;
					break;
				case 3:
					key = 0x46;
					break;
				case 4:
					key = 0x04;
					break;
			}
			chars[nChars] = (char)(chars[nChars] ^ key);
		}
		return new String(chars);
	}

}
