/*
 * Holds a camera's supported option sets and numeric capabilities, and answers whether a given
 * control value is supported. isSupported picks a collection by the control's runtime class. For
 * Audio, Grid, Mode, VideoCodec, AudioCodec, Engine and Preview it uses every enum value, so those
 * report supported. For Facing, Flash, Hdr, WhiteBalance and PictureFormat it uses one of the
 * public sets, so callers must fill those sets before asking. Any other class yields false.
 */
package app.camera;

import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.AudioCodec;
import com.otaliastudios.cameraview.controls.Control;
import com.otaliastudios.cameraview.controls.Engine;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.controls.Hdr;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.controls.VideoCodec;
import com.otaliastudios.cameraview.controls.WhiteBalance;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public abstract class CameraControls {

    /**
     * isSupported checks WhiteBalance values in this set, Facing in audioOptions, Flash in
     * videoOptions, Hdr in sizeOptions and PictureFormat in engineOptions. The constructor
     * arguments are only initial capacity hints, not limits.
     */
    public final HashSet<WhiteBalance> pictureOptions = new HashSet<>(5);
    public final HashSet<Facing> audioOptions = new HashSet<>(2);
    public final HashSet<Flash> videoOptions = new HashSet<>(4);
    public final HashSet<Hdr> sizeOptions = new HashSet<>(2);

    public final HashSet allOptions = new HashSet<>(15);

    public float exposureValue;
    public float zoomValue;
    public float maxZoom;
    public float minZoom;
    public boolean pinchEnabled;
    public boolean tapEnabled;
    public boolean scrollEnabled;
    public boolean autoFocusSupported;

    public final HashSet zoomOptions = new HashSet<>(5);
    public final HashSet flashOptions = new HashSet<>(4);
    public final HashSet whiteBalanceOptions = new HashSet<>(3);
    public final HashSet<PictureFormat> engineOptions = new HashSet<>(2);
    public final HashSet modeOptions = new HashSet<>(2);

    // Enum-backed options are matched against all their values, the others against the matching set.
    public final boolean isSupported(Control option) {
        final Collection<?> collection;
        // Classes are compared with equals, so matching is on the exact runtime class, and a null
        // option throws NullPointerException here.
        final Class<? extends Control> optionClass = option.getClass();
        if (optionClass.equals(Audio.class)) {
            collection = Arrays.asList(Audio.values());
        } else if (optionClass.equals(Facing.class)) {
            // The read-only view is built fresh on each call, so contains reflects whatever the
            // set holds at that moment.
            collection = Collections.unmodifiableSet(audioOptions);
        } else if (optionClass.equals(Flash.class)) {
            collection = Collections.unmodifiableSet(videoOptions);
        } else if (optionClass.equals(Grid.class)) {
            collection = Arrays.asList(Grid.values());
        } else if (optionClass.equals(Hdr.class)) {
            collection = Collections.unmodifiableSet(sizeOptions);
        } else if (optionClass.equals(Mode.class)) {
            collection = Arrays.asList(Mode.values());
        } else if (optionClass.equals(VideoCodec.class)) {
            collection = Arrays.asList(VideoCodec.values());
        } else if (optionClass.equals(AudioCodec.class)) {
            collection = Arrays.asList(AudioCodec.values());
        } else if (optionClass.equals(WhiteBalance.class)) {
            collection = Collections.unmodifiableSet(pictureOptions);
        } else if (optionClass.equals(Engine.class)) {
            collection = Arrays.asList(Engine.values());
        } else if (optionClass.equals(Preview.class)) {
            collection = Arrays.asList(Preview.values());
        } else if (optionClass.equals(PictureFormat.class)) {
            collection = Collections.unmodifiableSet(engineOptions);
        } else {
            // Control classes not listed above fall through to an empty list, so contains returns
            // false for them.
            collection = Collections.emptyList();
        }
        return collection.contains(option);
    }

}
