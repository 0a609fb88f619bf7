package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;

import java.io.IOException;

final class ServerRequest implements Executable {

  private ServerConnection responder;
  private ExportTable exporter;

  private RpcReader buffer;
  private RpcWriter channel;

  private int opnum;
  private long requestId;
  private int contextId;
  private Uuid ipid;

  // context the call is attached to while it is handled
  private Uuid callerId;
  
  private int authLevel;

  // passed on when the request is dispatched
  CallerCredentials credentials;
  
  private static boolean useThreadContext = SystemSettings.isThreadContextDispatchEnabled();

  ServerRequest(ExportTable exporter, ServerConnection responder, RpcReader buffer, RpcWriter channel, int opnum, long requestId, int contextId, Uuid ipid, Uuid callerId, int authLevel, CallerCredentials credentials) {

    this.responder = responder;
    this.exporter  = exporter;
    this.buffer    = buffer;
    this.channel   = channel;

    this.opnum     = opnum;
    this.requestId = requestId;
    this.contextId = contextId;
    this.ipid      = ipid;
    this.callerId  = callerId;
    this.authLevel = authLevel;
    this.credentials = credentials;
  }


  private ServerRequest() {
  }

  /**  Called by our Dispatch service.  Just calls handleRequest */
  public void execute() {
    handleRequest();
  }

  /**
   *  Attaches to the caller's context, determines the object to pass 
   *  this request to, has that object do the dispatching, and finally 
   *  forwards on any response or exception from the dispatch procedure.
   */
  private void handleRequest() {

    try
    {
      // we don't know how big this needs to be up front, so just go ahead 
      //and use a dynamic resizeable stream
      channel.setResizable(true);

      AutomationException e = null;
      
      if (this.ipid == null) {
          Log.log(Log.LEVEL_ERROR, ErrorMessages.RECEIVED_A_REQUEST_WITH_NO_IPID);
          throw new FaultReader(AutomationException.ERR_80010113);
      }
      
      // temporarily attach this call to the caller's id; detached again in 
      // the finally block
      CausalityRegistry.attach(callerId);

      Log.log(Log.LEVEL_DEBUG,decodeString("")+ ipid
		+ decodeString("")+ this.opnum);

      if (ipid.equals(ExportTable.getZeroUuid()))
      {
        switch(this.opnum)
        {
          case 3:
                exporter.handleQueryInterface(buffer,channel);
                break;
          case 4:
                exporter.handleRemoteAddRef(buffer,channel);
                break;
          case 5:
                exporter.handleRemoteRelease(buffer,channel);
                break;
          default:
            Log.log(Log.LEVEL_ERROR, ErrorMessages.translate(ErrorMessages.RECEIVED_ATTEMPT_TO_INVOKE_IREM_UNKNOWN_METHOD, Integer.toString(opnum)));
            throw new FaultReader(AutomationException.CODE_1745);
        }
      }
      else
      {
        // this is for non IRemUnknown objects
        BridgeObjectProxy attachedObject = ExportTable.lookupIpid(ipid);
        if (attachedObject == null)
        {
          Log.log(Log.LEVEL_ERROR, ErrorMessages.translate(ErrorMessages.RECEIVED_ORPC_REQUEST_ON_UNKNOWN_IPID, ipid, Integer.toString(opnum)));
          Log.log(Log.LEVEL_ERROR, ErrorMessages.translate(ErrorMessages.OBJECT_EXPORTER_IPID_IS, ExportTable.getZeroUuid()));
          throw new FaultReader(AutomationException.ERR_80010113);
        }
          
        e = attachedObject.invokeOnInterface(buffer, channel, ipid, opnum);
      }

      // deal with authlevels other than RPC_C_AUTHN_LEVEL_NONE
      long authContext = 0;
      if (authLevel != 0) {

        // Before we read from the auth trailer, we need to drain 
        // any padding that might be at the end of the parameters
        authContext = readAuthTrailer(buffer);
      } 

      // the dispatch output is taken here and written after the error 
      // response header
      byte[] response = channel.takeBytes();
      channel = channel.newSubStream();
      channel.setResizable(true);
      ServerConnection.writeErrorResponse(channel, e);

      // write out the method's response, plus any serialized objrefs, etc.
      channel.writeBytes(response,0,response.length,null);

      responder.sendFragments(channel, this.requestId, contextId, authContext);

    } catch(FaultReader fault) {
      responder.sendResponse(fault, this.requestId, contextId);
      return;
    } catch(IOException e) {
      Log.log(Log.LEVEL_ERROR,ErrorMessages.translate(ErrorMessages.UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST, e));
      responder.sendResponse(new FaultReader(1783L), this.requestId, contextId);
    } finally {
      // restore the ORPC thread's original control context
      CausalityRegistry.detach();
    }
  }
  
  /**
   *  Reads the authentication trailer from the given channel.
   * 
   *  @return the context ID
   */
  long readAuthTrailer(RpcReader reader)
      throws IOException {

    reader.beginSection(decodeString(""));

    // the trailer is 24 bytes: 8 bytes of header plus a 16 byte verifier
    int authRemain = 24;
    int pad = reader.available() - authRemain;
    
    if (pad < 0) {
        // logged, then reported to the caller
        Log.logInfo(ErrorMessages.NOT_ENOUGH_DATA_IN_PDU);
        throw new IOException(String.valueOf(ErrorMessages.NOT_ENOUGH_DATA_IN_PDU));
    }

    // drain padding (plus description)
    reader.readFully(new byte[pad], decodeString(""));

    int authType = reader.readUnsignedByte(decodeString(""), decodeString(""));

    if (authType != BindRequest.authTypeNtlm) {
        Log.logInfo(ErrorMessages.translate(ErrorMessages.SANITY_CHECK_ON_AUTH_TYPE_FAILED, authType));
    } 
    
    reader.readUnsignedByte(decodeString(""), decodeString(""));   // auth level
    reader.readUnsignedByte(decodeString(""), decodeString(""));   // padding
    reader.readUnsignedByte(decodeString(""), decodeString(""));   // reserved

    long authContextFromTrailer = reader.readUnsignedInt(decodeString(""), decodeString(""));

    reader.readFully(new byte[16], decodeString(""));  // 16 byte verifier, discarded

    reader.endSection();

    return authContextFromTrailer;
  }

  /**
   *  Dispatches the given ServerRequest.
   */
  static void dispatch(ServerRequest request) {

    // The context to execute this call on is either the thread context 
    // of the proxy for the IPID or the callerId
    Object context = null;
    
    if (useThreadContext) {
        ObjectProxy proxy = ExportTable.lookupIpid(request.ipid);
        if (proxy == null) {
            context = request.callerId;
        } else {
            // we have the correct proxy, so use the thread context
            context = proxy.getThreadContext();
        }
    } else {    
        context = request.callerId;
    }

    Log.logDebug(decodeString("")+ context);

    if (!Dispatch.getExecutor().executeOnce(request, context, request.credentials)) {
      try {
        request.responder.sendResponse(
	    new FaultReader(AutomationException.ERR_80010001),
	    request.requestId, request.contextId);
      } catch (Throwable t) {
        Log.logInfo(ErrorMessages.translate(ErrorMessages.EXCEPTION_REJECTING_CALL, t));
      }
    }
  }

private static String decodeString(String s) {
	char[] chars = s.toCharArray();
	for (int i = 0, len = chars.length; i < len; i++) {
		switch (i % 5) {
			case 0: 	chars[i] ^= 88; break;
			case 1: 	chars[i] ^= 14; break;
			case 2: 	chars[i] ^= 6; break;
			case 3: 	chars[i] ^= 8; break;
			default : 	chars[i] ^= 106;
		}
	}
	return new String(chars);
}
}
