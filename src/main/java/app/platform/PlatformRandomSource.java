package app.platform;

import app.random.JavaRandomSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Random source backed by the platform's ThreadLocalRandom.
 */
public final class PlatformRandomSource extends JavaRandomSource {

    @Override
    public Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
