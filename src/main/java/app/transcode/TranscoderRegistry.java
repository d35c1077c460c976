package app.transcode;

import H1.l_2;

import X1.d_2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * All lookups are synchronized and scan entries in insertion order, so the first matching entry
 * wins.
 */
public final class TranscoderRegistry {
    public final ArrayList entries;

    /**
     * Every kind creates the same empty list; kind affects nothing else.
     */
    public TranscoderRegistry(int kind) {
        switch (kind) {
            case 1:
                this.entries = new ArrayList();
                return;
            default:
                this.entries = new ArrayList();
                return;
        }
    }

    /**
     * Returns null when no entry's type is a supertype of cls.
     */
    public synchronized l_2 findEncoder(Class cls) {
        int size = this.entries.size();
        for (int i = 0; i < size; i++) {
            d_2 entry = (d_2) this.entries.get(i);
            if (entry.a.isAssignableFrom(cls)) {
                return entry.b;
            }
        }
        return null;
    }

    public synchronized Transformation getTranscoder(Class cls, Class cls2) {
        // If the source already is the target type, no entry is consulted and the identity
        // transformation is returned.
        if (cls2.isAssignableFrom(cls)) {
            return BufferTransformation.IDENTITY;
        }
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            V1.b_2 entry = (V1.b_2) it.next();
            if (entry.a.isAssignableFrom(cls) && cls2.isAssignableFrom(entry.b)) {
                return entry.c;
            }
        }
        // Unlike findEncoder, a missing pair fails with an exception instead of returning null.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + cls + " to " + cls2);
    }

    public synchronized ArrayList getTranscodeClasses(Class cls, Class cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        if (cls2.isAssignableFrom(cls)) {
            arrayList.add(cls2);
        } else {
            Iterator it = this.entries.iterator();
            while (it.hasNext()) {
                V1.b_2 entry = (V1.b_2) it.next();
                // Each result type is listed once, even if several entries produce it.
                if (entry.a.isAssignableFrom(cls) && cls2.isAssignableFrom(entry.b) && !arrayList.contains(entry.b)) {
                    arrayList.add(entry.b);
                }
            }
        }
        return arrayList;
    }
}
