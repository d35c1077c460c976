package app.scratch;

/**
 * ScratchView's reveal listener (its field u). What it does with the scratched share and the
 * reveal is written out where the field is read (ImageLoadTask's scratch mode), so the type
 * declares no methods.
 */
public interface RevealListener {
}
