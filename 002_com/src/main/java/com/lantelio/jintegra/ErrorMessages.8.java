package com.lantelio.jintegra;

import com.lantelio.spi.Manager;
import com.lantelio.spi.Translate;

import java.lang.reflect.Field;
import java.text.MessageFormat;

class ErrorMessages
{
  public static String INTERNAL_ERROR_TRANSLATING = decrypt("");
  public static String PING_CHECKER_HAS_DIED = decrypt("");
  public static String PRODUCT_NAME = decrypt("");
  public static String PRODUCT_VERSION_IS = decrypt("");
  public static String PROXY_NOT_FOUND_OR_NOT_CREATED = decrypt("");
  public static String RECEIVED_ORPC_REQUEST_ON_UNKNOWN_IPID = decrypt("");
  public static String RECEIVED_A_REQUEST_WITH_NO_IPID = decrypt("");
  public static String RECEIVED_ATTEMPT_TO_INVOKE_IREM_UNKNOWN_METHOD = decrypt("");
  public static String RECEIVED_ON = decrypt("");
  public static String REDUCED_LOGGING = decrypt("");
  public static String RELEASER_GOT_EXCEPTION = decrypt("");
  public static String REM_OBJECT_EXPORTER_TO_STRING = decrypt("");
  public static String REMOTE_COM_OBJECT_NOT_SUPPORT_ICONNECTION_POINT_CONTAINER = decrypt("");
  public static String REM_OXID_RESOLVER_TO_STRING = decrypt("");
  public static String REQUEST_HANDLER_THREAD_CREATED_FOR_CID = decrypt("");
  public static String REQUEST_RECEIVED_FOR_UNKNOWN_OXID = decrypt("");
  public static String REQUEST_RECEIVED_ON_UNKNOWN_SET = decrypt("");
  public static String REQUEST_RECEIVED_ON_UNKNOWN_SET_CREATING_IT = decrypt("");
  public static String RESPONSE_FROM_REM_QUERY_INTERFACE_FOR_IID = decrypt("");
  public static String RESPONSE_LENGTH_WAS_NOT_ONE = decrypt("");
  public static String RESPONSE_STATUS_NOT_OK = decrypt("");
  public static String RPC_BIND_ERROR = decrypt("");
  public static String RPC_BIND_PROTOCOL_ERROR = decrypt("");
  public static String RPC_CONNECTION_HANDLER_SEND_FAILED = decrypt("");
  public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED = decrypt("");
  public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED_UNEXPECTED = decrypt("");
  public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_2_FAILED = decrypt("");
  public static String RPC_EXPECTED_BIND_BUT_GOT = decrypt("");
  public static String RPC_FAULT_RECEIVED = decrypt("");
  public static String RPC_PROTOCOL_ERROR = decrypt("");
  public static String SANITY_CHECK_ON_AUTH_TYPE_FAILED = decrypt("");
  public static String SECURITY_EXCEPTION_OPENING_SOCKET = decrypt("");
  public static String SECURITY_EXCEPTION_WHILE_TRYING_TO_LISTEN_ON_A_PORT = decrypt("");
  public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_ERROR = decrypt("");
  public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_EXCEPTION = decrypt("");
  public static String SIZE_EXCEEDED_COM_DECIMALS_MAX_SIZE = decrypt("");
  public static String STRUCTURE_NULL_ON_SECOND_PASS = decrypt("");
  public static String TARGET_NOT_INTERFACE_DESC_TARGET_CLASS = decrypt("");
  public static String TERMINATING_WITH_EXCEPTION = decrypt("");
  public static String THREW_NULL_POINTER_EXCEPTION = decrypt("");
  public static String THREW_NULL_POINTER_EXCEPTION_WAIT_AND_RETRY = decrypt("");
  public static String TKIND_NOT_SUPPORTED = decrypt("");
  public static String TOO_MANY_DIMENSIONS = decrypt("");
  public static String TOO_MANY_SECURITY_BINDINGS = decrypt("");
  public static String TOO_MANY_STRING_BINDINGS = decrypt("");
  public static String TRACK_OBJECTS_IN_CURRENT_THREAD_NOT_CALLED = decrypt("");
  public static String TWO_DIMENSIONAL_ARRAYS_OF_TYPE_NOT_SUPPORTED = decrypt("");
  public static String UNABLE_TO_CREATE_LOG_FILE = decrypt("");
  public static String UNABLE_TO_ESTABLISH_PURE_AUTH = decrypt("");
  public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION = decrypt("");
  public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION_TO_DCOM_SCM = decrypt("");
  public static String UNABLE_TO_RECEIVE_CALLS = decrypt("");
  public static String UNADVISE_ON_AND_GAVE_ERROR = decrypt("");
  public static String UNCLAIMED_POINTER_IDS = decrypt("");
  public static String UNEXPECTED = decrypt("");
  public static String UNEXPECTED_ERROR_AT_STAGE = decrypt("");
  public static String UNEXPECTED_ERROR_INVOKING = decrypt("");
  public static String UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST = decrypt("");
  public static String UNEXPECTED_INVOKING = decrypt("");
  public static String UNEXPECTED_MESSAGE_TYPE_IN_SPDU = decrypt("");
  public static String UNEXPECTED_USING = decrypt("");
  public static String UNEXPECTED_USING_AND_CHECK_IF_COMPILED = decrypt("");
  public static String UNHANDLED_ENUM_CONNECTION_POINTS_CALL = decrypt("");
  public static String UNIMPLEMENTED = decrypt("");
  public static String UNIMPLEMENTED_INVOCATION = decrypt("");
  public static String UNKNOWN_ALIGNMENT_FOR = decrypt("");
  public static String UNKNOWN_COM_INTERFACE = decrypt("");
  public static String UNKNOWN_STRUCT_CLASS = decrypt("");
  public static String UNKNOWN_STRUCT_UUID = decrypt("");
  public static String UNREFERENCED_NOTIFIER_CHECKER_HAS_DIED = decrypt("");
  public static String UNREFERENCED_NOTIFIER_GOT_EXCEPTION = decrypt("");
  public static String VARIANT_NOT_SUPPORTED = decrypt("");
  public static String VARIANT_NOT_SUPPORTED_FOR_PARAMETER = decrypt("");
  public static String WRAPPER_AROUND = decrypt("");
  public static String EXECUTOR_UNEXPECTED_ERROR = decrypt("");
  private static Translate translator;

  static Class resourceClass;

  static Class translatorClass;

  // Replaces every String field of this class with its translation, if a translator is available.
  static
  {
    translator = ((Translate)Manager.get(resourceClass == null ? (resourceClass = loadClass(decrypt(""))) : resourceClass, translatorClass == null ? (translatorClass = loadClass(decrypt(""))) : translatorClass));
    if (translator != null)
      try
      {
        Field[] fields = (resourceClass == null ? (resourceClass = loadClass(decrypt(""))) : resourceClass).getDeclaredFields();

        for (int k = 0; k < fields.length; k++)
        {
          String key = fields[k].getName();
          Object value = fields[k].get(null);
          if ((value instanceof String))
          {
            String english = (String)value;
            fields[k].set(null, translator.textOf(key, english));
          }
        }
      }
      catch (Exception ex)
      {
        throw new RuntimeException(INTERNAL_ERROR_TRANSLATING + ex);
      }
  }

  public static String translate(String key, Object arg) {
    try {
      return MessageFormat.format(key, new Object[] { arg });
    } catch (Exception e) {
      Object empty = new String("");
      return MessageFormat.format(key, new Object[] { empty });
    }
  }

  public static String translate(String key, boolean arg) {
    return MessageFormat.format(key, new Object[] { new Boolean(arg) });
  }

  public static String translate(String key, int arg) {
    return MessageFormat.format(key, new Object[] { new Integer(arg) });
  }

  public static String translate(String key, int arg1, int arg2) {
    return MessageFormat.format(key, new Object[] { new Integer(arg1), new Integer(arg2) });
  }

  public static String translate(String key, Object arg1, Object arg2) {
    return MessageFormat.format(key, new Object[] { arg1, arg2 });
  }

  public static String translate(String key, Object[] args) {
    return MessageFormat.format(key, args);
  }

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Decodes an obfuscated string literal with a repeating five-value XOR.
  private static String decrypt(String text) {
    char[] encoded = text.toCharArray();
    int i = 0; for (int length = encoded.length; i < length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 83;
        break;
      case 1:
        key = 17;
        break;
      case 2:
        key = 95;
        break;
      case 3:
        key = 70;
        break;
      default:
        key = 22;
        break;
      }
      encoded[i] = (char)(encoded[i] ^ key);
    }
    return new String(encoded);
  }
}
