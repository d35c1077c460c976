package diagnostics;

import java.io.Serializable;

/**
 * ProfileInstaller's DiagnosticsCallback: told the result of a profile install and that the
 * profile is compressed.
 */
public interface InstallDiagnostics {
    void onResultReceived(int code, Serializable data);

    void onCompressedProfile();
}
