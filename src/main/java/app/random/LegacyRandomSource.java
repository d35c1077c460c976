package app.random;

import java.util.Random;

/**
 * Random source for platforms before API 34: one java.util.Random per thread.
 */
public final class LegacyRandomSource extends JavaRandomSource {
    public final ThreadLocal<Random> implStorage = ThreadLocal.withInitial(Random::new);

    @Override
    public Random getRandom() {
        return implStorage.get();
    }
}
