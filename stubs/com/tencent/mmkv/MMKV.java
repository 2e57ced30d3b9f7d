// Stand-in for MMKV (Tencent, com.tencent:mmkv): its native library does not run on this host.
// A typed key-value store per id, kept in memory and written to <rootDir>/<id>.kv on every encode,
// so the values survive a restart. No native library is needed, so the LibLoader is never called.
package com.tencent.mmkv;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.*;
import java.util.*;

public final class MMKV {

    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static String rootDir;
    private static final Map<String, MMKV> open = new HashMap<>();

    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static synchronized String initialize(String rootDir, LibLoader loader) {
        File dir = new File(rootDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Can't create MMKV root directory " + rootDir);
        }
        MMKV.rootDir = dir.getAbsolutePath();
        return MMKV.rootDir;
    }

    public static synchronized MMKV mmkvWithID(String id) {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return open.computeIfAbsent(id, i -> new MMKV(new File(rootDir, i + ".kv")));
    }

    private MMKV(File file) {
        this.file = file;
        load();
    }

    private void load() {
        if (!file.exists()) return;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            for (int n = in.readInt(); n > 0; n--) {
                String key = str(in);
                char tag = in.readChar();
                Object v;
                switch (tag) {
                    case 'Z': v = in.readBoolean(); break;
                    case 'I': v = in.readInt(); break;
                    case 'J': v = in.readLong(); break;
                    case 'F': v = in.readFloat(); break;
                    case 'D': v = in.readDouble(); break;
                    case 'S': v = str(in); break;
                    case 'B': case 'P': {
                        byte[] b = new byte[in.readInt()];
                        in.readFully(b);
                        v = tag == 'B' ? b : new Parceled(b);
                        break;
                    }
                    case 'T': {
                        Set<String> s = new LinkedHashSet<>();
                        for (int m = in.readInt(); m > 0; m--) s.add(str(in));
                        v = s;
                        break;
                    }
                    default: throw new IOException("bad entry in " + file);
                }
                values.put(key, v);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + file, e);
        }
    }

    // Strings as UTF-8 with an int length (writeUTF stops at 64 KB).
    private static String str(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static void str(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    /** A Parcelable as written by Parcel.marshall. */
    private static final class Parceled {
        final byte[] bytes;
        Parceled(byte[] bytes) { this.bytes = bytes; }
    }

    private synchronized boolean put(String key, Object value) {
        if (value == null) values.remove(key); // as MMKV: encoding null removes the key
        else values.put(key, value);
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                str(out, e.getKey());
                Object v = e.getValue();
                if (v instanceof Boolean) { out.writeChar('Z'); out.writeBoolean((Boolean) v); }
                else if (v instanceof Integer) { out.writeChar('I'); out.writeInt((Integer) v); }
                else if (v instanceof Long) { out.writeChar('J'); out.writeLong((Long) v); }
                else if (v instanceof Float) { out.writeChar('F'); out.writeFloat((Float) v); }
                else if (v instanceof Double) { out.writeChar('D'); out.writeDouble((Double) v); }
                else if (v instanceof String) { out.writeChar('S'); str(out, (String) v); }
                else if (v instanceof byte[]) { out.writeChar('B'); out.writeInt(((byte[]) v).length); out.write((byte[]) v); }
                else if (v instanceof Parceled) { out.writeChar('P'); out.writeInt(((Parceled) v).bytes.length); out.write(((Parceled) v).bytes); }
                else {
                    Set<?> s = (Set<?>) v;
                    out.writeChar('T');
                    out.writeInt(s.size());
                    for (Object o : s) str(out, String.valueOf(o));
                }
            }
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    private synchronized Object get(String key, Class<?> type) {
        Object v = values.get(key);
        // A value encoded under another type gives null here, so each decodeX returns its default.
        // This stub keeps each value's Java type, unlike MMKV, which stores no type and decodes
        // the raw bytes as whatever type is asked for.
        return type.isInstance(v) ? v : null;
    }

    public boolean encode(String key, boolean value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, value); }
    public boolean encode(String key, long value) { return put(key, value); }
    public boolean encode(String key, float value) { return put(key, value); }
    public boolean encode(String key, double value) { return put(key, value); }
    public boolean encode(String key, String value) { return put(key, value); }
    public boolean encode(String key, byte[] value) { return put(key, value == null ? null : value.clone()); }
    public boolean encode(String key, Set<String> value) { return put(key, value == null ? null : new LinkedHashSet<>(value)); }

    public boolean encode(String key, Parcelable value) {
        if (value == null) return put(key, null);
        Parcel p = Parcel.obtain();
        try {
            value.writeToParcel(p, 0);
            return put(key, new Parceled(p.marshall()));
        } finally {
            p.recycle();
        }
    }

    public boolean decodeBool(String key, boolean def) { Object v = get(key, Boolean.class); return v == null ? def : (Boolean) v; }
    public int decodeInt(String key, int def) { Object v = get(key, Integer.class); return v == null ? def : (Integer) v; }
    public long decodeLong(String key, long def) { Object v = get(key, Long.class); return v == null ? def : (Long) v; }
    public float decodeFloat(String key, float def) { Object v = get(key, Float.class); return v == null ? def : (Float) v; }
    public double decodeDouble(String key, double def) { Object v = get(key, Double.class); return v == null ? def : (Double) v; }
    public String decodeString(String key, String def) { Object v = get(key, String.class); return v == null ? def : (String) v; }
    public byte[] decodeBytes(String key, byte[] def) { Object v = get(key, byte[].class); return v == null ? def : ((byte[]) v).clone(); }

    /** Read back through the class's CREATOR, as Parcel.readParcelable does. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T def) {
        Object v = get(key, Parceled.class);
        if (v == null) return def;
        byte[] bytes = ((Parceled) v).bytes;
        Parcel p = Parcel.obtain();
        try {
            p.unmarshall(bytes, 0, bytes.length);
            p.setDataPosition(0);
            return ((Parcelable.Creator<T>) tClass.getField("CREATOR").get(null)).createFromParcel(p);
        } catch (ReflectiveOperationException e) {
            return def;
        } finally {
            p.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public Set<String> decodeStringSet(String key, Set<String> def) {
        Object v = get(key, Set.class);
        return v == null ? def : new HashSet<>((Set<String>) v);
    }
}
