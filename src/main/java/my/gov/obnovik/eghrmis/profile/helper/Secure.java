/*
 * Encrypts and decrypts strings with AES in CBC mode under one 128-bit key held in a static field
 * for the whole process. encryptString creates that key on first use if none is set. decryptString
 * needs a key that is already present, either from an earlier encryptString call or from
 * setSecretKey. getSecretKey and setSecretKey move the key out and in as Base64 text, so text
 * encrypted in one process can be read later only if its key is saved and restored first.
 */
package my.gov.obnovik.eghrmis.profile.helper;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Secure {
    static final String TAG = "HRMIS Moble-SymmetricAlgorithmAES";
    /**
     * Shared by every method here. It stays null until genSecretKey or setSecretKey runs, and it
     * lives only in memory, so it is gone when the process ends.
     */
    private static SecretKeySpec secretKey= null;

    //encrypt
    public static String encryptString(String value) {
        if (Secure.secretKey== null){ Secure.genSecretKey();}
        String encryptedValue = value;

        try{
            // getBytes here and new String in decryptString both use the platform default charset,
            // so a round trip on the same device gives back the same text.
            byte[] valueByte= value.getBytes();

            // CBC with a fresh random IV, so equal values encrypt to different texts
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher= Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] cipherByte = cipher.doFinal(valueByte);
            // the IV goes in front of the ciphertext, where decryptString reads it
            byte[] encryptedByte = Arrays.copyOf(iv, iv.length + cipherByte.length);
            System.arraycopy(cipherByte, 0, encryptedByte, iv.length, cipherByte.length);
            // The result is 16 IV bytes plus the padded ciphertext. For example, a 5-byte value
            // pads to 16 bytes, giving 32 bytes and 44 Base64 characters, and Base64.DEFAULT also
            // appends a line break.
            encryptedValue = Base64.encodeToString(encryptedByte,Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }
        return encryptedValue;

    }



    //decrypt
    public static String decryptString(String encryptedValue){
        String decryptedValue = encryptedValue;
        if (secretKey!= null){
        try{
            byte[] encryptedByte = Base64.decode(encryptedValue, Base64.DEFAULT);
            Cipher cipher= Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(encryptedByte, 0, 16));
            // Skips the 16 IV bytes read above and decrypts only the rest. The padding check
            // normally fails when the key differs from the one that encrypted the value.
            byte[] decryptedByte = cipher.doFinal(encryptedByte, 16, encryptedByte.length - 16);
            decryptedValue = new String(decryptedByte);

        }catch (Exception e){
            e.printStackTrace();
        }
        }
        return decryptedValue;
    }



    // generation of secret key
    private static void genSecretKey()
    {
        try{
            SecureRandom rs = new SecureRandom();
            KeyGenerator kg = KeyGenerator.getInstance("AES");
            // The size of 128 bits yields a 16-byte key, which getSecretKey exports and
            // setSecretKey can restore.
            kg.init(128, rs);
            secretKey =  new SecretKeySpec((kg.generateKey()).getEncoded(), "AES");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // get Secret Key as String
    public static String getSecretKey(){
        String result = "";
        if (Secure.secretKey!= null){
            result= Base64.encodeToString(Secure.secretKey.getEncoded(),Base64.DEFAULT);
        }
        return  result;
    }

    // set Secret Key
    public static void setSecretKey(String SecureKey){
        byte[] encodedKey = Base64.decode(SecureKey, Base64.DEFAULT);

        // Replaces the shared key for all later calls. Cipher.init accepts the key only if it
        // decodes to 16, 24 or 32 bytes.
        Secure.secretKey= new SecretKeySpec(encodedKey,0,encodedKey.length,"AES");
    }
}
