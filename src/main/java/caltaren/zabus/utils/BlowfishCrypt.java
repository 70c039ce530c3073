package caltaren.zabus.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Szyfrowanie algorytmem Blowfish (javax.crypto, domyślny tryb i dopełnienie dostawcy:
 * Blowfish/ECB/PKCS5Padding).
 */
public class BlowfishCrypt
{
    private static final String ALGORITHM = "Blowfish";

    /**
     * Szyfruje dane podanym kluczem.
     * @param pData dane do zaszyfrowania
     * @param pKey klucz Blowfish
     * @return zaszyfrowane dane
     * @throws GeneralSecurityException przy niepoprawnym kluczu lub braku algorytmu
     */
    public byte[] encrypt(byte[] pData, SecretKey pKey) throws GeneralSecurityException
    {
        // Cipher nie jest bezpieczny wątkowo - każde wywołanie ma własny
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // The key must suit Blowfish. A wrong key type or length throws a
        // GeneralSecurityException.
        cipher.init(Cipher.ENCRYPT_MODE, pKey);
        // Output is padded to whole 8-byte blocks.
        return cipher.doFinal(pData);
    }
}
