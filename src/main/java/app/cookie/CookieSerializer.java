/*
 * Turns an OkHttp Cookie into a hex string and back using Java serialization. encodeCookie puts
 * the cookie in a transient field and serializes this object; the custom writeObject writes the
 * cookie's fields one by one; the bytes are then hex-encoded. decodeCookie reverses the hex,
 * deserializes, and readObject rebuilds the cookie through Cookie.Builder. Both public methods
 * return null when an IOException occurs.
 */
package app.cookie;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * Cookie序列化为十六进制字符串及还原
 */
public class CookieSerializer implements Serializable {

    private static final String TAG = CookieSerializer.class.getSimpleName();
    private static long lastTimestamp = -1;
    private transient Cookie cookie;

    private static String toHex(byte[] src) {
        StringBuilder sb = new StringBuilder(2 * src.length);
        for (byte b : src) {
            // Masking turns the signed byte into the range 0..255; for example byte -1 becomes
            // 255, written as "ff".
            int v = b & 0xff;
            // Pads single-digit values so every byte takes exactly two characters; for example 10
            // is written as "0a" instead of "a".
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        // Expects an even-length string: an odd length makes charAt(i + 1) throw. Character.digit
        // returns -1 for a non-hex character, which gives a wrong byte rather than an exception.
        // Example: "3f" gives (3 << 4) + 15 = 63.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * 序列化存入
     */
    public String encodeCookie(Cookie in) {
        // The field must be set before serializing, because writeObject reads it.
        cookie = in;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream ois = new ObjectOutputStream(byteArrayOutputStream);
            ois.writeObject(this);
        } catch (IOException e) {
            Log.d(TAG, "IOException in encodeCookie", e);
            return null;
        }
        return toHex(byteArrayOutputStream.toByteArray());
    }

    /**
     * The cookie is transient, so its fields are written one by one; an expiry of -1 marks a
     * session cookie.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.persistent() ? cookie.expiresAt() : -1);
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
    }

    /**
     * Reads the fields in the order writeObject writes them and builds the cookie again.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Cookie.Builder builder = new Cookie.Builder()
                .name((String) in.readObject())
                .value((String) in.readObject());
        long expiresAt = in.readLong();
        // A stored -1 means a session cookie, so no expiry is set and the builder keeps its
        // default.
        if (expiresAt != -1) {
            builder.expiresAt(expiresAt);
        }
        // The domain is held in a local until the host-only flag has been read, because that flag
        // decides which builder method receives it.
        String domain = (String) in.readObject();
        builder.path((String) in.readObject());
        if (in.readBoolean()) {
            builder.secure();
        }
        if (in.readBoolean()) {
            builder.httpOnly();
        }
        if (in.readBoolean()) {
            // hostOnlyDomain matches only the exact host, while domain also matches subdomains.
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        cookie = builder.build();
    }

    /**
     * 反序列化获取
     */
    public Cookie decodeCookie(String encodedCookie) {
        byte[] bytes = fromHex(encodedCookie);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Cookie cookie = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // Only IOException and ClassNotFoundException are caught; if the stream holds some
            // other type, the cast throws ClassCastException to the caller.
            cookie = ((CookieSerializer) objectInputStream.readObject()).cookie;
        } catch (IOException e) {
            Log.d(TAG, "IOException in decodeCookie", e);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "ClassNotFoundException in decodeCookie", e);
        }
        return cookie;
    }
}
