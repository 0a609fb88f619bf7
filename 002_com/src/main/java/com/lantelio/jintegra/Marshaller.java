/*
 * Converts COM method arguments between Java objects and the byte stream of an RPC call, using a
 * member description that gives each parameter's type code, direction and array shape. On the
 * calling side buildRequest writes a header and the in arguments, and readOutParams later stores
 * reply values into the one-element holder arrays kept in args. On the called side readArgs
 * decodes the in arguments and writeReturnValue sends the out values and the return value. Each
 * parameter goes through two passes selected by the shared firstPass flag: the first carries
 * fixed-size data and pointer ids, the second the referents behind those ids. Ids read in the
 * first pass wait in pendingPointerIds, first in first out, so reading and writing must walk
 * parameters, struct fields and array elements in matching order.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

public class Marshaller {
    /**
     * Description of the called member; its params array has a trailing entry that readArgs leaves
     * out of args and that writeReturnValue treats as the return value when it is flagged retval.
     */
    MemberDesc memberDesc;
    /**
     * Interface id that buildRequest writes into the request header; only setUuid assigns it,
     * since no constructor does.
     */
    Uuid uuid;
    /**
     * Argument values indexed like memberDesc.params; an out parameter's slot holds a one-element
     * array through which its value is passed back.
     */
    Object[] args;
    /**
     * Zero means not set: buildRequest throws until setVersion supplies a non-zero major version.
     */
    int majorVersion = 0;
    int minorVersion = 0;
    static volatile int sequence;
    /**
     * Stream being decoded; readArgs and readOutParams replace it before their first readParam
     * call, and readValue and readStruct read from it.
     */
    RpcReader input;
    /**
     * True while flat data and pointer ids are handled, false while deferred referents are.
     * writeParam and readParam set it, and writeValue, readValue, writeStruct and readStruct
     * branch on it, so a nested struct read or written inherits the pass of its enclosing
     * parameter.
     */
    boolean firstPass;
    /**
     * Pointer ids queued in first-pass order and removed from the front during the second pass; a
     * non-zero id means a referent follows later in the stream, zero means null. It must be empty
     * once every parameter is read.
     */
    Vector pendingPointerIds = new Vector();
    /**
     * Loaded lazily by readOutParams through classForName and then reused; compared with the class
     * of an out holder when a plain store into it fails.
     */
    static Class variantEnumClass;

    /**
     * Looks up the member by interface id and member number and keeps the caller's argument array
     * itself, so reply values that readOutParams stores into its holders land in the caller's
     * array.
     */
    Marshaller(Uuid uuid, int memberNo, Object[] args) throws IOException, AutomationException {
        this.memberDesc = InterfaceDesc.getMemberDesc(uuid, memberNo);
        Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(this.memberDesc).toString());
        this.args = args;
    }

    /**
     * Used when the member description is already at hand; args stays null until readArgs fills
     * it, and writeReturnValue reads args.length, so readArgs has to run first.
     */
    Marshaller(MemberDesc memberDesc) throws IOException, AutomationException {
        this.memberDesc = memberDesc;
        Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(memberDesc).toString());
    }

    void setUuid(Uuid uuid) {
        this.uuid = uuid;
    }

    String getMemberName() {
        return this.memberDesc.name;
    }

    void setVersion(int major, int minor) {
        this.majorVersion = major;
        this.minorVersion = minor;
    }

    /**
     * Keeps only a reader: memberDesc stays null, and every argument method dereferences it, so it
     * must be assigned before any of them is called.
     */
    Marshaller(RpcReader in) {
        this.input = in;
    }

    /**
     * Decodes the in arguments of an incoming call into a fresh args array one shorter than
     * params, keeping values the array held before and giving each out parameter a holder to
     * return its value through. Each parameter is read through both passes by readParam before the
     * next one starts.
     */
    Object[] readArgs(RpcReader in) throws IOException {
        boolean altFlow = Dispatch.controlFlag != 0;
        Object[] prev = this.args;
        // The last params entry gets no slot; for a member whose params are a, b and a retval,
        // args has length 2.
        this.args = new Object[(this.memberDesc.params.length - 1)];
        // Earlier values are copied index by index up to the shorter of the two lengths, so
        // arguments set before the read survive unless the stream supplies a new value for that
        // slot.
        if (prev != null) {
            boolean checkBound = !altFlow;
            int i = 0;
            while (true) {
                if (checkBound) {
                    if (i >= prev.length || i >= this.args.length) {
                        break;
                    }
                    checkBound = false;
                }
                this.args[i] = prev[i];
                i++;
                checkBound = true;
            }
        }
        this.input = in;
        // Holder element types come from the reflected method when there is one, otherwise from
        // the description's own parameter types; either way the type at an out position must be an
        // array type, because its component type is used to build the holder.
        Class[] methodParams = this.memberDesc.paramTypes;
        if (this.memberDesc.method != null) {
            methodParams = this.memberDesc.method.getParameterTypes();
        }
        boolean checkBound2 = !altFlow;
        int i2 = 0;
        while (true) {
            if (checkBound2) {
                if (i2 >= this.args.length) {
                    break;
                }
                checkBound2 = false;
            }
            boolean inParam = this.memberDesc.params[i2].isIn();
            // An out-only parameter has no value in the request, so it only receives an empty
            // one-element holder of the parameter's element type.
            if (!inParam) {
                this.args[i2] = Array.newInstance(methodParams[i2].getComponentType(), 1);
            }
            if (inParam || altFlow) {
                Object param = readParam(this.memberDesc.name, this.memberDesc.params[i2]);
                Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(i2).append(decryptString("")).append(this.memberDesc.params[i2].name).append(decryptString("")).append(param).toString());
                // An ignored parameter is still read so the stream position stays right for the
                // parameters after it; its value is then dropped.
                if (!this.memberDesc.params[i2].isIgnored()) {
                    // In-out values are placed into a new one-element holder, the shape the called
                    // method takes at an out position; plain in values are stored directly.
                    if (this.memberDesc.params[i2].isOut()) {
                        this.args[i2] = Array.newInstance(methodParams[i2].getComponentType(), 1);
                        Array.set(this.args[i2], 0, param);
                        if (altFlow) {
                            this.args[i2] = param;
                        }
                    } else {
                        this.args[i2] = param;
                    }
                }
            }
            i2++;
            checkBound2 = true;
        }
        // Leftover ids mean a pointer seen in some first pass never had its referent read, so with
        // the dispatch control flag clear the decode fails here.
        if (!this.pendingPointerIds.isEmpty() && !altFlow) {
            throw new RuntimeException(ErrorMessages.UNCLAIMED_POINTER_IDS);
        }
        return this.args;
    }

    /**
     * Writes the reply body of an incoming call: every out argument from its holder in parameter
     * order, then the return value. It relies on readArgs having filled args, so each out slot
     * holds a one-element array.
     */
    void writeReturnValue(RpcWriter out, Object returnValue) throws IOException {
        boolean altFlow = Dispatch.controlFlag != 0;
        // Eight bytes are reserved ahead of the first out value.
        out.reserve(8);
        boolean isOutPtr = false;
        boolean checkBound = !altFlow;
        int i = 0;
        while (true) {
            if (checkBound) {
                if (i >= this.args.length) {
                    break;
                }
                checkBound = false;
            }
            isOutPtr = this.memberDesc.params[i].isOut();
            if (isOutPtr) {
                Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(i).append(decryptString("")).append(this.memberDesc.params[i].name).append(decryptString("")).append(Array.get(this.args[i], 0)).toString());
                writeParam(this.memberDesc.name, this.memberDesc.params[i], this.args[i], out);
            }
            i++;
            checkBound = true;
        }
        int retIndex = this.memberDesc.params.length - 1;
        // The return value is written only when the member has parameters, the last one is flagged
        // retval and its type code is not 24; it is wrapped in a one-element array, the holder
        // shape used for out arguments.
        if (retIndex >= 0 && this.memberDesc.params[retIndex].isRetval() && this.memberDesc.params[retIndex].vt != 24) {
            Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(returnValue).toString());
            writeParam(this.memberDesc.name, this.memberDesc.params[retIndex], new Object[]{returnValue}, out);
        }
    }

    /**
     * Builds an outgoing request: a fixed header carrying the version pair and the interface id,
     * then each in argument in parameter order. setVersion has to be called first, and setUuid
     * supplies the id; the version check throws before any header field is written.
     */
    RpcWriter buildRequest() throws IOException {
        RpcWriter out = new RpcWriter(true, null);
        if (this.majorVersion == 0) {
            throw new RuntimeException(ErrorMessages.COM_VERSION_NOT_INITIALIZED);
        }
        // Forty bytes are reserved ahead of the header fields written below.
        out.reserve(40);
        out.setFlag(true);
        out.beginSection(new StringBuffer().append(this.memberDesc.name).append(decryptString("")).toString());
        out.beginSection(decryptString(""));
        out.beginSection(decryptString(""));
        // Header layout: major and minor version as unsigned shorts, two zero words, the interface
        // id, then one more zero word.
        out.writeUnsignedShort(this.majorVersion, decryptString(""), decryptString(""));
        out.writeUnsignedShort(this.minorVersion, decryptString(""), decryptString(""));
        out.endSection();
        out.writeUnsignedInt(0L, decryptString(""), decryptString(""));
        out.writeUnsignedInt(0L, decryptString(""), decryptString(""));
        out.writeUuid(this.uuid, decryptString(""));
        out.writeUnsignedInt(0L, decryptString(""), decryptString(""));
        out.endSection();
        boolean altFlow = Dispatch.controlFlag != 0;
        boolean checkBound = !altFlow;
        int i = 0;
        // Parameters are visited in declaration order, the trailing retval entry included; the
        // writer is returned as soon as the index passes the end of params.
        while (true) {
            if (checkBound) {
                if (i >= this.memberDesc.params.length) {
                    return out;
                }
                checkBound = false;
            }
            if (this.memberDesc.params[i].isIn()) {
                writeParam(this.memberDesc.name, this.memberDesc.params[i], this.args[i], out);
            }
            i++;
            checkBound = true;
        }
    }

    /**
     * Writes one parameter through both passes before returning, choosing among four shapes: a
     * variable-size array, a fixed-size array, an array whose length comes from another argument,
     * and a single value. Out arguments arrive as one-element holders and are unwrapped first.
     */
    private void writeParam(String memberName, Param param, Object p, RpcWriter writer) throws IOException {
        boolean altFlow = Dispatch.controlFlag != 0;
        Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(param.name).toString());
        this.firstPass = true;
        // The by-reference bit is masked off so by-reference and by-value parameters of one base
        // type share an encoding.
        int vt = param.vt & ~Variant.VT_BYREF;
        if (param.isOut()) {
            Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(param.name).toString());
            p = Array.get(p, 0);
        }
        // A variable-size array is handed whole to Variant with the array bit added; Variant does
        // its own marshalling, so firstPass does not steer it.
        if (param.isArray() && param.fixedArrayDimensions == null) {
            new Variant(param.name, Variant.VT_ARRAY | vt, p).marshal(writer, param.name);
            return;
        }
        // Fixed-size arrays use only their first dimension: after one alignment to the element
        // boundary, every element goes out in the first pass and then every element again in the
        // second, so all flat parts precede all referents.
        if (param.isArray()) {
            writer.align(alignmentOf(param));
            boolean checkBound = !altFlow;
            int i = 0;
            while (true) {
                if (checkBound) {
                    if (i >= param.fixedArrayDimensions[0]) {
                        break;
                    }
                    checkBound = false;
                }
                writeValue(param, Array.get(p, i), new StringBuffer().append(memberName).append(decryptString("")).append(param.name).append("").append(i).append("").toString(), writer);
                i++;
                checkBound = true;
            }
            this.firstPass = false;
            boolean checkBound2 = !altFlow;
            int i2 = 0;
            while (true) {
                if (checkBound2) {
                    if (i2 >= param.fixedArrayDimensions[0]) {
                        break;
                    }
                    checkBound2 = false;
                }
                writeValue(param, Array.get(p, i2), new StringBuffer().append(memberName).append(decryptString("")).append(param.name).append("").append(i2).append("").toString(), writer);
                i2++;
                checkBound2 = true;
            }
        } else if (param.arraySizeParamIndex != -1) {
            // The length comes from the size argument named by arraySizeParamIndex, unwrapped from
            // its holder when that argument is out. If that argument holds 3, the header words are
            // 3, 0, 3 and three elements follow in each pass.
            int count = this.memberDesc.params[param.arraySizeParamIndex].isOut() ? ((Number) Array.get(this.args[param.arraySizeParamIndex], 0)).intValue() : ((Number) this.args[param.arraySizeParamIndex]).intValue();
            if (altFlow) {
                count = ((Number) this.args[param.arraySizeParamIndex]).intValue();
            }
            writer.writeUnsignedInt(count, decryptString(""), decryptString(""));
            writer.writeUnsignedInt(0L, decryptString(""), decryptString(""));
            writer.writeUnsignedInt(count, decryptString(""), decryptString(""));
            // A count of 1 with a non-array value treats the value itself as the only element
            // instead of indexing into it.
            if (count != 1 || p.getClass().isArray()) {
                boolean checkBound3 = !altFlow;
                int i3 = 0;
                while (true) {
                    if (checkBound3) {
                        if (i3 >= count) {
                            break;
                        }
                        checkBound3 = false;
                    }
                    writeValue(param, Array.get(p, i3), new StringBuffer().append(memberName).append(decryptString("")).append(param.name).append("").append(i3).append("").toString(), writer);
                    i3++;
                    checkBound3 = true;
                }
                this.firstPass = false;
                if (!altFlow) {
                    for (int i4 = 0; i4 < count; i4++) {
                        writeValue(param, Array.get(p, i4), new StringBuffer().append(memberName).append(decryptString("")).append(param.name).append("").append(i4).append("").toString(), writer);
                    }
                    return;
                }
                return;
            }
            writeValue(param, p, new StringBuffer().append(memberName).append(decryptString("")).append(param.name).toString(), writer);
            this.firstPass = false;
            writeValue(param, p, new StringBuffer().append(memberName).append(decryptString("")).append(param.name).toString(), writer);
        } else {
            // A single value is written once per pass; for a 32-bit integer the second call writes
            // nothing, since its type is complete after the first.
            writeValue(param, p, new StringBuffer().append(memberName).append(decryptString("")).append(param.name).toString(), writer);
            this.firstPass = false;
            writeValue(param, p, new StringBuffer().append(memberName).append(decryptString("")).append(param.name).toString(), writer);
        }
    }

    /**
     * Reads one parameter through both passes and returns its Java value, mirroring the four
     * shapes writeParam handles. Values that are only pointer ids in the first pass come back null
     * from it and are filled in by the second.
     */
    private Object readParam(String memberName, Param param) throws IOException {
        boolean altFlow = Dispatch.controlFlag != 0;
        this.firstPass = true;
        if (param.isArray()) {
            if (param.fixedArrayDimensions == null) {
                // A variable-size array is preceded by a pointer id; zero yields null, and any
                // other value makes unmarshalArray read the array data from the stream right here.
                int pointerId = this.input.readInt(new StringBuffer().append(param.name).append(decryptString("")).toString(), decryptString(""));
                Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(pointerId).append(decryptString("")).append(param.name).toString());
                if (pointerId != 0) {
                    return new Variant(param.name).unmarshalArray(this.input, param.vt);
                }
                return null;
            } else if (param.fixedArrayDimensions.length != 1) {
                throw new RuntimeException(ErrorMessages.CANNOT_HANDLE_MULTI_DIMENTIONAL_ARRAYS);
            } else {
                // The element type comes from the reflected field's type, so a fixed-array
                // parameter needs a field whose type is an array.
                Object array = Array.newInstance(param.field.getType().getComponentType(), param.fixedArrayDimensions[0]);
                this.input.align(alignmentOf(param));
                boolean checkBound = !altFlow;
                int i2 = 0;
                while (true) {
                    if (checkBound) {
                        if (i2 >= param.fixedArrayDimensions[0]) {
                            break;
                        }
                        checkBound = false;
                    }
                    // A first-pass null, such as a pointer whose id was only queued, leaves the
                    // default element in place; the second loop hands each element back to
                    // readValue as its previous value.
                    Object value = readValue(param, null, new StringBuffer().append(param.name).append("").append(i2).append("").toString());
                    if (value != null) {
                        Array.set(array, i2, value);
                    }
                    i2++;
                    checkBound = true;
                }
                boolean checkBound2 = !altFlow;
                int i3 = 0;
                while (true) {
                    if (checkBound2) {
                        if (i3 >= param.fixedArrayDimensions[0]) {
                            break;
                        }
                        checkBound2 = false;
                    }
                    Object prev = Array.get(array, i3);
                    Object value = readValue(param, prev, new StringBuffer().append(param.name).append("").append(i3).append("").toString());
                    if (value != null) {
                        Array.set(array, i3, value);
                    }
                    i3++;
                    checkBound2 = true;
                }
                return array;
            }
        } else if (param.arraySizeParamIndex != -1) {
            // Of the three header words only the last, the element count, is kept; a header of 5,
            // 0, 5 gives five elements. The range check rejects counts that cannot become a Java
            // array length.
            this.input.readUnsignedInt(decryptString(""), decryptString(""));
            this.input.readUnsignedInt(decryptString(""), decryptString(""));
            long arrayLen = this.input.readUnsignedInt(decryptString(""), decryptString(""));
            if (arrayLen < 0 || arrayLen > Integer.MAX_VALUE) {
                throw new IOException("Array length out of range: " + arrayLen);
            }
            this.firstPass = true;
            Vector elements = new Vector();
            boolean checkBound3 = !altFlow;
            int i4 = 0;
            while (true) {
                if (checkBound3) {
                    if (i4 >= arrayLen) {
                        break;
                    }
                    checkBound3 = false;
                }
                elements.addElement(readValue(param, null, new StringBuffer().append(param.name).append("").append(i4).append("").toString()));
                i4++;
                checkBound3 = true;
            }
            // Elements are gathered first and then copied into an array of the parameter's
            // associated class, which has to accept every value readValue returned.
            Object array = Array.newInstance(param.assocClass, elements.size());
            for (int k = 0; k < elements.size(); k++) {
                Array.set(array, k, elements.elementAt(k));
            }
            this.firstPass = false;
            if (altFlow) {
                return array;
            }
            boolean checkBound4 = !altFlow;
            int i5 = 0;
            while (true) {
                if (checkBound4) {
                    if (i5 >= arrayLen) {
                        break;
                    }
                    checkBound4 = false;
                }
                // The second pass replaces each element with readValue's result, so a pointer
                // element's first-pass null becomes its referent.
                Array.set(array, i5, readValue(param, Array.get(array, i5), new StringBuffer().append(param.name).append("").append(i5).append("").toString()));
                i5++;
                checkBound4 = true;
            }
            return array;
        } else {
            // The first read's result goes back in as the previous value, which the second pass
            // either returns unchanged or completes.
            Object prev = readValue(param, null, param.name);
            this.firstPass = false;
            return readValue(param, prev, param.name);
        }
    }

    /**
     * Writes one value for the current pass. In the first pass numbers go out at their wire width,
     * strings inline with a length header, and pointer-like types write a referent id, zero for
     * null; in the second pass only pointer-like types and structs write anything.
     */
    private void writeValue(Param param, Object p, String path, RpcWriter writer) throws IOException {
        boolean altFlow = Dispatch.controlFlag != 0;
        int vt = param.vt & ~Variant.VT_BYREF;
        Uuid uuid = param.assocUuid;
        if (this.firstPass) {
            // Non-Number values are converted for the numeric cases: with the dispatch control
            // flag clear, a Character becomes a Short of its code, so 'A' gives 65, and anything
            // else, null included, becomes zero.
            Number number = p instanceof Number ? (Number) p : null;
            if (number == null) {
                if (p instanceof Character) {
                    number = new Short((short) ((Character) p).charValue());
                    if (altFlow) {
                        number = new Long(0);
                    }
                } else {
                    number = new Long(0);
                }
            }
            // Each case returns unless the dispatch control flag is set, in which case it falls through.
            switch (vt) {
                case 16:
                case 17:
                    // Codes 16 and 17 take one byte, so only the low eight bits survive: a value
                    // of 300 is written as 44.
                    writer.writeByte(number.byteValue(), path, decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                case 2:
                case 18:
                    writer.writeShort(number.shortValue(), path, decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                case 3:
                case 19:
                case 22:
                case 23:
                case 24:
                    // Codes 3, 19, 22, 23 and 24 go out as 32-bit ints; a Long beyond the int
                    // range is cut down by intValue.
                    writer.writeInt(number.intValue(), path, decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                case 4:
                    writer.writeFloat(number.floatValue(), path, decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                case 5:
                    writer.writeDouble(number.doubleValue(), path, decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                case 6:
                case 20:
                case 21:
                    // Codes 6, 20 and 21 go out as 64-bit hypers taken from longValue.
                    writer.writeHyper(number.longValue(), path, decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                case 7:
                    writer.writeDate((Date) p, path);
                    if (!altFlow) {
                        return;
                    }
                case 8:
                    // A code-8 string is deferred: here only alignment to four and a marker are
                    // written, and writeBstr sends the text in the second pass.
                    writer.align(4);
                    writeMarker(writer, decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                case 10:
                case 25:
                    // Codes 10 and 25 are sent through writeUnsignedInt from the value's
                    // longValue.
                    writer.writeUnsignedInt(number.longValue(), path, decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                case 11:
                    if (p != null) {
                        // Booleans use -1 for true and 0 for false; with the control flag clear,
                        // null also goes out as 0.
                        writer.writeShort(((Boolean) p).booleanValue() ? -1 : 0, path, decryptString(""));
                        if (!altFlow) {
                            return;
                        }
                    }
                    writer.writeShort(0, path, decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                case 9:
                    writer.align(4);
                    // Codes 9 and 13 take a fresh referent id from the writer when a value is
                    // present and 0 otherwise; readValue later pops that id to choose between
                    // reading an object reference and returning null.
                    writer.writeUnsignedInt(p == null ? 0L : writer.nextReferentId(), decryptString(""), decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                case 13:
                    writer.align(4);
                    writer.writeUnsignedInt(p == null ? 0L : writer.nextReferentId(), decryptString(""), decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                case 12:
                    writer.align(4);
                    writeMarker(writer, decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                case 14:
                    writer.writeDecimal((BigDecimal) p, path);
                    if (!altFlow) {
                        return;
                    }
                // For code 30 a null becomes an empty string; the length is written, then a zero
                // word, then the length again, matching the three words readValue reads before the
                // characters.
                case 30:
                    String text = (String) p;
                    if (text == null) {
                        text = "";
                    }
                    if (text.length() == 0 || text.charAt(text.length() - 1) != 0) {
                        text = new StringBuffer().append(text).append("").toString();
                    }
                    writer.writeUnsignedInt(text.length(), decryptString(""), decryptString(""));
                    writer.writeUnsignedInt(0L, decryptString(""), decryptString(""));
                    writer.writeUnsignedInt(text.length(), decryptString(""), decryptString(""));
                    writer.writeString(text, path);
                    if (!altFlow) {
                        return;
                    }
                case 31:
                    String wideText = (String) p;
                    if (wideText == null) {
                        wideText = "";
                    }
                    if (wideText.length() == 0 || wideText.charAt(wideText.length() - 1) != 0) {
                        wideText = new StringBuffer().append(wideText).append("").toString();
                    }
                    writer.writeUnsignedInt(wideText.length(), decryptString(""), decryptString(""));
                    writer.writeUnsignedInt(0L, decryptString(""), decryptString(""));
                    writer.writeUnsignedInt(wideText.length(), decryptString(""), decryptString(""));
                    writer.writeWideString(wideText, path);
                    if (!altFlow) {
                        return;
                    }
                case 36:
                    // A struct's flat part is written in the first pass; writeStruct aligns it
                    // there.
                    writeStruct(p, writer);
                    if (!altFlow) {
                        return;
                    }
                case 29:
                    // Under code 29 a kind-1 association is written as a struct; any other kind is
                    // sent like an interface pointer, a referent id now and an object reference in
                    // the second pass.
                    if (param.assocKind == 1) {
                        writeStruct(p, writer);
                        if (!altFlow) {
                            return;
                        }
                    }
                    writer.align(4);
                    writer.writeUnsignedInt(p == null ? 0L : writer.nextReferentId(), decryptString(""), decryptString(""));
                    if (!altFlow) {
                        return;
                    }
                default:
                    // Type codes without a case throw, naming the path and the code.
                    throw new RuntimeException(ErrorMessages.translate(ErrorMessages.CANNOT_HANDLE_COM_TYPE, path, Integer.toString(vt)));
            }
        }
        // Second pass: the listed inline codes were complete after the first pass and write
        // nothing more.
        switch (vt) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 25:
            case 30:
            case 31:
                break;
            case 8:
                // The text of a code-8 string follows here, after the parameter's first-pass data.
                writer.writeBstr((String) p, path);
                return;
            case 9:
                // Without an associated interface id the object is exported as IDispatch for code
                // 9 and as IUnknown for code 13; a null value writes nothing, matching the zero id
                // sent in the first pass.
                Uuid iid = uuid == null ? WellKnownUuids.IID_IDISPATCH : uuid;
                if (p != null) {
                    ExportTable.marshalObject(p, iid, null).writeTo(writer, iid, false);
                }
                return;
            case 12:
                // Null is replaced by a type-10 variant carrying AutomationException.ERR_80020004;
                // the variant is aligned to eight bytes, as readValue expects when reading one
                // back.
                Variant var = p == null ? new Variant(path, 10, AutomationException.ERR_80020004) : new Variant(path, 12, p);
                writer.align(8);
                var.marshalValue(writer);
                return;
            case 13:
                Uuid iid2 = uuid == null ? WellKnownUuids.IID_IUNKNOWN : uuid;
                if (p != null) {
                    ExportTable.marshalObject(p, iid2, null).writeTo(writer, iid2, false);
                }
                return;
            case 29:
                // A kind-1 struct under code 29 is written again in this pass so its deferred
                // fields follow; other kinds are exported under the associated interface id.
                if (param.assocKind == 1) {
                    writeStruct(p, writer);
                    if (!altFlow) {
                        return;
                    }
                }
                if (p != null) {
                    ExportTable.marshalObject(p, uuid, null).writeTo(writer, uuid, false);
                }
                return;
            case 36:
                // Structs are visited again so their own deferred fields are written after the
                // flat parts.
                writeStruct(p, writer);
                return;
            default:
                return;
        }
    }

    /**
     * Writes a struct object's fields in declaration order for the current pass, taking each value
     * reflectively from the object. Its layout comes from StructDesc, and a class without field
     * descriptions throws.
     */
    void writeStruct(Object p, RpcWriter writer) throws IOException {
        boolean altFlow = Dispatch.controlFlag != 0;
        StructDesc structDesc = StructDesc.forClass(p.getClass());
        Param[] params = structDesc.fields;
        if (params == null) {
            throw new RuntimeException(ErrorMessages.translate(ErrorMessages.DO_NOT_KNOW_HOW_TO_MARSHAL, structDesc));
        }
        // Alignment applies only in the first pass, where the struct's flat part starts;
        // second-pass referents are not realigned here.
        if (this.firstPass) {
            writer.align(structDesc.alignment());
        }
        writer.beginSection(new StringBuffer().append(decryptString("")).append(structDesc.targetClass).toString());
        boolean checkBound = !altFlow;
        int i = 0;
        while (true) {
            if (checkBound) {
                if (i >= params.length) {
                    break;
                }
                checkBound = false;
                continue;
            } else {
                Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(params[i]).toString());
            }
            Object field = null;
            try {
                field = params[i].field.get(p);
            } catch (IllegalAccessException iae) {
                Log.logInfo(ErrorMessages.translate(ErrorMessages.MARSHALLER_CANNOT_GET_FIELD, iae, params[i].field));
                throw new RuntimeException(ErrorMessages.translate(ErrorMessages.MARSHALLER_CANNOT_GET_FIELD, iae, params[i].field));
            }
            int vt = params[i].vt & ~Variant.VT_BYREF;
            writeField:
            if (params[i].isArray()) {
                // A variable-size array field writes only a marker in the first pass; in the
                // second its body is built in a child writer and the finished bytes are copied in
                // after aligning to four.
                if (params[i].fixedArrayDimensions == null) {
                    if (this.firstPass) {
                        writer.align(4);
                        writeMarker(writer, decryptString(""));
                        if (!altFlow) {
                            break writeField;
                        }
                    }
                    Variant v = new Variant(params[i].name, vt | Variant.VT_ARRAY, field);
                    RpcWriter arrayWriter = writer.newChildWriter();
                    v.marshalBody(arrayWriter, params[i].name);
                    writer.align(4);
                    byte[] arrayBytes = arrayWriter.toByteArray();
                    writer.writeBytes(arrayBytes, 0, arrayBytes.length, decryptString(""));
                    if (!altFlow) {
                        break writeField;
                    }
                }
                // Fixed-size array fields are laid out inline from fixedArrayDimensions[0]: in the
                // first pass each element's flat part, in the second each element's deferred part
                // under an indexed path.
                if (this.firstPass) {
                    writer.align(alignmentOf(params[i]));
                    boolean checkBound2 = !altFlow;
                    int i2 = 0;
                    while (true) {
                        if (checkBound2) {
                            if (i2 >= params[i].fixedArrayDimensions[0]) {
                                break writeField;
                            }
                            checkBound2 = false;
                        } else {
                            String fieldName = params[i].name;
                            writeValue(params[i], Array.get(field, i2), fieldName, writer);
                            i2++;
                            checkBound2 = true;
                        }
                    }
                }
                boolean checkBound3 = !altFlow;
                int i3 = 0;
                while (true) {
                    if (checkBound3) {
                        if (i3 >= params[i].fixedArrayDimensions[0]) {
                            break;
                        }
                        checkBound3 = false;
                    } else {
                        writeValue(params[i], Array.get(field, i3), new StringBuffer().append(params[i].name).append("").append(i3).append("").toString(), writer);
                        i3++;
                        checkBound3 = true;
                    }
                }
            } else {
                // Other fields go through writeValue under the current pass, so a nested struct
                // field recurses through writeStruct.
                String fieldName = params[i].name;
                writeValue(params[i], field, fieldName, writer);
            }
            i++;
            checkBound = true;
        }
        writer.endSection();
    }

    /**
     * Reads the out values of a reply in parameter order and stores each into slot 0 of its holder
     * in args, creating an Object[1] holder when the slot is null. When a holder rejects the
     * value's type, two conversions are tried before an error is raised.
     */
    void readOutParams(RpcReader in) throws IOException {
        boolean altFlow = Dispatch.controlFlag != 0;
        this.input = in;
        boolean checkBound = !altFlow;
        int i = 0;
        while (true) {
            if (checkBound) {
                if (i >= this.memberDesc.params.length) {
                    break;
                }
                checkBound = false;
            }
            boolean out = this.memberDesc.params[i].isOut();
            if (out) {
                Object param = readParam(this.memberDesc.name, this.memberDesc.params[i]);
                Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(i).append(decryptString("")).append(this.memberDesc.params[i].name).append(decryptString("")).append(param).toString());
                try {
                    // An Object[] holder accepts a value of any reference type, so a missing
                    // holder never causes the store to fail.
                    if (this.args[i] == null) {
                        Object[] holder = new Object[1];
                        holder[0] = null;
                        this.args[i] = holder;
                    }
                    Array.set(this.args[i], 0, param);
                } catch (IllegalArgumentException e) {
                    boolean handled = false;
                    // The holder class is compared with a class loaded once by name; on a match
                    // the value is stored wrapped in a VariantEnumeration.
                    if (this.args[i].getClass() == (variantEnumClass == null ? (variantEnumClass = classForName(decryptString(""))) : variantEnumClass)) {
                        Array.set(this.args[i], 0, new VariantEnumeration(param));
                        handled = !altFlow;
                    }
                    if (!handled) {
                        // Otherwise, if the holder stores arrays and the value is an array,
                        // Variant.coerceArray is asked to convert it for the holder's inner
                        // element type; for a holder of class int[][] that type is int.
                        Class dstElemType = this.args[i].getClass().getComponentType();
                        if (dstElemType.isArray() && param.getClass().isArray()) {
                            try {
                                Array.set(this.args[i], 0, Variant.coerceArray(param, dstElemType.getComponentType()));
                            } catch (Throwable t) {
                                throw new RuntimeException(ErrorMessages.translate(ErrorMessages.MARSHALLER_CANNOT_SET_VALUE, new Object[]{param, this.args[i], this.memberDesc.params[i]}));
                            }
                        } else {
                            throw new RuntimeException(ErrorMessages.translate(ErrorMessages.MARSHALLER_CANNOT_SET_VALUE, new Object[]{param, this.args[i], this.memberDesc.params[i]}));
                        }
                    }
                }
            }
            i++;
            checkBound = true;
        }
        // Each pointer id queued while reading the reply must have been consumed; leftovers are
        // reported together with their values.
        if (!this.pendingPointerIds.isEmpty() && !altFlow) {
            throw new RuntimeException(ErrorMessages.translate(ErrorMessages.UNCLAIMED_POINTER_IDS, this.pendingPointerIds));
        }
    }

    /**
     * Fills a struct for the current pass and returns it. The first pass creates the object when
     * none is given and reads flat fields, queueing ids for pointer fields; the second takes the
     * same object back, reuses its field values as previous values and reads referents. A field is
     * set only when the read produced a non-null value.
     */
    Object readStruct(Class classObj, Object p) throws IOException {
        int id;
        boolean altFlow = Dispatch.controlFlag != 0;
        StructDesc structDesc = StructDesc.forClass(classObj);
        Param[] params = structDesc.fields;
        if (params == null) {
            throw new RuntimeException(ErrorMessages.translate(ErrorMessages.DO_NOT_KNOW_HOW_TO_MARSHAL, classObj));
        }
        if (this.firstPass) {
            this.input.align(structDesc.alignment());
        }
        this.input.beginSection(new StringBuffer().append(decryptString("")).append(structDesc.targetClass).append(decryptString("")).append(this.firstPass).toString());
        // A new object needs an accessible no-argument constructor; reaching the second pass with
        // no object throws, since the first pass is where it is made.
        if (p == null) {
            if (this.firstPass) {
                try {
                    p = classObj.newInstance();
                } catch (InstantiationException e) {
                    Log.logInfo(ErrorMessages.translate(ErrorMessages.CREATE_INSTANCE_EXCEPTION, e, classObj));
                    throw new RuntimeException(ErrorMessages.translate(ErrorMessages.CREATE_INSTANCE_EXCEPTION, e, classObj));
                } catch (IllegalAccessException iae) {
                    Log.logInfo(ErrorMessages.translate(ErrorMessages.CREATE_INSTANCE_EXCEPTION, iae, classObj));
                    throw new RuntimeException(ErrorMessages.translate(ErrorMessages.CREATE_INSTANCE_EXCEPTION, iae, classObj));
                }
            } else {
                throw new RuntimeException(ErrorMessages.STRUCTURE_NULL_ON_SECOND_PASS);
            }
        }
        boolean checkBound = !altFlow;
        int i = 0;
        while (true) {
            if (checkBound) {
                if (i >= params.length) {
                    break;
                }
                checkBound = false;
                continue;
            } else {
                Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(params[i]).toString());
            }
            Object value = null;
            if (params[i].isArray()) {
                if (params[i].fixedArrayDimensions != null) {
                    if (params[i].fixedArrayDimensions.length != 1) {
                        throw new RuntimeException(ErrorMessages.CANNOT_HANDLE_MULTI_DIMENTIONAL_ARRAYS);
                    }
                    // A fixed array field gets a new array in the first pass and reuses the one
                    // already stored in the field in the second, so both passes fill the same
                    // elements.
                    if (this.firstPass) {
                        Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(params[i].field).toString());
                        value = Array.newInstance(params[i].field.getType().getComponentType(), params[i].fixedArrayDimensions[0]);
                    } else {
                        Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(params[i].field).toString());
                        try {
                            value = params[i].field.get(p);
                            if (value == null) {
                                Log.logInfo(ErrorMessages.translate(ErrorMessages.INTERNAL_ERROR_ON, p));
                            }
                        } catch (IllegalAccessException iae) {
                            Log.logInfo(ErrorMessages.translate(ErrorMessages.MARSHALLER_CANNOT_GET_FIELD, iae, params[i].field));
                            throw new RuntimeException(ErrorMessages.translate(ErrorMessages.MARSHALLER_CANNOT_GET_FIELD, iae, params[i].field));
                        }
                    }
                    if (this.firstPass) {
                        this.input.align(alignmentOf(params[i]));
                    }
                    boolean checkBound2 = !altFlow;
                    int i2 = 0;
                    while (true) {
                        if (checkBound2) {
                            if (i2 >= params[i].fixedArrayDimensions[0]) {
                                break;
                            }
                            checkBound2 = false;
                        } else {
                            Object prev = null;
                            if (!this.firstPass) {
                                prev = Array.get(value, i2);
                            }
                            Object arrayValue = readValue(params[i], prev, new StringBuffer().append(params[i].name).append("").append(i2).append("").toString());
                            if (arrayValue != null) {
                                Array.set(value, i2, arrayValue);
                            }
                            i2++;
                            checkBound2 = true;
                        }
                    }
                } else {
                    // A variable-size array field adds its pointer id to the shared queue in the
                    // first pass; the second pass takes the front id, which relies on fields being
                    // visited in the same order in both passes.
                    if (this.firstPass) {
                        id = this.input.readInt(new StringBuffer().append(params[i].name).append(decryptString("")).toString(), decryptString(""));
                        Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(id).append(decryptString("")).append(params[i].name).toString());
                        this.pendingPointerIds.addElement(new Integer(id));
                    }
                    if (!this.firstPass || altFlow) {
                        id = ((Integer) this.pendingPointerIds.firstElement()).intValue();
                        this.pendingPointerIds.removeElementAt(0);
                        Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(id).append(decryptString("")).append(params[i].name).toString());
                        if (id != 0) {
                            value = new Variant(params[i].name).unmarshalArray(this.input, params[i].vt);
                        }
                    }
                }
            } else {
                // In the second pass the value set in pass one is handed to readValue, which
                // returns it unchanged for inline types.
                if (!this.firstPass) {
                    try {
                        value = params[i].field.get(p);
                    } catch (IllegalAccessException iae) {
                        Log.logInfo(ErrorMessages.translate(ErrorMessages.MARSHALLER_CANNOT_GET_FIELD, iae, params[i].field));
                        throw new RuntimeException(ErrorMessages.translate(ErrorMessages.MARSHALLER_CANNOT_GET_FIELD, iae, params[i].field));
                    }
                }
                value = readField(params[i], value);
            }
            // A null result leaves the field as it was, so first-pass nulls for deferred pointers
            // do not erase a value.
            if (value != null) {
                try {
                    Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(params[i].name).append(decryptString("")).append(value).toString());
                    params[i].field.set(p, value);
                } catch (IllegalAccessException e) {
                    Log.logInfo(ErrorMessages.translate(ErrorMessages.MARSHALLER_CANNOT_SET_FIELD, e, params[i].field));
                    throw new RuntimeException(ErrorMessages.translate(ErrorMessages.MARSHALLER_CANNOT_SET_FIELD, e, params[i].field));
                }
            }
            i++;
            checkBound = true;
        }
        this.input.endSection();
        return p;
    }

    /**
     * Reads a struct field with its own name as the path.
     */
    private Object readField(Param param, Object p) throws IOException {
        return readValue(param, p, param.name);
    }

    /**
     * Reads one value for the current pass, the mirror of writeValue. In the first pass inline
     * types are decoded and returned, while pointer-like types only queue their id and return
     * null; in the second pass inline types return p unchanged and pointer-like types pop the
     * front id and read the referent when it is non-zero.
     */
    private Object readValue(Param param, Object p, String path) throws IOException {
        int id;
        int vt = param.vt & ~Variant.VT_BYREF;
        if (this.firstPass) {
            switch (vt) {
                case 2:
                case 18:
                    return new Short(this.input.readShort(decryptString(""), path));
                case 3:
                case 19:
                case 22:
                case 23:
                    return new Integer(this.input.readInt(decryptString(""), path));
                case 4:
                    return new Float(this.input.readFloat(decryptString(""), path));
                case 5:
                    return new Double(this.input.readDouble(decryptString(""), path));
                case 6:
                case 20:
                case 21:
                    return new Long(this.input.readHyper(decryptString(""), path));
                case 7:
                    return this.input.readDate(path);
                case 8:
                case 9:
                    id = this.input.readInt(new StringBuffer().append(path).append(decryptString("")).toString(), decryptString(""));
                    Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(id).append(decryptString("")).append(path).toString());
                    this.pendingPointerIds.addElement(new Integer(id));
                    return null;
                case 10:
                case 25:
                    // Unsigned 32-bit values come back as Long, so a value such as 4294967295
                    // stays positive.
                    return new Long(this.input.readUnsignedInt(path, decryptString("")));
                case 11:
                    // Any non-zero short counts as true, not only -1.
                    return new Boolean(this.input.readShort(path, decryptString("")) != 0);
                case 12:
                case 13:
                    id = this.input.readInt(new StringBuffer().append(path).append(decryptString("")).toString(), decryptString(""));
                    Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(id).append(decryptString("")).append(path).toString());
                    this.pendingPointerIds.addElement(new Integer(id));
                    return null;
                case 14:
                    return this.input.readDecimal(path);
                case 16:
                case 17:
                    return new Byte((byte) this.input.readByte(decryptString(""), path));
                case 29:
                    // Kinds 3, 4 and 5 are pointers whose referent waits for the second pass; kind
                    // 1 is read as a struct inline, and other kinds throw.
                    if (param.assocKind == 4 || param.assocKind == 3 || param.assocKind == 5) {
                        int pointerId = this.input.readInt(new StringBuffer().append(path).append(decryptString("")).toString(), decryptString(""));
                        Log.log(Log.LEVEL_DEBUG, new StringBuffer().append(decryptString("")).append(pointerId).append(decryptString("")).append(path).toString());
                        this.pendingPointerIds.addElement(new Integer(pointerId));
                        return null;
                    }
                    if (param.assocKind == 1) {
                        return readStruct(param.assocClass, p);
                    }
                    throw new RuntimeException(ErrorMessages.translate(ErrorMessages.TKIND_NOT_SUPPORTED, Integer.toString(param.assocKind), param));
                case 30:
                    // Three header words precede the characters and only the first, the length, is
                    // used; a trailing NUL is cut off, so a length-6 read of hello followed by NUL
                    // returns hello.
                    int strLen = (int) this.input.readUnsignedInt(decryptString(""), decryptString(""));
                    this.input.readUnsignedInt(decryptString(""), decryptString(""));
                    this.input.readUnsignedInt(decryptString(""), decryptString(""));
                    String text = this.input.readString(strLen, path);
                    if (strLen == 0 || text.charAt(strLen - 1) != 0) {
                        return text;
                    }
                    return text.substring(0, strLen - 1);
                case 31:
                    int wideLen = (int) this.input.readUnsignedInt(decryptString(""), decryptString(""));
                    this.input.readUnsignedInt(decryptString(""), decryptString(""));
                    this.input.readUnsignedInt(decryptString(""), decryptString(""));
                    String wideText = this.input.readWideString(path, wideLen);
                    // Wide strings follow the same rule: the last character is dropped only when
                    // it is NUL.
                    if (wideLen != 0 && wideText.charAt(wideLen - 1) == 0) {
                        wideText = wideText.substring(0, wideLen - 1);
                    }
                    return wideText;
                case 36:
                    return readStruct(param.assocClass, p);
                default:
                    throw new RuntimeException(ErrorMessages.translate(ErrorMessages.CANNOT_HANDLE_COM_TYPE, path, Integer.toString(vt)));
            }
        } else {
            switch (vt) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 10:
                case 11:
                case 14:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 25:
                case 30:
                case 31:
                    // These inline types were read in full in pass one, so the value passed in is
                    // the result.
                    return p;
                case 36:
                    return readStruct(param.assocClass, p);
                default:
                    break;
            }
            // Ids are consumed in the order they were queued, so the second pass must meet pointer
            // values in the first pass's order.
            id = ((Integer) this.pendingPointerIds.firstElement()).intValue();
            this.pendingPointerIds.removeElementAt(0);
            // Zero stands for a null pointer, and no referent for it follows in the stream.
            if (id == 0) {
                return null;
            }
            switch (vt) {
                case 8:
                    return this.input.readBstr(path);
                case 9:
                case 13:
                    // An object reference read from the stream resolves to the local exported
                    // object when the export table knows it, otherwise to a proxy for the
                    // interface id carried in the reference.
                    StdObjRef ref = new StdObjRef(false, this.input);
                    Object local = ExportTable.resolveRef(ref);
                    return local == null ? InterfaceDesc.createProxy(ref, ref.iid) : local;
                case 12:
                    Variant v = new Variant(path);
                    // Variants start on an eight-byte boundary, as writeValue aligns them when
                    // writing.
                    this.input.align(8);
                    v.unmarshal(this.input);
                    return v.getVARIANT();
                case 29:
                    // For interface kinds the order of preference is a local object, then a
                    // wrapper the parameter builds from the reference when it has an associated
                    // class, then a proxy for the associated interface id.
                    if (param.assocKind == 4 || param.assocKind == 3 || param.assocKind == 5) {
                        StdObjRef interfaceRef = new StdObjRef(false, this.input);
                        Object localObject = ExportTable.resolveRef(interfaceRef);
                        if (localObject != null) {
                            return localObject;
                        }
                        if (param.assocClass != null) {
                            return param.wrap(interfaceRef);
                        }
                        return InterfaceDesc.createProxy(interfaceRef, param.assocUuid);
                    } else if (param.assocKind == 1) {
                        return readStruct(param.assocClass, p);
                    } else {
                        throw new RuntimeException(ErrorMessages.translate(ErrorMessages.TKIND_NOT_SUPPORTED, Integer.toString(param.assocKind), param));
                    }
            }
            throw new RuntimeException(ErrorMessages.translate(ErrorMessages.CANNOT_HANDLE_COM_TYPE, path, Integer.toString(vt)));
        }
    }

    // The first-pass mark of a deferred pointer; an empty one is written as a referent id, as the other pointers are
    private static void writeMarker(RpcWriter writer, String marker) throws IOException {
        if (marker.length() == 0) {
            writer.writeUnsignedInt(writer.nextReferentId(), null, null);
        } else {
            // A non-empty marker is written as a string with no path.
            writer.writeString(marker, null);
        }
    }

    /**
     * Gives the byte boundary a value of this parameter's type starts on, ignoring the
     * by-reference bit: 1, 2, 4 or 8 for the listed scalar and pointer codes and 4 for interface
     * kinds. Codes without a case, such as 14, 30 and 31, log a message and return 0.
     */
    static int alignmentOf(Param param) {
        switch (param.vt & ~Variant.VT_BYREF) {
            case 2:
            case 11:
            case 18:
                return 2;
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
            case 13:
            case 19:
            case 22:
            case 23:
            case 25:
                return 4;
            case 5:
            case 6:
            case 7:
            case 12:
            case 20:
            case 21:
                return 8;
            case 16:
            case 17:
                return 1;
            case 29:
                if (param.assocKind == 4 || param.assocKind == 3 || param.assocKind == 5) {
                    return 4;
                }
                break;
            case 36:
                break;
            default:
                Log.logInfo(ErrorMessages.translate(ErrorMessages.UNKNOWN_ALIGNMENT_FOR, param));
                return 0;
        }
        // Reached only for code 29 with a non-interface kind and for code 36: arrays of these
        // align to four, single values to their struct's alignment.
        if (param.isArray()) {
            return 4;
        }
        return StructDesc.alignmentOf(param.assocClass);
    }

    /**
     * Leaves every field at its default, so memberDesc and input must be assigned before any
     * argument method is used.
     */
    Marshaller() {
    }

    /**
     * A missing class becomes NoClassDefFoundError, an unchecked Error, so callers need not handle
     * a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

	// Decodes an XOR-obfuscated string literal.
	private static String decryptString(String val) {
		char[] chars = val.toCharArray();
		for (int i = 0, sz = chars.length; i < sz; i++) {
			// The key for each character depends only on its index modulo 5, so the result has the
			// same length as the input.
			int j = (char) (i % 5);
			chars[i] = ((char) (chars[i] ^ (char) (j != 0 ? j != 1 ? j != 2 ?
				j != 3 ? 61 : 85 : 117 : 65 : 32)));
		}
		return new String(chars);
	}
}
