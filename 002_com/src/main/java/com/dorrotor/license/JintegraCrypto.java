package com.dorrotor.license;

import com.dorrotor.license.Acme.Crypto.a;
import com.dorrotor.license.Acme.Crypto.f;

import java.nio.charset.StandardCharsets;

/** Decrypts the text of the licence file's nodes with the key made from the file's seed. */
class JintegraCrypto
{
    private final f cipher;

    JintegraCrypto(String key)
    {
        cipher = new f(key);
    }

    String decrypt(String text)
    {
        try {
            byte[] data = a.a(a.b(text));
            cipher.d(data, 0, data, 0, data.length);
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new LicenseException(e.getMessage());
        }
    }
}
