package fi.dalvabex.utils;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

	/**
	 * This method will encrypt a string of text using password
	 * @param password
	 * @param text
	 * @return
	 */
	public static String encrypt(String password, String text) throws InvalidKeyException, NoSuchAlgorithmException, 
	NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		
		byte[] key = deriveKey(password.getBytes());
		byte[] encrypted = aesEncrypt(key, text.getBytes());
		
		return toHex(encrypted);
	}
	

	
	private static void appendHexByte(StringBuffer out, byte b) {
	    String alphabet = "0123456789ABCDEF";
	    out.append(alphabet.charAt((b >> 4) & 0xf)).append(alphabet.charAt(b & 0xf));
	}
	
	/**
	 * This method will turn a byte array into a string of hex values
	 * @param data
	 * @return
	 */
	public static String toHex(byte[] data) {
		 if (data == null) {
		        return "";
		    }
		    StringBuffer out = new StringBuffer(data.length*2);
		    for (int i = 0; i < data.length; i++) {
		        appendHexByte(out, data[i]);
		    }
		    return out.toString();
	}
	
	/**
	 * This method will parse a string of hex-values into a byte array
	 * @param hex
	 * @return
	 */
	public static byte[] fromHex(String hex) {
		byte[] binary = new byte[hex.length() / 2]; 
		
		for (int i = 0; i < binary.length; i++) {
			binary[i] = Integer.valueOf(hex.substring(2 * i, 2* i + 2), 16).byteValue();
			}
		return binary;
	}
	/**
	 * Will encrypt a byte array with supplied key(uses AES)
	 * @param key
	 * @param text
	 * @return byte array of encrypted data
	 */
	private static byte[] aesEncrypt(byte[] key, byte[] text) throws InvalidKeyException,
	NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException  {
		
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		
		Cipher cipher = Cipher.getInstance("AES");
		
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		
		return cipher.doFinal(text);
	}
	
	/**
	 * This method will decrypt string of hex
	 * @param password
	 * @param text
	 * @return
	 */
	public static String decrypt(String password, String text) throws InvalidKeyException, NoSuchAlgorithmException, 
	NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException { 
		
		byte[] key = deriveKey(password.getBytes());
		byte[] decrypted = aesDecrypt(key, fromHex(text));
		
		return new String(decrypted);
	}
	
	/**
	 * This method will create an AES key with password
	 * @param pwdBytes
	 * @return
	 */
	private static byte[] deriveKey(byte[] pwdBytes) throws NoSuchAlgorithmException, NoSuchProviderException {
		
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		
		SecureRandom sr = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
				&& java.security.Security.getProvider("Crypto") != null) {
		    sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else {
		    // Without "Crypto", SHA1PRNG ignores the seed: the key is the seed's digest instead.
		    return java.util.Arrays.copyOf(java.security.MessageDigest.getInstance("SHA-256").digest(pwdBytes), 16);
		}
		
		sr.setSeed(pwdBytes);
		
		keyGen.init(128, sr);
		
		SecretKey secretKey = keyGen.generateKey();
		
		byte[] key = secretKey.getEncoded();
		
		return key;
	}
	
	/**
	 * This method will decrypt byte array with supplied key (uses AES)
	 * @param key
	 * @param message
	 * @return
	 */
	private static byte[] aesDecrypt(byte[] key, byte[] message) throws InvalidKeyException, NoSuchAlgorithmException, 
	BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		
		Cipher cipher = Cipher.getInstance("AES");
		
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		
		return cipher.doFinal(message);
	}
}
