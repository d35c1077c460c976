/*
 * Downloads one image on a background thread and hands it to a screen on the main thread; mode
 * decides both the argument type and how the result is delivered. Mode 0 and the default take a
 * URL string, decode the stream into a bitmap and set it on the ImageView held as payload,
 * provided the target fragment's context is still non-null. Modes 1 and 2 take an OperatorItem,
 * store it as payload and fetch from operatorImageUrl plus its imagePath. In onPostExecute they
 * then replace the first entry with the same id, in the MobilePrepaid or Service list, by a copy
 * that carries the bitmap.
 */
package app.ecommerce.home;

import app.common.ApiUrls;
import app.common.AppHelper;
import app.common.OperatorItem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.home.MobilePrepaid;
import com.fennotro.home.Service;
import com.fennotro.ui.HomeFragment1;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public final class ImageLoadTask extends AsyncTask {
    /**
     * Fixed at construction and must match the constructor used: modes 1 and 2 cast target to an
     * activity type, while mode 0 and the default cast it to a fragment type.
     */
    public final int mode;
    public final Object target;
    /**
     * Holds an ImageView for mode 0 and the default, set by the fragment constructor; for modes 1
     * and 2, doInBackground writes the OperatorItem here and onPostExecute reads it back.
     */
    public Object payload;

    /**
     * Used for modes 1 and 2; payload stays null until doInBackground stores the OperatorItem.
     */
    public ImageLoadTask(AppCompatActivity activity, int mode) {
        super();
        this.mode = mode;
        this.target = activity;
    }

    @Override
    public final Object doInBackground(Object[] objs) {
        switch (this.mode) {
            case 0:
                String urlStr = ((String[]) objs)[0];
                Bitmap bm = null;
                // try-with-resources closes the stream. Any failure, from a malformed URL to a
                // read error, is printed and yields a null bitmap, and decodeStream itself returns
                // null for data it cannot decode.
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(urlStr))) {
                    bm = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bm;

            case 1:
                OperatorItem operatorItem = ((OperatorItem[]) objs)[0];
                this.payload = operatorItem;
                // An empty imagePath skips the network call and returns null, so the list entry is
                // still replaced, with a null bitmap.
                if (!operatorItem.imagePath.equals("")) {
                    try {
                        String fullUrl = ApiUrls.operatorImageUrl + ((OperatorItem) this.payload).imagePath;
                        try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(fullUrl))) {
                            return BitmapFactory.decodeStream(in);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            case 2:
                OperatorItem serviceOperator = ((OperatorItem[]) objs)[0];
                this.payload = serviceOperator;
                if (!serviceOperator.imagePath.equals("")) {
                    try {
                        String fullUrl2 = ApiUrls.operatorImageUrl + ((OperatorItem) this.payload).imagePath;
                        try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(fullUrl2))) {
                            return BitmapFactory.decodeStream(in);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                return null;
            default:
                String urlStr2 = ((String[]) objs)[0];
                Bitmap bm2 = null;
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(urlStr2))) {
                    bm2 = BitmapFactory.decodeStream(in);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                return bm2;
        }
    }
    @Override
    public final void onPostExecute(Object obj) {
        switch (this.mode) {
            case 0:
                Bitmap bitmap = (Bitmap) obj;
                super.onPostExecute(bitmap);
                // A null context means the fragment detached while loading, and the view is left
                // unchanged; target must be a HomeFragment for this cast to succeed.
                if (((HomeFragment) this.target).context != null) {
                    ((ImageView) this.payload).setImageBitmap(bitmap);
                }
                break;
            case 1:
                Bitmap bitmap2 = (Bitmap) obj;
                super.onPostExecute(bitmap2);
                OperatorItem operator = (OperatorItem) this.payload;
                final String targetId = operator.id;
                // The copy keeps the id, name and imagePath and carries the fetched bitmap, which
                // may be null.
                final OperatorItem updatedOperator = new OperatorItem(targetId, operator.name, operator.imagePath, bitmap2);
                ArrayList<OperatorItem> list = ((MobilePrepaid) this.target).operatorList;
                final String newImgPath = AppHelper.username;
                int index = -1;
                // A linear search for the first entry with the same id; if that entry was removed
                // in the meantime, nothing matches and the bitmap is dropped.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).id.equals(targetId)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    list.set(index, updatedOperator);
                }
                break;

            case 2:
                Bitmap bitmap3 = (Bitmap) obj;
                super.onPostExecute(bitmap3);
                OperatorItem operator2 = (OperatorItem) this.payload;
                final String id2 = operator2.id;
                final OperatorItem operData = new OperatorItem(id2, operator2.name, operator2.imagePath, bitmap3);
                ArrayList<OperatorItem> items2 = ((Service) this.target).operators;
                final String url2 = AppHelper.username;
                int pos = -1;
                for (int a = 0; a < items2.size(); a++) {
                    if (items2.get(a).id.equals(id2)) {
                        pos = a;
                        break;
                    }
                }
                if (pos >= 0) {
                    items2.set(pos, operData);
                }
                break;

            default:
                Bitmap bitmap4 = (Bitmap) obj;
                super.onPostExecute(bitmap4);
                // Same check as mode 0, except that target must be a HomeFragment1.
                if (((HomeFragment1) this.target).context != null) {
                    ((ImageView) this.payload).setImageBitmap(bitmap4);
                }
                break;
        }
    }

    /**
     * Used for mode 0 and the default; the ImageView passed here is the one that receives the
     * bitmap.
     */
    public ImageLoadTask(Fragment fragment, ImageView imageView, int mode) {
        super();
        this.mode = mode;
        this.target = fragment;
        this.payload = imageView;
    }
}
