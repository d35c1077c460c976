package app.camera;

import h3.l_2;
import h3.m_2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Capability holder: per-kind option sets, plus exposure, zoom and gesture settings.
 */
public abstract class CameraControls {

    public final HashSet<h3.m_2> pictureOptions = new HashSet<>(5);
    public final HashSet<h3.e_2> audioOptions = new HashSet<>(2);
    public final HashSet<h3.f_2> videoOptions = new HashSet<>(4);
    public final HashSet<h3.h> sizeOptions = new HashSet<>(2);

    public final HashSet allOptions = new HashSet<>(15);

    public float exposureValue;
    public float zoomValue;
    public float maxZoom;
    public float minZoom;
    public boolean pinchEnabled;
    public boolean tapEnabled;
    public boolean scrollEnabled;

    public final HashSet zoomOptions = new HashSet<>(5);
    public final HashSet flashOptions = new HashSet<>(4);
    public final HashSet whiteBalanceOptions = new HashSet<>(3);
    public final HashSet<h3.j_2> engineOptions = new HashSet<>(2);
    public final HashSet modeOptions = new HashSet<>(2);

    // Enum-backed options are matched against all their values, the others against the matching set.
    public final boolean isSupported(h3.c_2 option) {
        final Collection<?> collection;
        // A null option throws NullPointerException here.
        final Class<? extends h3.c_2> optionClass = option.getClass();
        // Classes are matched exactly. An enum constant with its own body has an anonymous
        // subclass, so it falls through to the empty list and reports false.
        if (optionClass.equals(h3.a_2.class)) {
            // Enum-backed kinds compare against all of their values, so they always report true
            // for any constant of that exact class.
            collection = Arrays.asList(h3.a_2.values());
        } else if (optionClass.equals(h3.e_2.class)) {
            // This is a read-through view, so the check sees the set's current contents.
            collection = Collections.unmodifiableSet(audioOptions);
        } else if (optionClass.equals(h3.f_2.class)) {
            collection = Collections.unmodifiableSet(videoOptions);
        } else if (optionClass.equals(h3.g_2.class)) {
            collection = Arrays.asList(h3.g_2.values());
        } else if (optionClass.equals(h3.h.class)) {
            collection = Collections.unmodifiableSet(sizeOptions);
        } else if (optionClass.equals(h3.i_2.class)) {
            collection = Arrays.asList(h3.i_2.values());
        } else if (optionClass.equals(l_2.class)) {
            collection = Arrays.asList(l_2.values());
        } else if (optionClass.equals(h3.b_2.class)) {
            collection = Arrays.asList(h3.b_2.values());
        } else if (optionClass.equals(m_2.class)) {
            collection = Collections.unmodifiableSet(pictureOptions);
        } else if (optionClass.equals(h3.d_2.class)) {
            collection = Arrays.asList(h3.d_2.values());
        } else if (optionClass.equals(h3.k_2.class)) {
            collection = Arrays.asList(h3.k_2.values());
        } else if (optionClass.equals(h3.j_2.class)) {
            collection = Collections.unmodifiableSet(engineOptions);
        } else {
            // An unrecognised option class is never supported.
            collection = Collections.emptyList();
        }
        return collection.contains(option);
    }

}
