/*
 * Binds each IconLabel into an image-and-caption row, reusing a holder kept in the view tag. It
 * then passes the bound row to ItemListAdapter.getView and returns that result.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.ItemListAdapter;

import res.Ids;
import res.Layouts;

import util.IconLabel;

public class ImageTextAdapter extends ItemListAdapter {

    static class ImageTextViewHolder {
        TextView labelView;
        ImageView iconView;

        ImageTextViewHolder(View view) {
            this.iconView = view.findViewById(Ids.image);
            this.labelView = view.findViewById(Ids.caption);
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageTextViewHolder imageTextViewHolder;
        Context context = viewGroup.getContext();
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(Layouts.imageTextItem, viewGroup, false);
            imageTextViewHolder = new ImageTextViewHolder(view);
            view.setTag(imageTextViewHolder);
        } else {
            imageTextViewHolder = (ImageTextViewHolder) view.getTag();
        }
        // Each item must be a non-null IconLabel, or the cast or the getIcon call throws.
        IconLabel item = (IconLabel) getItem(i);
        imageTextViewHolder.iconView.setImageDrawable(item.getIcon());
        imageTextViewHolder.labelView.setText(item.getLabel());
        // The superclass's return value, not the local view, is the row the list gets.
        return super.getView(i, view, viewGroup);
    }
}
