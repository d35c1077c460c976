/*
 * Runs one of two kinds of background work, chosen by mode. Modes 0 to 6 download the image at the
 * first URL and decode it off the main thread. onPostExecute then runs on the main thread and
 * places the bitmap into an image view of the target, whose type differs per mode; mode 5 instead
 * shows it in a preview dialog. Any other mode measures how much of a ScratchView's scratch layer
 * is cleared in a given area and, past a threshold, clears it all. The target must match the mode,
 * since every branch casts it.
 */
package app.ui.banking;

import app.common.DialogClickListener;
import app.scratch.RevealListener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.HomeActivity;
import com.fennotro.banking.MoneyTransferAEPS;
import com.fennotro.home.RTToRTTransferPayment;
import com.fennotro.home.RetailerQRView;
import com.fennotro.reports.TodaysSalesReport;
import com.fennotro.ui.HomeFragment1;
import com.fennotro.ui.ProfileFragment;

import app.ui.DialogDismissListener;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import com.fennotro.R;

public final class ImageLoadTask extends AsyncTask {
   /**
    * 0 to 6 pick the download target; any other value selects the scratch measurement, whose
    * params are Integer coordinates instead of URLs.
    */
   public final int mode;

   /**
    * Object that receives the result; its type depends on the mode.
    */
   public Object target;

   public ImageLoadTask() {
      // The no-argument form leaves target null, so its mode 0 branch throws when it sets the
      // bitmap.
      this.mode = 0;
   }

   public ImageLoadTask(Object target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final Object doInBackground(Object[] params) {
      Bitmap bitmap;
      Bitmap fallback;
      String[] urls;
      switch(mode) {
         case 0:
            urls = (String[])params;
            fallback = null;

            // Only the first URL is read. Any failure, from a malformed URL to an unreachable
            // host, is logged and yields a null bitmap. decodeStream also returns null for data it
            // cannot decode, and the stream is closed in every case.
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(urls[0]))) {
               bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
               e.printStackTrace();
               bitmap = fallback;
            }

            return bitmap;
         case 1:
            urls = (String[])params;
            fallback = null;

            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(urls[0]))) {
               bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
               e.printStackTrace();
               bitmap = fallback;
            }

            return bitmap;
         case 2:
        	urls = (String[])params;
            fallback = null;

            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(urls[0]))) {
               bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
               e.printStackTrace();
               bitmap = fallback;
            }

            return bitmap;
         case 3:
        	 urls = (String[])params;
             fallback = null;

             try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(urls[0]))) {
                bitmap = BitmapFactory.decodeStream(in);
             } catch (Exception e) {
                e.printStackTrace();
                bitmap = fallback;
             }

             return bitmap;
         case 4:
        	 urls = (String[])params;
             fallback = null;

             try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(urls[0]))) {
                bitmap = BitmapFactory.decodeStream(in);
             } catch (Exception e) {
                e.printStackTrace();
                bitmap = fallback;
             }

             return bitmap;
         case 5:
        	 urls = (String[])params;
             fallback = null;

             try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(urls[0]))) {
                bitmap = BitmapFactory.decodeStream(in);
             } catch (Exception e) {
                e.printStackTrace();
                bitmap = fallback;
             }

             return bitmap;
         case 6:
        	 String[] imageUrls = (String[])params;
             Bitmap noImage = null;
             Bitmap image;
             try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(imageUrls[0]))) {
                 image = BitmapFactory.decodeStream(in);
             } catch (Exception e) {
                 e.printStackTrace();
                 image = noImage;
             }
             return image;
         default:
            // Share of fully transparent bytes in the given area of the scratch layer
            Integer[] area = (Integer[])params;
            ScratchView scratchView = (ScratchView)this.target;
            int index = 0;

            try {
               int left = area[0];
               int top = area[1];
               int width = area[2];
               int height = area[3];
               // createBitmap throws if the area extends outside the source bitmap; the finally
               // block still runs in that case.
               Bitmap region = Bitmap.createBitmap(scratchView.d, left, top, width, height);
               float ratio;
               if(region == null) {
                  ratio = 0.0F;
               } else {
                  int regionHeight = region.getHeight();
                  ByteBuffer buffer = ByteBuffer.allocate(region.getRowBytes() * regionHeight);
                  region.copyPixelsToBuffer(buffer);
                  byte[] pixels = buffer.array();
                  // Counts bytes, not pixels: if the buffer holds 400 bytes and 100 of them are
                  // zero, the ratio is 100 / 400 = 0.25.
                  int total = pixels.length;
                  int count = pixels.length;
                  int cleared = 0;
                  for(; index < count; index++) {
                     if(pixels[index] == 0) {
                        cleared++;
                     }
                  }
                  ratio = (float)cleared / total;
               }
               return ratio;
            } finally {
               // Runs on success and on failure, so the view's field w is decremented once per
               // measurement task.
               scratchView.w--;
            }
      }
   }

   @Override
   public final void onPostExecute(Object result) {
      Bitmap bitmap;
      switch(mode) {
         case 0:
            // Each download mode writes into a different view field of its target; a null bitmap
            // from a failed download clears that view's image.
            bitmap = (Bitmap)result;
            super.onPostExecute(bitmap);
            ((ImageView)this.target).setImageBitmap(bitmap);
            break;
         case 1:
            bitmap = (Bitmap)result;
            super.onPostExecute(bitmap);
            ((MoneyTransferAEPS)this.target).logoImage.setImageBitmap(bitmap);
            break;
         case 2:
            RTToRTTransferPayment payment = (RTToRTTransferPayment)this.target;
            bitmap = (Bitmap)result;
            super.onPostExecute(bitmap);
            payment.profileImage.setImageBitmap(bitmap);
            break;
         case 3:
            bitmap = (Bitmap)result;
            super.onPostExecute(bitmap);
            ((RetailerQRView)this.target).logoImage.setImageBitmap(bitmap);
            break;
         case 4:
            bitmap = (Bitmap)result;
            super.onPostExecute(bitmap);
            ((TodaysSalesReport)this.target).loaderImage.setImageBitmap(bitmap);
            break;
         case 5:
            bitmap = (Bitmap)result;
            super.onPostExecute(bitmap);
            HomeFragment1 fragment = (HomeFragment1)this.target;
            // The dialog is built only while the fragment's context field is set; otherwise the
            // downloaded bitmap is discarded.
            if (fragment.context != null) {
               AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
               View dialogView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.dialog_image_preview, null);
               ImageView closeButton = (ImageView)dialogView.findViewById(R.id.closeButton);
               ((ImageView)dialogView.findViewById(R.id.itemImage)).setImageBitmap(bitmap);
               builder.setView(dialogView);
               // Not cancelable, so back presses and outside taps leave the dialog open; only
               // closeButton's listener is wired to it.
               builder.setCancelable(false);
               AlertDialog dialog = builder.create();
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
               dialog.show();
               closeButton.setOnClickListener(new DialogDismissListener(dialog, 7));
               // Reset only when the dialog was actually shown.
               HomeActivity.isCreated = Boolean.FALSE;
            }
            break;
         case 6:
            ProfileFragment profile = (ProfileFragment)this.target;
            bitmap = (Bitmap)result;
            super.onPostExecute(bitmap);
            profile.profileImage.setImageBitmap(bitmap);
            break;
         default:
            Float percent = (Float)result;
            ScratchView scratchView = (ScratchView)this.target;
            float previous = scratchView.v;
            // Once the value stored in field v reaches 0.33, later results change nothing, so the
            // clear-all step below can fire only while v is under that threshold.
            if(!(previous >= 0.33D)) {
               scratchView.v = percent;
               // The listener step runs only when the new ratio differs from the stored one.
               if(previous != percent.floatValue()) {
                  RevealListener listener = scratchView.u;
                  float revealed = percent;
                  ((DialogClickListener)listener).getClass();
                  // Clear the whole scratch layer once half of it is revealed
                  if(revealed >= 0.5D) {
                     int[] viewBounds = scratchView.getViewBounds();
                     int left = viewBounds[0];
                     int top = viewBounds[1];
                     int right = viewBounds[2];
                     int bottom = viewBounds[3];
                     int width = right - left;
                     int height = bottom - top;
                     int halfWidth = width / 2;
                     int halfHeight = height / 2;
                     // Adding and subtracting halfWidth cancels out, so x is left and y is top.
                     // Bounds 10, 20, 110, 70 give width 100 and height 50, and the cleared
                     // rectangle runs from (10, 20) to (110, 70).
                     int x = left + halfWidth - halfWidth;
                     int y = top + halfHeight - halfHeight;
                     Paint paint = new Paint();
                     // CLEAR writes zero to every channel of the covered pixels, leaving the layer
                     // transparent there.
                     paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                     scratchView.e.drawRect(x, y, width + x, height + y, paint);
                     scratchView.a();
                     // invalidate asks for a redraw so the cleared layer shows on screen.
                     scratchView.invalidate();
                  }
               }

               if(scratchView.v >= 0.33D) {
                  scratchView.u.getClass();
               }
            }
      }

   }

}
