/*
 * Produces lowercase hex MD5 fingerprints of signing certificates. It can take them from an
 * installed package through PackageManager, or from an apk file by reading its manifest entry
 * through JarFile. Both paths re-parse each certificate as X.509 in md5OfCertificate and collect
 * the hashes in a set, so duplicate certificates give one entry.
 */
package app.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.fennotix.clean.CleanApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

/**
 * 签名查询类
 */
public class SignatureUtils {

    /**
     * 获取包名的签名值
     * @param packageName 包名
     */
    public static HashSet<String> getPackageSignatures(String packageName) throws PackageManager.NameNotFoundException {
        HashSet<String> signatures = new HashSet<String>();
        // An empty name gives an empty set; an unknown package throws NameNotFoundException to the
        // caller.
        if (TextUtils.isEmpty(packageName))
            return signatures;
        PackageManager pkgMgr = CleanApplication.appContext.getPackageManager();
        PackageInfo packageInfo = pkgMgr.getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES);
        if (packageInfo != null) {
            for (int j = 0; j < packageInfo.signatures.length; j++) {

                byte[] key = packageInfo.signatures[j].toByteArray();
                // A certificate that fails to parse adds null to the set.
                signatures.add(md5OfCertificate(key));

            }
        }
        return signatures;
    }

    /**
     * 计算证书的 MD5 值
     */
    public static String md5OfCertificate(byte[] certificate) {
        try {
            // Parsing or digest errors are printed and give null.
            CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X.509");
            InputStream in = new ByteArrayInputStream(certificate);
            X509Certificate cert = (X509Certificate) certificateFactory
                    .generateCertificate(in);
            /** Generate the MD5 of the encoded certificate **/
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The hash covers the certificate's encoded DER form.
            md.update(cert.getEncoded());
            return toHexString(md.digest());
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存到Set中，以防重复
     * @return 返回set表
     */
    public static Set<String> getApkSignatures(File file) throws IOException {
        Set<String> signatureSet = new HashSet<String>();
        java.util.jar.JarFile jarFile = null;
        try {
            jarFile = new java.util.jar.JarFile(file);
            Certificate[] certs = readCertificates(jarFile,
                    jarFile.getJarEntry("AndroidManifest.xml"), new byte[8192]);
            if (certs != null) {
                for (Certificate c : certs) {
                    // The hash goes through Signature.toByteArray, the same kind of byte array
                    // used for installed packages, so the two sets can be compared.
                    signatureSet.add(md5OfCertificate((new Signature(c
                            .getEncoded())).toByteArray()));
                }
            }
        } catch (Exception e) {
            // Open or read failures leave the set empty or partial; only closing the jar can throw
            // IOException to the caller.
            e.printStackTrace();
        } finally {
            if (jarFile != null)
                jarFile.close();
        }
        return signatureSet;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder ret = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values are padded, so 0x5 becomes "05".
            if (hv.length() < 2) {
                ret.append(0);
            }
            ret.append(hv);
        }
        return ret.toString().toLowerCase();

    }

    /**
     * 读取条目的证书
     */
    public static Certificate[] readCertificates(java.util.jar.JarFile jarFile, java.util.jar.JarEntry je, byte[] readBuffer) {
        if (jarFile == null || readBuffer == null) return null;
        try {
            InputStream is = jarFile.getInputStream(je);
            while (is.read(readBuffer, 0, readBuffer.length) != -1) ;
            is.close();
            return je != null ? je.getCertificates() : null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
