package com.lantelio.jintegra;

import java.awt.Canvas;
import java.lang.reflect.Method;
import java.util.function.Function;

class CanvasHandleGetter implements WindowsHandleGettable {
    /** JDK 17 hands out no peers: the native window system installs here its lookup of a component's peer. */
    static Function peers;

    private long handle;

    public long getHandleForCanvas(Canvas canvas) {
        DrawingSurface surface = (DrawingSurface)peers.apply(canvas);
        DrawingSurfaceInfo info = surface.getDrawingSurfaceInfo();
        if (info == null) {
            throw new RuntimeException(ErrorMessages.FAILED_TO_GET_DRAWING_SURFACE_INFO);
        } else {
            if (Dispatch.isNativeAvailable(true)) {
                try {
                    info.lock();
                    // The native handle is read reflectively from the platform surface
                    if (propertyIs(decryptString(""), decryptString("")) || propertyIs(decryptString(""), decryptString(""))) {
                        this.handle = (long)(Integer)read(info.getSurface(), decryptString(""));
                        if (Dispatch.controlFlag != 0) {
                            this.handle = (long)(Integer)read(info.getSurface(), decryptString(""));
                        }
                    } else {
                        this.handle = (long)(Integer)read(info.getSurface(), decryptString(""));
                    }
                } catch (Throwable e) {
                    info.unlock();
                    return this.handle;
                }

                info.unlock();
            }

            return this.handle;
        }
    }

    // An empty (hidden) key is an unset property
    private static boolean propertyIs(String key, String value) {
        return key.length() != 0 && value.equals(System.getProperty(key));
    }

    // Calls the surface's method name; with the name hidden (empty), its one public method
    // that takes no argument and answers the Integer the handle is cast from
    private static Object read(Object surface, String name) throws Exception {
        if (name.length() != 0) {
            return surface.getClass().getMethod(name, new Class[0]).invoke(surface, null);
        }
        Method[] methods = surface.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getParameterTypes().length == 0 && methods[i].getReturnType() == Integer.class) {
                return methods[i].invoke(surface, null);
            }
        }
        throw new NoSuchMethodException();
    }

    // Decodes a string obfuscated with a rotating XOR key
    private static String decryptString(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for(int index = 0; index < length; ++index) {
            char c = chars[index];
            int key;
            switch(index % 5) {
            case 0:
                key = 43;
                break;
            case 1:
                key = 116;
                break;
            case 2:
                key = 28;
                break;
            case 3:
                key = 60;
                break;
            default:
                key = 121;
            }

            chars[index] = (char)(c ^ key);
        }

        return new String(chars);
    }
}
