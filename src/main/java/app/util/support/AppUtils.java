/*
 * Static helpers for strings, maps, reflection and encoding. It covers blank and null checks, map
 * lookups with a default, stack-trace capture, and a hidden system-property lookup done through
 * reflection. It also has a SHA-1 digest and two gzip-plus-Base64 encoders, one of which adds a
 * 4-byte length prefix. Every method that can fail catches Exception and returns a fallback (null,
 * the given default, or an empty string) instead of throwing.
 */
package app.util.support;

import android.os.Environment;
import android.util.Base64;

import app.crypto.StringCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class AppUtils {

    /**
     * Looks up a no-argument static method on Environment whose name comes from StringCodec, and
     * invokes it; any lookup, invocation or cast failure returns null.
     */
    public static File getEnvironmentDirectory() {
        File directory = null;
        try {
            Method method = Environment.class.getMethod(new String(StringCodec.decode("")));
            directory = (File) method.invoke(null);

        } catch (Exception e) {

        }
        return directory;
    }

    /**
     * Prints the full stack trace, including causes, into an in-memory writer and returns it as
     * one string.
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String sStackTrace = sw.toString(); // stack trace as a string
        return sStackTrace;
    }

    /**
     * A null map, an absent key and a key mapped to null all return defaultVal; any other value,
     * even an empty one, is returned as is.
     */
    public static String mapValueOrDefault(Map<String, String> map, String key, String defaultVal) {
        if(map == null) {
            return defaultVal;
        }

        String value = map.get(key);
        if(value == null) {
            return defaultVal;
        }
        return value;
    }

    /**
     * True for null, for zero length, or when every char passes Character.isWhitespace. For
     * example, " \t" is blank and " a" is not.
     */
    public static boolean isBlank(String string) {
        if (string == null || string.length() == 0) {
            return true;
        }
        for (int i = 0, strLen = string.length(); i < strLen; i++) {
            if ((Character.isWhitespace(string.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsNullSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Calls the platform's SystemProperties.get(key, default) through reflection; if the class or
     * method cannot be reached, defaultStr is returned unchanged.
     */
    public static String getSystemProperty(String key, String defaultStr) {
        String value = defaultStr;
        try {
            Method getMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            value = (String) getMethod.invoke(null, key, defaultStr);
        } catch (Exception ex) {
        }
        return value;
    }

    public static boolean isNotBlank(String string) {
        return !isBlank(string);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * 对字符串做SHA-1摘要
     */
    public static String sha1Digest(String str) {
        try {
            // Blank input, and any exception during digesting, both give null instead of a digest
            // string.
            if(AppUtils.isBlank(str)) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(str.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            StringBuilder digestBuilder = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                digestBuilder.append(String.format("", messageDigest[i]));
            }
            return digestBuilder.toString();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * base64 gzip 数据生成
     */
    public static String compressWithLengthPrefix(String str) {
        try {
            int uncompressedLength = str.length();

            ByteBuffer metaBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);//这个数字代表原文长度，需设置为小端处理。
            byte[] uncompressedLengthBytes = metaBuffer.putInt(uncompressedLength).array();

            //压缩数据gzip
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(uncompressedLength);
            OutputStream gZipOutput = new GZIPOutputStream(byteArrayOutputStream);
            gZipOutput.write(str.getBytes("UTF-8"));
            // The gzip stream must be closed before the buffer is read, because closing writes the
            // final block and trailer.
            gZipOutput.close();
            byteArrayOutputStream.close();

            //连接原文长度信息和gzip的bytes result
            byte[] allResultBytes = new byte[uncompressedLengthBytes.length + byteArrayOutputStream.toByteArray().length];
            System.arraycopy(uncompressedLengthBytes, 0, allResultBytes, 0, uncompressedLengthBytes.length);
            System.arraycopy(byteArrayOutputStream.toByteArray(), 0, allResultBytes, uncompressedLengthBytes.length, byteArrayOutputStream.toByteArray().length);
            //base64编码
            return Base64.encodeToString(allResultBytes, Base64.URL_SAFE);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Gzips the UTF-8 bytes of the input, copied in 1024-byte chunks, and returns
     * standard-alphabet Base64 on a single line. Blank input or any failure returns an empty
     * string.
     */
    public static String gzipAndBase64(String waterMask) {
        if (isBlank(waterMask)){
            return "";
        }
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(waterMask.getBytes("utf-8"));
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gZipOutputStream  = new GZIPOutputStream(byteArrayOutputStream );
            int count;
            byte data[] = new byte[1024];
            while ((count = byteArrayInputStream.read(data, 0, data .length)) != -1) {
                gZipOutputStream .write(data, 0, count);
            }
            gZipOutputStream.flush();
            // Closing finishes the gzip trailer, so toByteArray is called only after this line.
            gZipOutputStream.close();
            byte[] encodeBytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            byteArrayInputStream.close();
            encodeBytes = Base64.encode(encodeBytes, Base64.NO_WRAP);

            return new String(encodeBytes);
        } catch (Exception e) {

        }
        return "";
    }

}
