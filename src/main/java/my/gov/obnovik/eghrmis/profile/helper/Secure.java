package my.gov.obnovik.eghrmis.profile.helper;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class Secure {
    static final String TAG = "HRMIS Moble-SymmetricAlgorithmAES";
    private static SecretKeySpec secretKey= null;

    //encrypt
    public static String encryptString(String value) {
        if (Secure.secretKey== null){ Secure.genSecretKey();}
        String encryptedValue = value;

        try{
            byte[] valueByte= value.getBytes();

            Cipher cipher= Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptedByte = cipher.doFinal(valueByte);
            String encryptedString = Base64.encodeToString(encryptedByte,Base64.DEFAULT);
            encryptedValue = encryptedString ;
        }catch (Exception e){
            e.printStackTrace();
        }
        return encryptedValue;

    }



    //decrypt
    public static String decryptString(String encryptedValue){
        String dencryptedValue = encryptedValue;
        if (secretKey!= null){
        byte[] encryptedByte = Base64.decode(encryptedValue, Base64.DEFAULT);
        try{
            Cipher cipher= Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decryptedByte = cipher.doFinal(encryptedByte);
            String decryptedValue= new String(decryptedByte);
            dencryptedValue = decryptedValue;

        }catch (Exception e){
            e.printStackTrace();
        }
        }
        return dencryptedValue;
    }



    // generation of secret key
    private static void genSecretKey()
    {
        try{
            SecureRandom rs = new SecureRandom();
            KeyGenerator kg = KeyGenerator.getInstance("AES");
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

        Secure.secretKey= new SecretKeySpec(encodedKey,0,encodedKey.length,"AES");
    }
}
