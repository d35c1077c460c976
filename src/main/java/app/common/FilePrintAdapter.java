/*
 * Feeds a file, read through the content resolver, to the Android print framework as one
 * unpaginated document. onLayout reports a document titled from the app name string with no page
 * count, and onWrite copies the file's bytes into the descriptor the print system hands over. Both
 * fields must be set before printing starts, since onLayout reads context and onWrite reads
 * context and fileUri.
 */
package app.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.fennotro.R;

public final class FilePrintAdapter extends PrintDocumentAdapter {
    public Context context;
    public Uri fileUri;

    @Override // android.print.PrintDocumentAdapter
    public final void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes2, CancellationSignal cancellationSignal, PrintDocumentAdapter.LayoutResultCallback layoutResultCallback, Bundle bundle) {
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(this.context.getResources().getString(R.string.app_name) + " Document");
        // Content type 0 is PrintDocumentInfo.CONTENT_TYPE_DOCUMENT and page count -1 is
        // PAGE_COUNT_UNKNOWN, so no page count is declared up front.
        builder.setContentType(0).setPageCount(-1).build();
        // The second argument is true when the new attributes differ from the old ones; if the old
        // ones are null, equals returns false and the layout counts as changed.
        layoutResultCallback.onLayoutFinished(builder.build(), true ^ printAttributes2.equals(printAttributes));
    }

    @Override // android.print.PrintDocumentAdapter
    public final void onWrite(PageRange[] pageRangeArr, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, PrintDocumentAdapter.WriteResultCallback writeResultCallback) {
        InputStream inputStream = null;
        OutputStream fileOutputStream = null;
        try {
            // openInputStream throws if the Uri cannot be opened, which lands in the catch and
            // reports a write failure.
            inputStream = this.context.getContentResolver().openInputStream(this.fileUri);
            fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            byte[] buffer = new byte[16384];
            while (true) {
                int read = inputStream.read(buffer);
                // Cancellation is checked after each read and before its write, so a cancelled job
                // stops without writing the chunk just read.
                if (read < 0 || cancellationSignal.isCanceled()) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            // Checked again because the loop ends both at end of stream and on cancellation, and
            // only the callback tells them apart.
            if (cancellationSignal.isCanceled()) {
                writeResultCallback.onWriteCancelled();
            } else {
                writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        } catch (Exception e) {
            // Any exception reports failure with its message; the finally block still closes
            // whichever streams were opened.
            writeResultCallback.onWriteFailed(e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // A stream stays null when the failure came before it was opened.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
