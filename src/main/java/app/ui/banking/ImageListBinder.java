/*
 * Loads a carousel image when a list child is clicked. The string at that position is appended to
 * AppConstants.f2, and an ImageLoadTask in mode 0 fetches it and sets the decoded bitmap into the
 * child's carouselImage view.
 */
package app.ui.banking;

import android.view.View;
import android.widget.ImageView;

import app.callbacks.AppConstants;
import app.list.ChildClickListener;

import com.fennotro.banking.MoneyTransferAEPS;

import java.util.ArrayList;
import com.fennotro.R;

public final class ImageListBinder implements ChildClickListener {
   public final ArrayList items;

   public ImageListBinder(MoneyTransferAEPS activity, ArrayList items) {
      this.items = items;
   }

   @Override
   public void onChildClick(int position, View view) {
      ImageView imageView = (ImageView)view.findViewById(R.id.carouselImage);
      ImageLoadTask task = new ImageLoadTask(imageView, 0);
      task.execute(new String[]{AppConstants.f2 + (String)this.items.get(position)});
   }
   
   public ImageListBinder()
   {
	   items = new ArrayList();
   }
}
