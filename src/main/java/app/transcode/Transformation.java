package app.transcode;

import H1.i_2;

import J1.A_2;

public interface Transformation {
    /**
     * Converts a resource into another resource using the given options.
     */
    A_2 transcode(A_2 resource, i_2 options);
}
