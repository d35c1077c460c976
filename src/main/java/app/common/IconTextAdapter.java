/*
 * List adapter that shows two parallel lists, icons and texts, one row per text, each row inflated
 * from the bottom-sheet row layout.
 */
package app.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.R;

import java.util.List;

public final class IconTextAdapter extends BaseAdapter {
    public Context context;
    public List icons;
    public List texts;

    @Override // android.widget.Adapter
    public final int getCount() {
        // The row count follows texts only, so icons must hold at least as many entries or getView
        // throws for the extra rows.
        return this.texts.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return this.texts.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is ignored; the null
        // parent means the layout root's own layout params are not applied.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.custom_bottom_sheet, (ViewGroup) null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.bottomImageView);
        TextView textView = (TextView) inflate.findViewById(R.id.bottomTextView);
        // Each icons entry must be an Integer drawable resource id; any other type fails the cast.
        imageView.setImageResource(((Integer) this.icons.get(position)).intValue());
        textView.setText((CharSequence) this.texts.get(position));
        return inflate;
    }
}
