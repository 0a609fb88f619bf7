package com.lantelio.jintegra;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Hashtable;

/**
 * The description of a COM interface: its IID, the Java class that stands for it
 * (a proxy class, or the class an exported object must be an instance of), its kind
 * (7: its methods follow IDispatch's, else IUnknown's) and its members in vtable order.
 */
public class InterfaceDesc {
	static Hashtable registry = new Hashtable();

	// IEnumVARIANT, whose Next VariantEnumeration calls and EnumerationWrapper serves: the elements come back as one array
	static {
		MemberDesc next = new MemberDesc("Next", new Class[] {int.class, Object[].class, int[].class, Object[].class},
				new Param[] {new Param("celt", 19, Param.IN, 8, null, null), new Param("rgVar", 12, Param.OUT, 8, null, null),
						new Param("pCeltFetched", 19, Param.OUT, 8, null, null), new Param("", 24, 0, 8, null, null),
						new Param("", 24, 8, 8, null, null)});
		Uuid iid = WellKnownUuids.IID_IENUM_VARIANT;
		registry.put(iid, new InterfaceDesc(iid, EnumerationWrapper.class, null, 0, new MemberDesc[] {next}));
	}

	Uuid iid;
	Class javaClass;
	int kind;
	MemberDesc[] members;

	public InterfaceDesc(Uuid iid, Class javaClass, Object unused, int kind, MemberDesc[] members) {
		this.iid = iid;
		this.javaClass = javaClass;
		this.kind = kind;
		this.members = members;
	}

	/** Describes and registers an interface. */
	public static InterfaceDesc add(String iid, Class javaClass, Object unused, int kind, MemberDesc[] members) {
		InterfaceDesc d = new InterfaceDesc(new Uuid(iid), javaClass, unused, kind, members);
		registry.put(d.iid, d);
		register(d.iid);
		return d;
	}

	static void register(Uuid iid) {
		Log.log(Log.LEVEL_DEBUG, "" + iid);
	}

	static InterfaceDesc lookup(Uuid iid) {
		return iid == null ? null : (InterfaceDesc) registry.get(iid);
	}

	static MemberDesc getMemberDesc(Uuid iid, int memberNo) throws AutomationException {
		InterfaceDesc d = lookup(iid);
		if (d == null) {
			throw new AutomationException(AutomationException.ERR_80004002);
		}
		return d.getMember(memberNo);
	}

	/** The member at vtable slot methodId. */
	MemberDesc getMember(int methodId) throws AutomationException {
		int index = methodId - (kind == 7 ? 7 : 3);
		if (members == null || index < 0 || index >= members.length) {
			throw new AutomationException(0x80020003L);
		}
		return members[index];
	}

	/** A Java proxy for a remote interface pointer: the described proxy class, else a Dispatch. */
	static Object createProxy(StdObjRef ref, Uuid iid) throws IOException {
		InterfaceDesc d = lookup(iid);
		if (d != null && d.javaClass != null && Dispatch.class.isAssignableFrom(d.javaClass)) {
			try {
				Constructor c = d.javaClass.getConstructor(new Class[] {Object.class});
				return c.newInstance(new Object[] {ref});
			} catch (Exception e) {
				throw AutomationException.wrap(e);
			}
		}
		return new Dispatch(ref, iid == null ? WellKnownUuids.IID_IDISPATCH.toString() : iid.toString());
	}
}
