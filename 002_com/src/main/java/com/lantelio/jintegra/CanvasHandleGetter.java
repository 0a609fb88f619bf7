package com.lantelio.jintegra;

import java.awt.Canvas;

import sun.awt.DrawingSurface;
import sun.awt.DrawingSurfaceInfo;

class CanvasHandleGetter implements WindowsHandleGettable {
    private long handle;

    public long getHandleForCanvas(Canvas canvas) {
        DrawingSurface surface = (DrawingSurface)canvas.getPeer();
        DrawingSurfaceInfo info = surface.getDrawingSurfaceInfo();
        if (info == null) {
            throw new RuntimeException(ErrorMessages.FAILED_TO_GET_DRAWING_SURFACE_INFO);
        } else {
            if (Dispatch.isNativeAvailable(true)) {
                try {
                    info.lock();
                    // The native handle is read reflectively from the platform surface
                    if (System.getProperty(decryptString("")).equals(decryptString("")) || System.getProperty(decryptString("")).equals(decryptString(""))) {
                        this.handle = (long)(Integer)info.getSurface().getClass().getMethod(decryptString(""), new Class[0]).invoke(info.getSurface(), null);
                        if (Dispatch.controlFlag != 0) {
                            this.handle = (long)(Integer)info.getSurface().getClass().getMethod(decryptString(""), new Class[0]).invoke(info.getSurface(), null);
                        }
                    } else {
                        this.handle = (long)(Integer)info.getSurface().getClass().getMethod(decryptString(""), new Class[0]).invoke(info.getSurface(), null);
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

    // Decodes a string obfuscated with a rotating XOR key
    private static String decryptString(String şifreliDize) {
        char[] şifreliChars = şifreliDize.toCharArray();
        int length = şifreliChars.length;

        for(int index = 0; index < length; ++index) {
            int pos = index;
            char c = şifreliChars[pos];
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

            şifreliChars[pos] = (char)(c ^ key);
        }

        return new String(şifreliChars);
    }
}
