package app.ui.builder.packing;

/**
 * A container that places its children and takes their size when packed.
 */
public interface Packable {
    /**
     * Size and positions stay as they were until this is called again.
     */
    void pack();
}
