/*
 * ArrayAdapter that marks one LabeledItem as selected by comparing ids with selectedId. The
 * matching row gets the selected background, icon and text color, and every other row gets the
 * defaults. All six drawables and colors are loaded once in the constructor and shared by every
 * row. setSelectedId stores the id and calls notifyDataSetChanged so that visible rows rebind.
 */
package ui.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import compat.ContextResources;

import model.LabeledItem;

import res.Drawables;
import res.Ids;
import res.Layouts;
import res.ThemeColors;

import java.util.ArrayList;

public class SelectableAdapter extends ArrayAdapter implements Filterable {
    private final Drawable defaultBackground;
    private final Drawable defaultIcon;
    private final int defaultTextColor;
    private final Drawable selectedBackground;
    private final Drawable selectedIcon;
    private final int selectedTextColor;
    /**
     * -1 selects nothing unless an item's id is -1; writing the public field directly skips the
     * refresh that setSelectedId triggers.
     */
    public long selectedId = -1;

    public static class SelectableViewHolder {
        public LinearLayout rootView;
        public TextView titleView;
        public ImageView iconView;

        public SelectableViewHolder(View view) {
            // The root of selectableItem must be a LinearLayout, or this cast throws.
            this.rootView = (LinearLayout) view;
            this.titleView = (TextView) view.findViewById(Ids.titleText);
            this.iconView = (ImageView) view.findViewById(Ids.checkIcon);
        }
    }

    public SelectableAdapter(Context context, ArrayList arrayList) {
        super(context, 0, arrayList);
        this.selectedBackground = ContextResources.getDrawable(context, Drawables.selectedBackground);
        this.defaultBackground = ContextResources.getDrawable(context, Drawables.defaultBackground);
        this.selectedIcon = ContextResources.getDrawable(context, Drawables.selectedIcon);
        this.defaultIcon = ContextResources.getDrawable(context, Drawables.defaultIcon);
        this.defaultTextColor = ContextResources.getColor(getContext(), ThemeColors.defaultText);
        this.selectedTextColor = ContextResources.getColor(getContext(), ThemeColors.selectedText);
    }

    /**
     * With id 7, the row whose item id is 7 turns selected on rebind and all others show defaults.
     */
    public void setSelectedId(long id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SelectableViewHolder selectableViewHolder;
        LabeledItem item = (LabeledItem) getItem(i);
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(Layouts.selectableItem, viewGroup, false);
            selectableViewHolder = new SelectableViewHolder(view);
            view.setTag(selectableViewHolder);
        } else {
            selectableViewHolder = (SelectableViewHolder) view.getTag();
        }
        // A null item leaves the row's text and look from its previous use.
        if (item != null) {
            selectableViewHolder.titleView.setText(item.getLabel());
            // Both branches set all three properties, so a recycled row never keeps the selected
            // look of its earlier item.
            if (item.getId() == this.selectedId) {
                selectableViewHolder.rootView.setBackground(this.selectedBackground);
                selectableViewHolder.iconView.setImageDrawable(this.selectedIcon);
                selectableViewHolder.titleView.setTextColor(this.selectedTextColor);
            } else {
                selectableViewHolder.rootView.setBackground(this.defaultBackground);
                selectableViewHolder.iconView.setImageDrawable(this.defaultIcon);
                selectableViewHolder.titleView.setTextColor(this.defaultTextColor);
            }
        }
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        super.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        super.unregisterDataSetObserver(dataSetObserver);
    }
}
