/*
 * Represents one RPC call, either marshalled from parameter types and values or sent as a
 * ready-made byte payload. writeBody emits the body and uses rawPayload first when it is set.
 * readBody consumes the response header and keeps the reader, and the caller then reads results
 * from it through getResponse.
 */
package com.lantelio.jintegra;

import java.io.IOException;

class Request extends Rpc
{
  public int opNum;
  public String methodName;
  public Param[] paramTypes;
  public Object[] paramValues;
  public RpcReader response;
  byte[] rawPayload;

  String getOperationName()
  {
    return this.methodName;
  }

  int getOpnum()
  {
    return this.opNum;
  }

  RpcReader getResponse() {
    return this.response;
  }

  /**
   * Holders are added only when both arrays are non-null, non-empty and of equal length. A null
   * array or by-reference value becomes a one-element Object[] that can receive a result. The
   * caller's paramValues array is changed in place, since it is kept rather than copied.
   */
  Request(String methodName, int opNum, Param[] paramTypes, Object[] paramValues)
  {
    this.opNum = opNum;
    this.methodName = methodName;
    this.paramTypes = paramTypes;
    this.paramValues = paramValues;

    if ((paramTypes != null) && (paramTypes.length > 0) && 
      (paramValues != null) && 
      (paramValues.length == paramTypes.length))
    {
      // Give missing array and by-reference values a holder to receive results
      for (int i = 0; 
        i < paramTypes.length; 
        i++)
      {
        if (((paramTypes[i].isArray()) || (paramTypes[i].isByRef())) && (paramValues[i] == null))
        {
          Object[] obj = { null };
          this.paramValues[i] = obj; }
      }
    }
  }

  /**
   * In the raw-payload form, paramTypes and paramValues stay null, so writeBody sends rawPayload
   * unchanged; the object UUID is set on the Rpc base.
   */
  Request(int opNum, byte[] rawPayload, String methodName, Uuid objectUuid) { super.setObjectUuid(objectUuid);
    this.opNum = opNum;
    this.rawPayload = rawPayload;

    this.methodName = methodName;
  }

  void writeBody(RpcWriter writer) throws IOException
  {
    byte[] payload = this.rawPayload;
    if (payload == null)
    {
      // built from parameters: marshal their values
      Marshaller marshaller = new Marshaller(new MemberDesc(this.methodName, null, this.paramTypes));
      marshaller.args = this.paramValues;
      // Each marshalled request gets a fresh Uuid and the version held in this Rpc's majorVersion
      // and minorVersion.
      marshaller.setUuid(new Uuid());
      marshaller.setVersion(this.majorVersion, this.minorVersion);
      payload = marshaller.buildRequest().toByteArray();
    }
    writer.writeBytes(payload, 0, payload.length, null);
  }

  void readBody(RpcReader reader) throws IOException {
    reader.begin(this.methodName + xorDecode(""));

    readResponseHeader(reader);

    // After the header the reader sits at the results, and keeping it lets the caller unmarshal
    // them later.
    this.response = reader;
  }

  // Reverses the XOR masking of embedded string constants
  private static String xorDecode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 10;
          break;
        case 1:
          key = 25;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 16;
          break;
        default:
          key = 57;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
