/*
 * Synchronized lookup table over one list of entries, read either as encoder entries or as
 * transcoder entries. findEncoder returns the encoder of the first EncoderEntry whose data class
 * accepts the given class, or null. getTranscoder and getTranscodeClasses match TranscoderEntry
 * items from a source class to a target class, and both answer with the identity case first when
 * the source already is the target type.
 */
package app.transcode;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.Iterator;

public final class TranscoderRegistry {
    /**
     * Each method casts elements to its own entry type, so one instance must hold only the kind
     * its callers query.
     */
    public final ArrayList entries;

    /**
     * Both kinds create the same empty list.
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

    public synchronized Encoder findEncoder(Class cls) {
        int size = this.entries.size();
        for (int i = 0; i < size; i++) {
            EncoderEntry entry = (EncoderEntry) this.entries.get(i);
            // The first match in insertion order wins, so a general class registered early hides
            // more specific entries after it.
            if (entry.dataClass.isAssignableFrom(cls)) {
                return entry.encoder;
            }
        }
        return null;
    }

    public synchronized Transformation getTranscoder(Class cls, Class cls2) {
        // A source already of the target type needs no conversion, so IDENTITY is returned before
        // any entry is checked.
        if (cls2.isAssignableFrom(cls)) {
            return BufferTransformation.IDENTITY;
        }
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            TranscoderEntry entry = (TranscoderEntry) it.next();
            // An entry matches when it accepts the source class and its output class is the target
            // or a subtype; the first such entry wins.
            if (entry.fromClass.isAssignableFrom(cls) && cls2.isAssignableFrom(entry.toClass)) {
                return entry.transcoder;
            }
        }
        // No match throws instead of returning null, unlike findEncoder.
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
                TranscoderEntry entry = (TranscoderEntry) it.next();
                // Distinct output classes are collected in entry order; contains drops duplicates.
                if (entry.fromClass.isAssignableFrom(cls) && cls2.isAssignableFrom(entry.toClass) && !arrayList.contains(entry.toClass)) {
                    arrayList.add(entry.toClass);
                }
            }
        }
        return arrayList;
    }
}
