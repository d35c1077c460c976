/*
 * A thread factory that names each new thread from its own counter. Kind 0 names threads
 * "FrameExecutor #" counting from 1. Any other kind names them "arch_disk_io_", counting from 0
 * for kind 1 and from 1 otherwise.
 */
package app.camera;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final int kind;
    public final AtomicInteger counter;

    public NamedThreadFactory(int kind) {
        this.kind = kind;

        switch (kind) {
            case 0 :
                counter = new AtomicInteger(1);
                break;
            case 1 :
                counter = new AtomicInteger(0);
                break;
            default:
                counter = new AtomicInteger(1);
        }
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (kind) {
            // getAndIncrement is atomic, so threads created at the same time still get distinct
            // numbers, such as #1 and then #2.
            case 0 : return new Thread(r, "FrameExecutor #" + counter.getAndIncrement());
            default:
                Thread th = new Thread(r);
                th.setName("arch_disk_io_" + counter.getAndIncrement());
                return th;
        }
    }
}
