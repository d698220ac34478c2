// Stand-in for the maker's shared-preferences implementation (not served by any registry): a SharedPreferences
// kept in memory and written to one XML file (the platform's XmlUtils map format) on commit/apply.
package com.alibaba.android.newsharedpreferences;

import android.content.SharedPreferences;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SharedPreferencesNewImpl implements SharedPreferences {
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SharedPreferencesNewImpl-writer");
        t.setDaemon(true);
        return t;
    });

    private final File mFile;
    private final Map<String, Object> mMap = new HashMap<>();
    private final WeakHashMap<OnSharedPreferenceChangeListener, Object> mListeners = new WeakHashMap<>();

    /** file: where the values live; mode and the last two arguments are accepted for the callers' sake. */
    public SharedPreferencesNewImpl(File file, int mode, Object unused, boolean multiProcess) {
        mFile = file;
        load();
    }

    private void load() {
        if (mFile == null || !mFile.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(mFile)) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            String name = null;
            String type = null;
            Set<String> set = null;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    String tag = p.getName();
                    if ("set".equals(tag)) {
                        set = new HashSet<>();
                        name = p.getAttributeValue(null, "name");
                    } else if ("string".equals(tag)) {
                        if (set != null) {
                            set.add(p.nextText());
                        } else {
                            mMap.put(p.getAttributeValue(null, "name"), p.nextText());
                        }
                    } else if (!"map".equals(tag)) {
                        String n = p.getAttributeValue(null, "name");
                        String v = p.getAttributeValue(null, "value");
                        switch (tag) {
                            case "int":
                                mMap.put(n, Integer.parseInt(v));
                                break;
                            case "long":
                                mMap.put(n, Long.parseLong(v));
                                break;
                            case "float":
                                mMap.put(n, Float.parseFloat(v));
                                break;
                            case "boolean":
                                mMap.put(n, Boolean.parseBoolean(v));
                                break;
                            default:
                                break;
                        }
                    }
                } else if (ev == XmlPullParser.END_TAG && "set".equals(p.getName()) && set != null) {
                    mMap.put(name, set);
                    set = null;
                }
            }
        } catch (Exception e) {
            // an unreadable file starts empty
            mMap.clear();
        }
    }

    private boolean save(Map<String, Object> snapshot) {
        if (mFile == null) {
            return false;
        }
        File parent = mFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        File tmp = new File(mFile.getPath() + ".bak");
        try (OutputStream out = new FileOutputStream(tmp)) {
            XmlSerializer s = Xml.newSerializer();
            s.setOutput(out, StandardCharsets.UTF_8.name());
            s.startDocument("UTF-8", true);
            s.startTag(null, "map");
            for (Map.Entry<String, Object> e : snapshot.entrySet()) {
                Object v = e.getValue();
                if (v instanceof String) {
                    s.startTag(null, "string").attribute(null, "name", e.getKey()).text((String) v).endTag(null, "string");
                } else if (v instanceof Set) {
                    s.startTag(null, "set").attribute(null, "name", e.getKey());
                    for (Object o : (Set<?>) v) {
                        s.startTag(null, "string").text(String.valueOf(o)).endTag(null, "string");
                    }
                    s.endTag(null, "set");
                } else if (v != null) {
                    String tag = v instanceof Integer ? "int" : v instanceof Long ? "long" : v instanceof Float ? "float" : "boolean";
                    s.startTag(null, tag).attribute(null, "name", e.getKey()).attribute(null, "value", String.valueOf(v)).endTag(null, tag);
                }
            }
            s.endTag(null, "map");
            s.endDocument();
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(mFile);
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(mMap);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        Object v = mMap.get(key);
        return v instanceof String ? (String) v : defValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Object v = mMap.get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        Object v = mMap.get(key);
        return v instanceof Integer ? (Integer) v : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Object v = mMap.get(key);
        return v instanceof Long ? (Long) v : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        Object v = mMap.get(key);
        return v instanceof Float ? (Float) v : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object v = mMap.get(key);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        return mMap.containsKey(key);
    }

    @Override
    public Editor edit() {
        return new EditorImpl();
    }

    @Override
    public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mListeners.put(listener, Boolean.TRUE);
    }

    @Override
    public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mListeners.remove(listener);
    }

    private final class EditorImpl implements Editor {
        private final Map<String, Object> mChanges = new HashMap<>();
        private boolean mClear;

        @Override
        public synchronized Editor putString(String key, String value) {
            mChanges.put(key, value == null ? this : value);
            return this;
        }

        @Override
        public synchronized Editor putStringSet(String key, Set<String> values) {
            mChanges.put(key, values == null ? this : new HashSet<>(values));
            return this;
        }

        @Override
        public synchronized Editor putInt(String key, int value) {
            mChanges.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putLong(String key, long value) {
            mChanges.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putFloat(String key, float value) {
            mChanges.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putBoolean(String key, boolean value) {
            mChanges.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor remove(String key) {
            mChanges.put(key, this);
            return this;
        }

        @Override
        public synchronized Editor clear() {
            mClear = true;
            return this;
        }

        /** Applies the changes to memory; the keys that changed. */
        private Set<String> applyToMemory() {
            Set<String> changed = new HashSet<>();
            synchronized (SharedPreferencesNewImpl.this) {
                synchronized (this) {
                    if (mClear) {
                        changed.addAll(mMap.keySet());
                        mMap.clear();
                        mClear = false;
                    }
                    for (Map.Entry<String, Object> e : mChanges.entrySet()) {
                        if (e.getValue() == this) {
                            if (mMap.remove(e.getKey()) != null) {
                                changed.add(e.getKey());
                            }
                        } else {
                            mMap.put(e.getKey(), e.getValue());
                            changed.add(e.getKey());
                        }
                    }
                    mChanges.clear();
                }
            }
            return changed;
        }

        private void notifyListeners(Set<String> changed) {
            Set<OnSharedPreferenceChangeListener> listeners;
            synchronized (SharedPreferencesNewImpl.this) {
                listeners = new HashSet<>(mListeners.keySet());
            }
            for (String key : changed) {
                for (OnSharedPreferenceChangeListener l : listeners) {
                    l.onSharedPreferenceChanged(SharedPreferencesNewImpl.this, key);
                }
            }
        }

        @Override
        public boolean commit() {
            Set<String> changed = applyToMemory();
            Map<String, Object> snapshot;
            synchronized (SharedPreferencesNewImpl.this) {
                snapshot = new HashMap<>(mMap);
            }
            boolean ok = save(snapshot);
            notifyListeners(changed);
            return ok;
        }

        @Override
        public void apply() {
            Set<String> changed = applyToMemory();
            final Map<String, Object> snapshot;
            synchronized (SharedPreferencesNewImpl.this) {
                snapshot = new HashMap<>(mMap);
            }
            WRITER.execute(() -> save(snapshot));
            notifyListeners(changed);
        }
    }
}
