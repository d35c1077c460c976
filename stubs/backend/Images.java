// Stand-in for the company's server (not available): the pictures at the app's image address.
package backend;

import app.common.ApiUrls;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * The images the app loads from ApiUrls.imageBaseUrl (sliders, service, operator and bank icons,
 * plan sheets, shop banners, categories and products), fetched with a plain GET: each is the file
 * of that name in the folder images/ beside the seed. The seed's images there are placeholders,
 * a solid shape each in a colour of its own.
 */
final class Images {
    private Images() {
    }

    static void register(Backend backend) throws IOException {
        Path folder = Backend.seed().resolveSibling("images");
        try (Stream<Path> files = Files.walk(folder)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                String name = folder.relativize(file).toString().replace(File.separatorChar, '/');
                backend.onRaw(ApiUrls.imageBaseUrl + name, (contentType, body) -> Files.readAllBytes(file));
            }
        }
    }
}
