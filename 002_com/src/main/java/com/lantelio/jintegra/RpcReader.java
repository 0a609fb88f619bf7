/*
 * Decodes binary-encoded values from a wrapped InputStream: fixed-width integers and floats in
 * either byte order, several string layouts, decimals, dates and UUIDs. Each typed read takes its
 * bytes from the stream, adds the count to the inherited position counter, and, when the inherited
 * alignEnabled flag is set, first consumes padding so the value starts on a multiple of its size.
 * alignTo measures against that counter, which is why the typed reads keep it in step with the
 * bytes they consume. When tracing is on, values are reported under the names callers pass in. The
 * short methods near the end only forward to the core readers under other names.
 */
package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UTFDataFormatException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * @summary Extension of NDRStream that reads from an InputStream.
 */
final class RpcReader
  extends NDRStream
{
  /**
   * Every read pulls directly from this stream one call at a time, so readInt, for example, makes
   * four separate read() calls on it.
   */
  private InputStream input;
  /**
   * Set only by the four-argument constructor; the three-argument constructor does not assign it.
   */
  String streamName;

  String getStreamName()
  {
    return streamName;
  }

  /**
   * Wraps an in-memory copy of some already-received bytes in a new reader with the same byte
   * order and the shared context object, so nested data can be decoded on its own. The new reader
   * keeps its own position counter, so its alignment is measured from its own reads rather than
   * from this reader's position.
   */
  RpcReader fromBytes(byte[] data)
  {
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    RpcReader result = new RpcReader(littleEndian, bais, NDRStream.defaultLog);
    result.context = context;
    return result;
  }

  /**
   * @exclude
   * @param isLittleEndian boolean
   * @param inner InputStream
   * @param logger PrintStream
   */
  RpcReader(boolean isLittleEndian, InputStream inner, PrintStream logger)
  {
    super(isLittleEndian, logger);
    input = inner;
    littleEndian = isLittleEndian;
  }

  /**
   * Same as the three-argument constructor, but it also records the name that getStreamName
   * returns.
   */
  RpcReader(boolean isLittleEndian, InputStream inner, PrintStream logger, String streamName)
  {
    super(isLittleEndian, logger);
    input = inner;
    littleEndian = isLittleEndian;
    this.streamName = streamName;
  }

  /**
   * @exclude
   * @return int
   * @throws IOException
   */
  final int available()
    throws IOException
  {
    // Returns the wrapped stream's estimate of how many bytes can be read without blocking, not
    // the number of bytes left in the message.
    return input.available();
  }

  /**
   * @exclude
   * @param boundary int
   * @throws IOException
   */
  final void alignTo(int boundary)
    throws IOException
  {
    // The padding is the distance to the next multiple of boundary, so boundary must be positive,
    // because zero would divide by zero. For example, at position 6 with boundary 4, the remainder
    // is 2 and two padding bytes are read, moving position to 8. At position 8 nothing is read.
    int remainder = position % boundary;
    if (remainder != 0)
    {
      int difference = boundary - remainder;
      if (difference != 0)
      {
        byte[] bytes = new byte[difference];
        // The padding is read through readFully so that position advances and the skipped bytes
        // appear in the trace.
        readFully(bytes, decodeString(""));
      }
    }
  }

  /**
   * @exclude
   * @param targetName String
   * @param label String
   * @return Uuid
   * @throws IOException
   */
  Uuid readUuid(String targetName, String label)
    throws IOException
  {
    if (alignEnabled)
      alignTo(4);

    // The reader is passed to the Uuid constructor only after any 4-byte alignment, so the Uuid is
    // built at the aligned position.
    Uuid result = new Uuid(this);
    if (tracing)
    {
      trace(targetName, label, result.toString());
    }

    return result;
  }

  /**
   * @exclude
   * @param targetName String
   * @return BigDecimal
   * @throws IOException
   */
  BigDecimal readDecimal(String targetName)
    throws IOException
  {
    traceEnter(decodeString("") +

      targetName);

    // The fields are read in a fixed order and must not be reordered: a 2-byte reserved value, one
    // scale byte, one sign byte, a 4-byte unsigned high part, and an 8-byte low part. The low part
    // is always aligned to 8 by readAlignedLong, even when alignEnabled is off.
    if (alignEnabled) alignTo(8);

    short wReserved = readShort(decodeString(""),
      decodeString(""));
    int scale = readByte(decodeString(""),
      decodeString(""));
    int sign = readByte(decodeString(""),
      decodeString(""));
    long hi = readUnsignedInt(decodeString(""),
      decodeString(""));
    long lo = readAlignedLong(decodeString(""),
      decodeString(""));

    Log.log(Log.LEVEL_DEBUG, decodeString("") + wReserved);
    Log.log(Log.LEVEL_DEBUG, decodeString("") + scale);
    Log.log(Log.LEVEL_DEBUG, decodeString("") + sign);
    Log.log(Log.LEVEL_DEBUG, decodeString("") + hi);
    Log.log(Log.LEVEL_DEBUG, decodeString("") + lo);
    traceExit();

    // Only scale, sign, hi and lo feed the conversion; the reserved short is read only to consume
    // its bytes and to log it.
    return NDRStream.toBigDecimal(scale, sign, hi, lo);
  }

  /**
   * @exclude
   * @param nBytes int
   * @param targetName String
   * @return String
   * @throws IOException
   */
  String readRawString(int nBytes, String targetName)
    throws IOException
  {
    // new String(byte[]) decodes with the platform default charset. A null target name passed to
    // readFully suppresses the byte-level trace, so only the resulting string is traced.
    byte[] raw = new byte[nBytes];
    readFully(raw, null);
    String result = new String(raw);
    if (tracing)
    {
      trace(decodeString(""),
        targetName, result);
    }
    return result;
  }

  /**
   * @exclude
   * @param b byte[]
   * @param targetName String
   * @throws IOException
   */
  final void readFully(byte[] b, String targetName)
    throws IOException
  {
    readFullyRange(b, 0, b.length, targetName);
  }

  /**
   * @exclude
   * @param b byte[]
   * @param offset int
   * @param length int
   * @param targetName String
   * @throws IOException
   */
  final void readFullyRange(byte[] b, int offset, int length, String targetName)
    throws IOException
  {
    InputStream in = input;

    int sum = 0;

    // InputStream.read may return fewer bytes than asked for, so the loop keeps requesting the
    // remainder until length bytes have arrived. A -1 result ends the loop with EOFException.
    while (sum < length)
    {
      int count = in.read(b, offset + sum, length - sum);
      if (count < 0)
        throw new EOFException();
      sum += count;
    }

    // Position is advanced only after every byte has arrived, so a read that fails with EOF leaves
    // position unchanged.
    position += length;
    if (tracing)
    {
      if (targetName != null)
      {
        byte[] bytes = new byte[length];
        System.arraycopy(b, offset, bytes, 0, length);
        trace(decodeString(""), targetName,
          bytes);
      }
    }
  }

  /**
   * @exclude
   * @return boolean
   * @throws IOException
   */
  final boolean readBoolean()
    throws IOException
  {
    if (alignEnabled)
      alignTo(2);
    int ch = input.read();
    if (ch < 0)
      throw new EOFException();
    position += 1;
    // Any non-zero byte reads as true.
    return ch != 0;
  }

  /**
   * @exclude
   * @param targetName String
   * @param label String
   * @return int
   * @throws IOException
   */
  final int readInt(String targetName, String label)
    throws IOException
  {
    if (alignEnabled)
      alignTo(4);

    InputStream in = input;
    int ch1 = in.read();
    int ch2 = in.read();
    int ch3 = in.read();
    int ch4 = in.read();
    // read() returns -1 at end of stream, so OR-ing the four results is negative if any one of
    // them hit EOF.
    if ((ch1 | ch2 | ch3 | ch4) < 0)
      throw new EOFException();

    int result;
    // For the bytes 01 00 00 00, little-endian order gives 1 and big-endian order gives 16777216.
    // A top byte of 0x80 or more produces a negative int.
    if (littleEndian)
    {
      result = (ch4 << 24) +
        (ch3 << 16) +
        (ch2 << 8) +
        (ch1 << 0);
    } else
    {
      result = (ch1 << 24) +
        (ch2 << 16) +
        (ch3 << 8) +
        (ch4 << 0);
    }

    position += 4;
    trace(targetName, label,
      result);
    return result;
  }

  /**
   * @exclude
   * @param targetName String
   * @param label String
   * @return short
   * @throws IOException
   */
  final short readShort(String targetName, String label)
    throws IOException
  {
    if (alignEnabled)
      alignTo(2);

    InputStream in = input;
    int ch1 = in.read();
    int ch2 = in.read();
    if ((ch1 | ch2) < 0)
      throw new EOFException();

    short result;
    if (littleEndian)
    {
      // The cast keeps the sign, so the bytes FF FF give -1 here, while readUnsignedShort returns
      // 65535 for the same bytes.
      result = (short)((ch2 << 8) + (ch1 << 0));
    } else
    {
      result = (short)((ch1 << 8) + (ch2 << 0));
    }

    position += 2;
    trace(targetName, label,
      result);
    return result;
  }

  /**
   * @exclude
   * @return float
   * @throws IOException
   */
  final float readFloat()
    throws IOException
  {
    // The four bytes go through readInt, including its alignment and byte order, and their bits
    // are then reinterpreted as an IEEE float.
    return Float.intBitsToFloat(readInt(null, null));
  }

  /**
   * @exclude
   * @param targetName String
   * @param label String
   * @return int
   * @throws IOException
   */
  final int readByte(String targetName, String label)
    throws IOException
  {
    // Never aligns, whatever alignEnabled says.
    int ch = input.read();
    if (ch < 0)
      throw new EOFException();
    position += 1;
    trace(targetName, label, ch);
    // The return value is sign-extended, so a byte of 0xFF is returned as -1 even though the trace
    // shows 255; use readUnsignedByte for 0 to 255.
    return (byte)ch;
  }

  /**
   * @exclude
   * @return char
   * @throws IOException
   */
  final char readChar()
    throws IOException
  {
    // Unlike readShort, this does not align and does not trace, but it still honours the byte
    // order.
    InputStream in = input;
    int ch1 = in.read();
    int ch2 = in.read();
    if ((ch1 | ch2) < 0)
      throw new EOFException();
    position += 2;
    if (littleEndian)
    {
      return (char)((ch2 << 8) + (ch1 << 0));
    }

    return (char)((ch1 << 8) + (ch2 << 0));
  }

  /**
   * @exclude
   * @param targetName String
   * @param label String
   * @return long
   * @throws IOException
   */
  final long readUnsignedInt(String targetName, String label)
    throws IOException
  {
    if (alignEnabled)
      alignTo(4);

    InputStream in = input;
    // The bytes are held as longs so the assembled value stays non-negative. The bytes FF FF FF FF
    // give 4294967295 rather than the -1 that readInt returns.
    long ch1 = in.read();
    long ch2 = in.read();
    long ch3 = in.read();
    long ch4 = in.read();
    if ((ch1 | ch2 | ch3 | ch4) < 0L)
      throw new EOFException();

    long result;
    if (littleEndian)
    {
      result = (ch4 << 24) |
        (ch3 << 16) |
        (ch2 << 8) |
        (ch1 << 0);
    } else
    {
      result = (ch1 << 24) |
        (ch2 << 16) |
        (ch3 << 8) |
        (ch4 << 0);
    }

    position += 4;
    trace(targetName, label,
      result);
    return result;
  }

  /**
   * @exclude
   * @param targetName String
   * @param label String
   * @return int
   * @throws IOException
   */
  final int readUnsignedShort(String targetName, String label)
    throws IOException
  {
    if (alignEnabled)
      alignTo(2);

    InputStream in = input;
    int ch1 = in.read();
    int ch2 = in.read();
    if ((ch1 | ch2) < 0)
      throw new EOFException();

    int result;
    if (littleEndian)
    {
      result = (ch2 << 8) + (ch1 << 0);
    } else
    {
      result = (ch1 << 8) + (ch2 << 0);
    }

    position += 2;
    trace(targetName, label,
      result);
    return result;
  }

  /**
   * @exclude
   * @param targetName String
   * @param label String
   * @return int
   * @throws IOException
   */
  final int readUnsignedByte(String targetName, String label)
    throws IOException
  {
    int ch = input.read();
    if (ch < 0)
      throw new EOFException();
    position += 1;
    trace(targetName, label, ch);
    return ch;
  }

  /**
   * @exclude
   * @param in DataInput
   * @return String
   * @throws UTFDataFormatException
   * @throws IOException
   */
  final String readUtf(DataInput in)
    throws IOException
  {
    // Reads from the DataInput argument rather than from this reader's stream, so position is not
    // advanced. The format is a 2-byte byte count followed by 1-, 2- or 3-byte character
    // sequences; the char array can be sized to utflen because every character uses at least one
    // byte.
    int utflen = in.readUnsignedShort();
    char[] str = new char[utflen];
    int count = 0;
    int strlen = 0;

    while (count < utflen)
    {
      int ch = in.readUnsignedByte();

      // The top four bits of the lead byte select the sequence length. Values 0 to 7 are single
      // bytes, 12 and 13 start two-byte sequences, 14 starts three-byte sequences, and 8 to 11 or
      // 15 are rejected.
      switch (ch >> 4)
      {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
          count++;

          str[strlen++] = (char)ch;
          break;

        case 12:
        case 13:
          count += 2;
          if (count > utflen)
            throw new UTFDataFormatException();

          int ch2 = in.readUnsignedByte();
          if ((ch2 & 0xC0) != 0x80)
            throw new UTFDataFormatException();

          // For example, C3 A9 gives ((0x03 << 6) | 0x29) = 0xE9.
          str[strlen++] = (char)(((ch & 31) << 6) |
            (ch2 & 63));
          break;

        case 14:
          count += 3;
          // The count is checked before the continuation bytes are read, so a sequence cannot run
          // past the declared byte length.
          if (count > utflen)
            throw new UTFDataFormatException();

          int mid = in.readUnsignedByte();
          int ch3 = in.readUnsignedByte();
          if (((mid & 0xC0) != 0x80) || ((ch3 & 0xC0) != 0x80))
            throw new UTFDataFormatException();

          str[strlen++] = (char)(((ch & 15) << 12) |
            ((mid & 63) << 6) |
            ((ch3 & 63) << 0));
          break;

        default:
          throw new UTFDataFormatException();
      }
    }

    return new String(str, 0, strlen);
  }

  /**
   * @exclude
   * @param n int
   * @return int
   * @throws IOException
   */
  final int skipBytes(int n)
    throws IOException
  {
    InputStream in = input;
    int total = 0;

    while (total < n)
    {
      // skip may legitimately return 0 without being at end of stream. In that case one byte is
      // read instead, which tells a stalled skip apart from EOF and guarantees progress. On
      // success the method always returns n.
      long skipped = in.skip(n - total);
      if (skipped <= 0)
      {
        if (in.read() < 0)
          throw new EOFException();
        skipped = 1;
      }
      total += (int)skipped;
    }

    return n;
  }

  /**
   * @exclude
   * @param isLittleEndian boolean
   * @param buffer byte[]
   * @param offset int
   * @return long
   */
  static long decodeUnsignedInt(boolean isLittleEndian, byte[] buffer, int offset)
  {
    // Masking with 255 undoes Java's sign extension of byte values. For example, {0x10, 0x20,
    // 0x30, 0x40} decodes to 0x40302010 in little-endian order. offset + 3 must lie inside the
    // buffer.
    long ch1 = buffer[(0 + offset)] & 255;
    long ch2 = buffer[(1 + offset)] & 255;
    long ch3 = buffer[(2 + offset)] & 255;
    long ch4 = buffer[(3 + offset)] & 255;
    if (isLittleEndian)
    {
      return (ch4 << 24) |
        (ch3 << 16) |
        (ch2 << 8) |
        (ch1 << 0);
    }

    return (ch1 << 24) |
      (ch2 << 16) |
      (ch3 << 8) |
      (ch4 << 0);
  }


  /**
   * Reads a counted string: a character count and two further counts,
   * followed by that many 16-bit characters.
   *
   * @exclude
   * @param targetName String
   * @return String
   * @throws IOException
   */
  String readCountedString(String targetName)
    throws IOException
  {
    traceEnter(decodeString(""));

    StringBuffer result = new StringBuffer();
    // Three 4-byte counts are always consumed, but only the first one sets how many 16-bit
    // characters follow. A count of 0 still consumes the 12 header bytes and yields an empty
    // string.
    long count = readUnsignedInt(decodeString(""), decodeString(""));
    readUnsignedInt(decodeString(""),
      decodeString(""));
    readUnsignedInt(decodeString(""),
      decodeString(""));

    for (int p = 0; p < count; p++)
    {
      // Each character goes through readUnsignedShort, so with alignment on, every unit is aligned
      // to 2.
      char ch = (char)readUnsignedShort(null, null);

      result.append(ch);
    }

    trace(decodeString(""), targetName,
      result.toString());
    traceExit();

    return result.toString();
  }

  /**
   * @exclude
   * @param targetName String
   * @return String
   * @throws IOException
   */
  String readCString(String targetName)
    throws IOException
  {
    traceEnter(decodeString(""));

    StringBuffer result = new StringBuffer();
    // Reads single bytes with no alignment until a zero byte, mapping each byte value 0 to 255
    // straight to a char. End of stream before the terminator throws EOFException.
    int ch = input.read();

    while (ch != 0)
    {
      if (ch < 0)
        throw new EOFException();
      result.append((char)ch);
      ch = input.read();
    }
    // The + 1 counts the zero terminator, which was consumed but not appended.
    position += result.length() + 1;

    trace(decodeString(""), targetName,
      result.toString());
    traceExit();

    return result.toString();
  }

  /**
   * @exclude
   * @param targetName String
   * @return String
   * @throws IOException
   */
  String readWideCString(String targetName)
    throws IOException
  {
    StringBuffer result = new StringBuffer();

    // Reads 16-bit units until a zero unit. The terminator is consumed but not appended to the
    // result.
    int ch = readUnsignedShort(null, null);
    while (ch != 0)
    {
      result.append((char)ch);
      ch = readUnsignedShort(null, null);
    }

    trace(decodeString(""), targetName,
      result.toString());
    return result.toString();
  }

  /**
   * @exclude
   * @param targetName String
   * @param length int
   * @return String
   * @throws IOException
   */
  String readFixedString(String targetName, int length)
    throws IOException
  {
    StringBuffer result = new StringBuffer();

    // Reads exactly length 16-bit units with no terminator check, so any zero units are kept in
    // the string.
    for (int p = 0; p < length; p++)
    {
      int ch = readUnsignedShort(null, null);
      result.append((char)ch);
    }

    trace(decodeString(""), targetName,
      result.toString());
    return result.toString();
  }

  /**
   * @exclude
   * @param targetName String
   * @param label String
   * @return long
   * @throws IOException
   */
  long readInt64(String targetName, String label)
    throws IOException
  {
    // Reads eight bytes with no alignment. For aligned values, go through readAlignedLong.
    InputStream in = input;
    long ch1 = in.read();
    long ch2 = in.read();
    long ch3 = in.read();
    long ch4 = in.read();
    long ch5 = in.read();
    long ch6 = in.read();
    long ch7 = in.read();
    long ch8 = in.read();

    if ((ch1 | ch2 | ch3 | ch4 | ch5 | ch6 | ch7 | ch8) < 0L)
      throw new EOFException();

    long result;
    if (littleEndian)
    {
      result = (ch8 << 56) |
        (ch7 << 48) |
        (ch6 << 40) |
        (ch5 << 32) |
        (ch4 << 24) |
        (ch3 << 16) |
        (ch2 << 8) |
        (ch1 << 0);
    } else
    {
      result = (ch1 << 56) |
        (ch2 << 48) |
        (ch3 << 40) |
        (ch4 << 32) |
        (ch5 << 24) |
        (ch6 << 16) |
        (ch7 << 8) |
        (ch8 << 0);
    }

    position += 8;
    trace(targetName, label,
      result);
    return result;
  }

  /**
   * @exclude
   * @param targetName String
   * @param label String
   * @return long
   * @throws IOException
   */
  long readAlignedLong(String targetName, String label)
    throws IOException
  {
    // Aligns to 8 unconditionally, without checking alignEnabled.
    alignTo(8);
    return readInt64(targetName, label);
  }

  /**
   * @exclude
   * @param targetName String
   * @param label String
   * @return float
   * @throws IOException
   */
  final float readFloatLogged(String targetName, String label)
    throws IOException
  {
    float result = Float.intBitsToFloat(readInt(null, null));

    trace(targetName, label, result + "");
    return result;
  }

  /**
   * @exclude
   * @param targetName String
   * @param label String
   * @return double
   * @throws IOException
   */
  final double readDoubleLogged(String targetName, String label)
    throws IOException
  {
    // The 8 bytes are always 8-aligned because readAlignedLong aligns them.
    double result =

      Double.longBitsToDouble(readAlignedLong(null, null));

    trace(targetName, label, result + "");
    return result;
  }

  /**
   * @exclude
   * @param targetName String
   * @return Date
   * @throws IOException
   */
  final Date readDate(String targetName)
    throws IOException
  {
    // The stored double is turned into a Date by NDRStream.comDateToJavaDate. The inner read
    // passes null names, so only the converted Date is traced.
    Date result =

      NDRStream.comDateToJavaDate(readDoubleLogged(null, null));

    trace(decodeString(""), targetName,
      result.toString());
    return result;
  }


  // The reads under the names their callers use.
  final void readFully(String name) { traceEnter(name); }
  /**
   * Each alias passes its arguments through unchanged, so alignment, byte order and tracing follow
   * the target method. readLong reads 4 unsigned bytes, while readHyper reads 8 aligned bytes.
   */
  final void readBytes(byte[] b, String name) throws IOException { readFully(b, name); }
  final void readInto(byte[] b, String name) throws IOException { readFully(b, name); }
  final void readBytes(byte[] b, int offset, int length, String name) throws IOException { readFullyRange(b, offset, length, name); }
  final int readInt32(String name, String label) throws IOException { return readInt(name, label); }
  final int readSignedInt32(String name, String label) throws IOException { return readInt(name, label); }
  final long readUInt32(String name, String label) throws IOException { return readUnsignedInt(name, label); }
  final int readUInt16(String name, String label) throws IOException { return readUnsignedShort(name, label); }
  final long readHyper(String name, String label) throws IOException { return readAlignedLong(name, label); }
  final double readDouble(String name, String label) throws IOException { return readDoubleLogged(name, label); }
  final float readFloat(String name, String label) throws IOException { return readFloatLogged(name, label); }
  /**
   * readString takes a byte count for raw default-charset bytes, while readString(String) below
   * reads zero-terminated 16-bit units.
   */
  final String readString(int nBytes, String name) throws IOException { return readRawString(nBytes, name); }
  /** The mirror of RpcWriter.writeLong: a 4-byte value. */
  final long readLong(String name, String label) throws IOException { return readUnsignedInt(name, label); }
  /**
   * Argument order decides what is read: (int, String) reads nBytes raw bytes, while (String, int)
   * reads that many 16-bit units.
   */
  final String readFixedString(int nBytes, String name) throws IOException { return readRawString(nBytes, name); }
  final String readRaw(int nBytes, String name) throws IOException { return readRawString(nBytes, name); }
  final String readString(String name) throws IOException { return readWideCString(name); }
  final String readWideString(String name, int length) throws IOException { return readFixedString(name, length); }
  final String readBstr(String name) throws IOException { return readCountedString(name); }
  /** Opens a traced section, closed by endBlock (ExportTable's IRemUnknown readers). */
  final void readPointer(String name) { traceEnter(name); }
  /**
   * Returns a separate reader over data that shares this reader's context.
   */
  final RpcReader readerFor(byte[] data) { return fromBytes(data); }
  /**
   * Forwards the flag to the inherited setAligned.
   */
  final void setMode(boolean aligned) { setAligned(aligned); }
  /**
   * Only writes the tag to the trace; no bytes are read and position does not move.
   */
  final void expectTag(String tag) { trace(tag, "", ""); }

  // Undoes the per-position XOR masking of embedded strings.
  private static String decodeString(String encodedString)
  {
    // Each character is XOR-ed with one of five masks chosen by its index modulo 5, so the pattern
    // repeats every five characters. For example, 'A' (65) at index 0 becomes 65 ^ 48 = 113.
    // Applying the same masks again restores the input.
    char[] buffer = encodedString.toCharArray();

    int length = buffer.length;

    for (int i = 0; i < length; i++)
    {
      char ch = buffer[i];
      int mask;

      switch (i % 5)
      {
        case 0:
          mask = 48;
          break;
        case 1:
          mask = 38;
          break;
        case 2:
          mask = 10;
          break;
        case 3:
          mask = 48;
          break;
        default:
          mask = 31;
          break;
      }

      buffer[i] = (char)(ch ^ mask);
    }

    return new String(buffer);
  }

}
