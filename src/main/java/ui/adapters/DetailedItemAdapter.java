/*
 * Abstract ArrayAdapter that inflates a detail row once per new view and keeps its child views in
 * a DetailedViewHolder stored as the row's tag. On each getView it copies the SearchHit's id,
 * count, title, name and indexes into that holder. It sets no text or image on any view, so the
 * copied values live only in the holder for code that reads the tag. Observer registration just
 * forwards to ArrayAdapter.
 */
package ui.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.SearchHit;

import res.Ids;
import res.Layouts;

import java.util.ArrayList;

public abstract class DetailedItemAdapter extends ArrayAdapter implements Filterable {

    /**
     * Field names do not follow the ids they are read from: primaryCount holds the nameText view,
     * statusView the labelText view and valueView the titleText view.
     */
    public static class DetailedViewHolder {
        public TextView primaryCount;
        public TextView thirdValue;
        public TextView secondaryCount;
        public TextView labelView;
        public TextView statusView;
        public TextView valueView;
        public TextView summaryView;
        public TextView fourthValue;
        public TextView detailView;
        public TextView extraView;
        public ImageView iconView;
        public LinearLayout containerView;
        /**
         * Plain data copied from the item in getView; subtitleView holds the item's name, not a
         * view.
         */
        public int id;
        public int count;
        public int start;
        public int end;
        public String title;
        public CharSequence subtitleView;
    }

    public DetailedItemAdapter(Context context, ArrayList arrayList) {
        super(context, 0, arrayList);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchHit item = (SearchHit) getItem(i);
        DetailedViewHolder detailedViewHolder;
        // Inflates only when no recycled row is given; attachToRoot is false because the list adds
        // the row itself.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(Layouts.detailedItem, viewGroup, false);
            detailedViewHolder = new DetailedViewHolder();
            detailedViewHolder.primaryCount = (TextView) view.findViewById(Ids.nameText);
            detailedViewHolder.statusView = (TextView) view.findViewById(Ids.labelText);
            detailedViewHolder.valueView = (TextView) view.findViewById(Ids.titleText);
            detailedViewHolder.thirdValue = (TextView) view.findViewById(Ids.countText);
            detailedViewHolder.fourthValue = (TextView) view.findViewById(Ids.bodyText);
            detailedViewHolder.secondaryCount = (TextView) view.findViewById(Ids.subtitleText);
            detailedViewHolder.iconView = (ImageView) view.findViewById(Ids.iconImage);
            detailedViewHolder.containerView = (LinearLayout) view.findViewById(Ids.detailsLayout);
            detailedViewHolder.detailView = (TextView) view.findViewById(Ids.infoText);
            detailedViewHolder.extraView = (TextView) view.findViewById(Ids.extraText);
            detailedViewHolder.labelView = (TextView) view.findViewById(Ids.headerText);
            detailedViewHolder.summaryView = (TextView) view.findViewById(Ids.noteText);
            view.setTag(detailedViewHolder);
        } else {
            // A recycled row must come from this adapter, or the cast of its tag fails.
            detailedViewHolder = (DetailedViewHolder) view.getTag();
        }
        // A null item leaves the values from the row's previous use in the holder.
        if (item != null) {
            detailedViewHolder.id = item.getId();
            detailedViewHolder.count = item.getCount();
            detailedViewHolder.title = item.getTitle();
            detailedViewHolder.subtitleView = item.getName();
            detailedViewHolder.start = item.getStartIndex();
            detailedViewHolder.end = item.getEndIndex();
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
