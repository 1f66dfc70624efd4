/*
 * Computes MD5 digests as 32-character lowercase hex for files, streams and strings, and checks a
 * file against an expected digest. verifyMd5 calls computeFileMd5, which opens the file and hands
 * the stream to computeStreamMd5. That method reads in 8192-byte chunks, closes the stream and
 * formats the result.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static final String MD5_ALGORITHM = "MD5";

    /**
     * 校验计算得到的 MD5值 是否和提前给定的 MD5值相等
     *
     * @param md5   给定的md5值
     * @param updateFile 要校验的文件
     * @return -
     */
    public static boolean verifyMd5(String md5, File updateFile) {
        // An empty expected digest or a null file fails without reading anything.
        if (TextUtils.isEmpty(md5) || updateFile == null) {
            Log.e(MD5_ALGORITHM, "MD5 string empty or updateFile null");
            return false;
        }
        String calculatedDigest = computeFileMd5(updateFile);
        if (calculatedDigest == null) {
            Log.e(MD5_ALGORITHM, "calculatedDigest null");
            return false;
        }

        Log.v(MD5_ALGORITHM, "Calculated digest: " + calculatedDigest);
        Log.v(MD5_ALGORITHM, "Provided digest: " + md5);

        // The comparison ignores case, so an uppercase expected digest still matches.
        return calculatedDigest.equalsIgnoreCase(md5);
    }

    /**
     * 计算的文件的 MD5 值
     *
     * @param updateFile 文件
     * @return MD5 string
     */
    public static String computeFileMd5(File updateFile) {
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            Log.w(MD5_ALGORITHM, "Exception while getting FileInputStream", e);
            return null;
        }
        // Ownership of the stream passes here; computeStreamMd5 closes it.
        return computeStreamMd5(inputStream);
    }

    /**
     * 获取输入流的32位的MD5 string
     *
     * @param inputStream
     * @return MD5 string
     */
    public static String computeStreamMd5(InputStream inputStream) {
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance(MD5_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            Log.e(MD5_ALGORITHM, "Exception while getting digest", e);
            return null;
        }
        byte[] bytes = new byte[8192];
        int byteCount;
        try {
            if (inputStream != null) {
                while ((byteCount = inputStream.read(bytes)) > 0) {
                    digester.update(bytes, 0, byteCount);
                }
                byte[] digest = digester.digest();
                // Signum 1 keeps the digest positive. toString(16) drops leading zeros, so a
                // digest starting 0x0a gives 31 characters, which "%32s" pads with a space that is
                // then turned into '0'.
                BigInteger bi = new BigInteger(1, digest);
                String formatted = String.format("%32s", bi.toString(16));
                // zero pad the string if needed
                formatted = formatted.replace(' ', '0');
                return formatted;
            }
        } catch (IOException e) {
            // A read error is thrown unchecked rather than returned as null, and the finally block
            // still closes the stream.
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e(MD5_ALGORITHM, "Exception on closing MD5 input stream", e);
            }
        }
        // Reached only when the stream is null.
        return null;
    }

    /**
     * 输入参数的32位的MD5 string
     *
     * @param string
     * @return MD5 string
     */
    public static String computeStringMd5(String string) {
        if (string == null) {
            return null;
        }
        MessageDigest digester = null;
        String resultMd5Str = null;
        try {
            digester = MessageDigest.getInstance(MD5_ALGORITHM);

            // getBytes uses the platform default charset, so digests of non-ASCII text depend on
            // it.
            byte[] md5Bytes = digester.digest(string.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : md5Bytes) {
                int temp = b & 0xFF;
                // Bytes below 0x10 get a leading zero, so 0x0f becomes "0f" and the result stays
                // 32 characters.
                if (temp < 0x10) {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(temp));
            }
            resultMd5Str = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return resultMd5Str;
    }


}
