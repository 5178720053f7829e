/*
 * Gives one shared instance for AES encryption and decryption, in CBC mode with PKCS5 padding, of
 * strings, byte arrays, single files and whole folder trees, plus PBKDF2, bcrypt and MD5 hashing.
 * Call register first: each keyed method builds its key from the stored secret through
 * getKeyBytes, and those 16 bytes serve as both the AES key and the IV. String results are Base64
 * text that decrypt(String) maps back. The file methods read the whole file through doCrypto and
 * write the result to the same file or to a new path.
 */
package com.ralretix.crypter;

import com.ralretix.crypter.base64.Base64;
import com.ralretix.crypter.base64.CryptoException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.mindrot.jbcrypt.BCrypt;

public enum SecurityManager {
	
	/**
	 * The single constant holds the registered secret for every caller.
	 */
	INSTANCE;
	
	/**
	 * Stays null until register is called. While it is null, getKeyBytes throws
	 * NullPointerException, so the string methods return null and the file and byte-array methods
	 * throw CryptoException.
	 */
	private String secretKey = null;
	private final String characterEncoding = "UTF-8";
	private final String cipherTransformation = "AES/CBC/PKCS5Padding";
	private final String aesEncryptionAlgorithm = "AES";
	
	/**
	 * Register secret key for encrypt and decrypt
	 * @param secretKey: encryption/decryption key
	 */
	public void register(String secretKey) {
		this.secretKey = secretKey;
	}
	
	/**
	 * Get a password hash
	 * @param password
	 * @param salt
	 * @param iterations
	 * @param keyLength
	 * @return a hash
	 */
	public static byte[] getEncryptedPassword(String password, byte[] salt, int iterations, int keyLength)
	        throws NoSuchAlgorithmException, InvalidKeySpecException {
	    // keyLength is given in bytes and PBEKeySpec takes bits, so 32 yields a 256-bit, 32-byte
	    // result.
	    PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, keyLength * 8);
	    
	    SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
	
	    return skf.generateSecret(spec).getEncoded();
	}
	
	/**
	 * Any failure, such as a wrong key or bad padding, is printed and returned as null, so callers
	 * must handle null.
	 */
	private byte[] decrypt(byte[] encrypted, byte[] key, byte[] IV) {
		try {
			Cipher dcr = Cipher.getInstance(cipherTransformation);
	        dcr.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, aesEncryptionAlgorithm), new IvParameterSpec(IV));
	        return dcr.doFinal(encrypted);
		}
    	catch(Exception e) {
    		System.out.println(e.toString());
    		return null;
    	}
	}
	
	/**
	 * Works like the decrypt helper above: a failure prints and returns null.
	 */
	private byte[] encrypt(byte[] notEncrypted, byte[] key, byte[] IV) {
		try {
			Cipher cr = Cipher.getInstance(cipherTransformation);
			cr.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, aesEncryptionAlgorithm), new IvParameterSpec(IV));
			return cr.doFinal(notEncrypted);
		}
    	catch(Exception e) {
    		System.out.println(e.toString());
    		return null;
    	}
	}
	
	/**
	 * Encrypt a File and return a byte array 
	 * @param document
	 * @return encrypted bytes
	 * @throws CryptoException
	 */
	public final byte[] encryptFile(File document, int i) throws CryptoException {
		// Returns null for a null or missing file instead of throwing.
		if(document != null && document.exists()) {
			return doCrypto(Cipher.ENCRYPT_MODE, document);
		}
		return null;
	}
	
	/**
	 * Encrypt a File or a folder at the input document to output location
	 * @param document: Input File or folder
	 * @param f: Output File or Folder
	 * @param i: passed on unchanged to the nested calls
	 * @throws IOException
	 * @throws CryptoException
	 */
	public final void encryptFile(File document, File f, int i) throws IOException, CryptoException {
		FileOutputStream fos = null;
		if(document != null && document.exists()) {
			// A folder is mirrored: the output folder is created and each entry is processed into
			// f/name with the same i.
			if(document.isDirectory()) {
				f.mkdir();
				for (File file : document.listFiles()) {
					encryptFile(file, new File(f.getPath() + "/" + file.getName()), i);
				}
				return;
			}
			
			// Skips names with no dot, a leading dot (indexOf returns 0) or a trailing dot, so the
			// extension taken from f below has a character after its dot whenever f keeps the
			// input name. For example ".bashrc" and "notes." are skipped.
			if(document.getName().indexOf(".") <= 0 || document.getName().endsWith(".")) return;
			
			if(document.canRead()){
				try {
				String path = f.getPath();
				// the output extension becomes ".e" followed by the first letter of the original one
				String extension = path.substring(path.lastIndexOf("."), path.length());
		        // For "report.PDF", extension is ".PDF", encryptedExtension is ".ep" and the
		        // output becomes "report.ep".
		        String encryptedExtension = ".e" + extension.substring(1, 2).toLowerCase();
		        File newfile = new File(path.substring(0, path.length() - extension.length()) + encryptedExtension);
		        byte[] b = doCrypto(Cipher.ENCRYPT_MODE, document);
		        // The output stream is opened only after doCrypto succeeds, so a failed encryption
		        // creates no output file.
		        fos = new FileOutputStream(newfile);
		        fos.write(b);
				}catch(Exception e) {
					e.printStackTrace();
					throw e;
				} finally {
					if(fos != null) fos.close();
				}
			}
		}
	}

	/**
	 * Takes the UTF-8 bytes of the key and truncates or zero-pads them to 16, giving an AES-128
	 * key. For example, "abc" gives 3 key bytes followed by 13 zeros, and a 20-character ASCII key
	 * keeps its first 16.
	 */
	private byte[] getKeyBytes(String key) throws UnsupportedEncodingException {
		if(key == null) {
			throw new NullPointerException("secret key null");
		}
		byte[] keyBytes= new byte[16];
		byte[] parameterKeyBytes= key.getBytes(characterEncoding);
		System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
		return keyBytes;
	}
	
	public String encrypt(String notEncrypted) {
		try {
			byte[] b = notEncrypted.getBytes(characterEncoding);
	    	byte[] key = getKeyBytes(secretKey);
        	byte[] bytes = encrypt(b, key, key);
        	// Trims the Base64 text and swaps '+' for '-' and '/' for '_'. decrypt(String) undoes
        	// this.
        	return Base64.encodeBase64String(bytes).trim().replace('+', '-').replace('/', '_');
		}catch(Exception e){
			System.out.println(e.toString());
			return null;
		}
	}
	
	public String decrypt(String encrypted) {
		try {
			// Spaces and '-' both become '+', and '_' becomes '/', restoring standard Base64
			// before decoding.
			String trim = encrypted.trim().replace(" ", "+").replace("-", "+").replace('_','/');
	    	byte[] b = Base64.decodeBase64(trim.getBytes());
	    	byte[] key = getKeyBytes(secretKey);
	    	byte[] bytes = decrypt(b, key, key);
	    	// If the helper returned null, this line throws, and the catch below turns that into a
	    	// null result.
	    	return new String(bytes, characterEncoding);
		}catch(Exception e) {
			System.out.println("decypt error:"+e.toString());
			return null;
		}
	}
	
	public byte[] decrypt(File encrypted) throws CryptoException {
		return doCrypto(Cipher.DECRYPT_MODE, encrypted);
	}
	
	/**
	 * The whole result is decrypted into memory before f is touched, so a CryptoException leaves f
	 * as it was.
	 */
	public void decrypt(File document, File f) throws CryptoException, IOException {
		byte[] b = decrypt(document);
		f.delete();
		f.createNewFile();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			fos.write(b);
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}finally {
			if(fos != null) fos.close();
		}
	}
	
	/**
	 * Encrypts in place: the full file is encrypted first, then its contents are replaced. A
	 * CryptoException leaves the file unchanged.
	 */
	public void encrypt(File f) throws CryptoException, IOException {
		byte[] b = doCrypto(Cipher.ENCRYPT_MODE, f);
		FileOutputStream fos = null;
		try {
			f.delete();
			f.createNewFile();
			fos = new FileOutputStream(f);
			fos.write(b);
			fos.flush();
		}finally {
			if(fos != null) fos.close();
		}
	}
	
	private byte[] doCrypto(int cipherMode, File file) throws CryptoException {
		FileInputStream fis = null;
		try {
			byte[] key = getKeyBytes(secretKey);
			Cipher secretCipher = Cipher.getInstance(cipherTransformation);
			secretCipher.init(cipherMode, new SecretKeySpec(key, aesEncryptionAlgorithm), new IvParameterSpec(key));
			fis = new FileInputStream(file);
			
			byte[] inputBytes = new byte[(int) file.length()];
			// readFully fills the whole array or throws EOFException if fewer bytes are available.
			new DataInputStream(fis).readFully(inputBytes);
			
			byte[] outputBytes = secretCipher.doFinal(inputBytes);
			
			return outputBytes;
			
		} catch (Exception e) {
			// Every failure, including a missing key or an I/O error, becomes a CryptoException
			// with the cause attached.
			throw new CryptoException("Error encrypting/decrypting file", e);
		} finally {
			try {
				if(fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Decrypt a byte array into a byte array.
	 * @param document: byte arrays to decrypt
	 * @return a decrypted byte arrays
	 * @throws CryptoException
	 */
	public byte[] decrypt(byte[] document) throws CryptoException {
		// Uses the same key and IV derivation as doCrypto, so it can reverse encrypt(File) or
		// encryptFile output that is held in memory.
		try {
			byte[] key = getKeyBytes(secretKey);
			Cipher cipher = Cipher.getInstance(cipherTransformation);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, aesEncryptionAlgorithm), new IvParameterSpec(key));
			return cipher.doFinal(document);
		}catch(Exception e) {
			throw new CryptoException("Error encrypting/decrypting file", e);
		}
	}
	
	/**
	 * A null message returns null. If MD5 is unavailable, the message is returned unchanged.
	 * getBytes uses the platform default charset.
	 */
	public String MD5Hash(String message){
	    String digest = message;
	    if(message != null){
	        try {
	            MessageDigest md = MessageDigest.getInstance("MD5");
	            md.update(message.getBytes());
	            BigInteger hash = new BigInteger(1, md.digest());
	            digest = hash.toString(16);
	            // BigInteger drops leading zeros, so a digest starting with byte 0x0a prints as
	            // "a…" and is left-padded back to 32 hex characters.
	            while(digest.length() < 32){
	                digest = "0"+digest;
	            }
	        }catch(NoSuchAlgorithmException nsa){
	            return message;
	        }
	    }
	    return digest;
	}
	/**
	 * generate security code based on text to protect. Ex: currentID
	 * @param text
	 * @return MD5 hash code 
	 */
	public String getSecCode(String text) {
		// With no key registered, Java string concatenation prefixes the text with "null".
		return MD5Hash(secretKey + text);
	}
	
	/**
	 * Return a bcrypt password
	 * @param password is to hash.
	 * @return a bcrypt password
	 */
	public static String hashPassword(String password) {
		// gensalt uses bcrypt's default cost. The salt is embedded in the returned string, so
		// BCrypt.checkpw can verify a password against it.
		return BCrypt.hashpw(password, BCrypt.gensalt());
	}
	
    public static void main(String[] args) { 	
    	
	}
}
