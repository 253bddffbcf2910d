/*
 * Abstract ArrayAdapter for SearchHit rows. It inflates a row only when no recycled view is given
 * and keeps the child views in an ExtendedViewHolder set as the tag. On each bind it puts the
 * hit's name and count on screen and copies its other fields into the holder. When a row is
 * created, three text views get LinkMovement's shared instance as their movement method.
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

import util.LinkMovement;

import java.util.ArrayList;

public abstract class ExtendedItemAdapter extends ArrayAdapter implements Filterable {

    public static class ExtendedViewHolder {
        public TextView primaryCount;
        public TextView countView;
        public TextView displayText;
        public TextView thirdValue;
        public TextView secondaryCount;
        public TextView summaryView;
        public TextView fourthValue;
        /**
         * containerView is a TextView read from extraText, while dateView is the detailsLayout
         * LinearLayout.
         */
        public TextView containerView;
        public ImageView iconView;
        public LinearLayout dateView;
        public int count;
        public int start;
        public int end;
        public int kind;
        public String title;
        public String source;
        public String author;
        public String link;
        public String note;
        public CharSequence snippet;
        public boolean marked;
    }

    public ExtendedItemAdapter(Context context, ArrayList arrayList) {
        super(context, 0, arrayList);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchHit item = (SearchHit) getItem(i);
        ExtendedViewHolder extendedViewHolder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(Layouts.extendedItem, viewGroup, false);
            extendedViewHolder = new ExtendedViewHolder();
            extendedViewHolder.primaryCount = (TextView) view.findViewById(Ids.nameText);
            extendedViewHolder.countView = (TextView) view.findViewById(Ids.countText);
            extendedViewHolder.displayText = (TextView) view.findViewById(Ids.bodyText);
            extendedViewHolder.thirdValue = (TextView) view.findViewById(Ids.subtitleText);
            extendedViewHolder.secondaryCount = (TextView) view.findViewById(Ids.headerText);
            extendedViewHolder.iconView = (ImageView) view.findViewById(Ids.iconImage);
            extendedViewHolder.dateView = (LinearLayout) view.findViewById(Ids.detailsLayout);
            extendedViewHolder.summaryView = (TextView) view.findViewById(Ids.noteText);
            extendedViewHolder.fourthValue = (TextView) view.findViewById(Ids.sourceText);
            extendedViewHolder.containerView = (TextView) view.findViewById(Ids.extraText);
            // Set only at inflation; a recycled row keeps its movement method, so binding does not
            // set it again.
            extendedViewHolder.displayText.setMovementMethod(LinkMovement.getInstance());
            extendedViewHolder.summaryView.setMovementMethod(LinkMovement.getInstance());
            extendedViewHolder.fourthValue.setMovementMethod(LinkMovement.getInstance());
            view.setTag(extendedViewHolder);
        } else {
            // A recycled row must come from this adapter, or the cast of its tag fails.
            extendedViewHolder = (ExtendedViewHolder) view.getTag();
        }
        // A null item leaves the previous item's text on screen and its values in the holder.
        if (item != null) {
            extendedViewHolder.primaryCount.setText(item.getName());
            // String.valueOf is needed because setText with an int looks up a string resource id;
            // a count of 5 shows "5".
            extendedViewHolder.countView.setText(String.valueOf(item.getCount()));
            // From here on the values are only stored in the holder, never shown.
            extendedViewHolder.start = item.getStartIndex();
            extendedViewHolder.end = item.getEndIndex();
            extendedViewHolder.count = item.getCount();
            extendedViewHolder.title = item.getTitle();
            extendedViewHolder.kind = item.getKind();
            extendedViewHolder.marked = item.isMarked();
            extendedViewHolder.source = item.getSource();
            extendedViewHolder.author = item.getAuthor();
            extendedViewHolder.link = item.getLink();
            extendedViewHolder.snippet = item.getSnippet();
            extendedViewHolder.note = item.getNote();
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
