/*
 * Stores a drawing style as a sparse map from int keys to boxed values, where named entries use
 * the String hashCode of their name as key. Typed getters return a fixed default when a key is
 * absent, while getOrPut and getBounds create and store an entry on first read so later reads
 * return that same object. clone gives an independent copy by copying each value according to its
 * kind.
 */
package app.graffiti.style;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SpriteState implements Cloneable {
    /**
     * Two names with the same hashCode share one slot here.
     */
    protected SparseArray<Object> values = new SparseArray(5);

    private SparseArray<Object> deepCopyValues(SparseArray<Object> sparseArray) {
        if (sparseArray != null) {
            Object array;
            // Cloning the SparseArray keeps every key and position, so each value can then be
            // replaced in place by index.
            SparseArray<Object> destValues = sparseArray.clone();
            for (int size = sparseArray.size() - 1; size >= 0; size--) {
                Object value = sparseArray.valueAt(size);
                if (value == null) {
                    array = null;
                } else {
                    try {
                        // Boxed primitives and strings are immutable and are shared as is.
                        if (!(value instanceof Number) && !(value instanceof String)
                                && !(value instanceof Boolean) && !(value instanceof Character)) {
                            if (value.getClass().isArray()) {
                                int length = Array.getLength(value);
                                array = Array.newInstance(value.getClass().getComponentType(), Array.getLength(value));
                                // Copies one level only: a new array holding the same element
                                // references.
                                System.arraycopy(value, 0, array, 0, length);
                            } else if (value instanceof Cloneable) {
                                // getDeclaredMethod finds clone only when the value's own class
                                // declares it; otherwise the lookup throws and the catch below
                                // shares the original.
                                Method clone = value.getClass().getDeclaredMethod("clone", new Class[0]);
                                clone.setAccessible(true);
                                array = clone.invoke(value, new Object[0]);
                            } else if (value instanceof Parcelable) {
                                // Parcelable values are copied by writing them to a Parcel,
                                // rewinding to position 0 and reading them back with the value's
                                // class loader.
                                Parcel p = Parcel.obtain();
                                p.writeParcelable((Parcelable) value, 0);
                                p.setDataPosition(0);
                                Object v = p.readParcelable(value.getClass().getClassLoader());
                                p.recycle();
                                array = v;
                            } else {
                                // 通过拷贝构造函数复制
                                Constructor<?> constructor = value.getClass().getDeclaredConstructor(value.getClass());
                                constructor.setAccessible(true);
                                array = constructor.newInstance(value);
                            }
                        } else {
                            array = value;
                        }
                    } catch (Exception e) {
                        // Any reflection or parcel failure falls back to sharing the original
                        // reference.
                        array = value;
                    }
                }
                destValues.setValueAt(size, array);
            }
            return destValues;
        }
        return null;
    }

    @Override
    public SpriteState clone() {
        try {
            // super.clone leaves both objects on the same values array, so it is replaced with the
            // copy below.
            SpriteState state = (SpriteState) super.clone();
            if (this.values != null) {
                state.values = deepCopyValues(this.values);
            }
            return state;
        } catch (Exception e) {
            try {
                // If cloning throws, a fresh instance from the public no-arg constructor is
                // returned without any of this state's values, or null if that also fails.
                return (SpriteState) getClass().getConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    public Object getOrPut(String key, Object def) {
        // A stored null counts as missing, so def is stored and returned; e.g.
        // EndpointState.getEnd stores a new PointF on the first call and returns that same object
        // afterwards.
        Object value = this.values.get(key.hashCode(), null);
        if (value != null) {
            def = value;
        } else {
            this.values.put(key.hashCode(), def);
        }
        return def;
    }

    public int getAlpha() {
        return ((Integer) this.values.get(476456616, Integer.valueOf(0))).intValue();
    }

    public int getFillColor() {
        return ((Integer) this.values.get(-719153174, Integer.valueOf(-65536))).intValue();
    }

    public float getStrokeWidth() {
        return ((Float) this.values.get(-700869043, Float.valueOf(4.0f))).floatValue();
    }

    public RectF getBounds() {
        // Lazily creates and stores an empty RectF, so callers can change the returned rectangle
        // in place.
        RectF rectF = (RectF) this.values.get(-1110014703, null);
        if (rectF != null) {
            return rectF;
        }
        rectF = new RectF();
        this.values.put(-1110014703, rectF);
        return rectF;
    }

    public int getLineColor() {
        return ((Integer) this.values.get(-1109099786, Integer.valueOf(-65536))).intValue();
    }

    public float getCornerRadius() {
        return ((Float) this.values.get(580302603, Float.valueOf(0.0f))).floatValue();
    }

    public void setValue(String key, Object value) {
        this.values.put(key.hashCode(), value);
    }

    public void setStrokeWidth(float width) {
        this.values.put(-700869043, Float.valueOf(width));
    }

    public void setLineColor(int color) {
        this.values.put(-1109099786, Integer.valueOf(color));
    }

    public void setCornerRadius(float mCornerRadius) {
        this.values.put(580302603, Float.valueOf(mCornerRadius));
    }

    /**
     * Same as getOrPut: a missing entry stores def and returns it.
     */
    public Object getExtra(String key, Object def) {
        return getOrPut(key, def);
    }

    public void putExtra(String key, Object value) {
        setValue(key, value);
    }

    public float getRotation() {
        // Uses the same slot as setValue with the name mRotation, so whatever is put there must be
        // a Float.
        return ((Float) this.values.get("mRotation".hashCode(), Float.valueOf(0.0f))).floatValue();
    }

    public void setRotation(float rotation) {
        this.values.put("mRotation".hashCode(), Float.valueOf(rotation));
    }

    /**
     * The stroke colour.
     */
    public int getColor() {
        return getLineColor();
    }

    /**
     * The second colour: a shape's fill, or the crop frame's corners.
     */
    public int getAccentColor() {
        return getFillColor();
    }

    /**
     * The colour kept in the alpha slot: the crop's dimming outside the frame.
     */
    public int getMaskColor() {
        return getAlpha();
    }
}
