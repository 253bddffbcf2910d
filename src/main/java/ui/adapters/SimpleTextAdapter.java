/*
 * Abstract ArrayAdapter that shows each item as text in a single label, inflating a row only when
 * none is recycled and reusing the holder kept in its tag.
 */
package ui.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import res.Ids;
import res.Layouts;

import java.util.ArrayList;

public abstract class SimpleTextAdapter extends ArrayAdapter implements Filterable {

    public static class SimpleViewHolder {
        public TextView labelView;

        public SimpleViewHolder(View view) {
            this.labelView = (TextView) view.findViewById(Ids.labelText);
        }
    }

    public SimpleTextAdapter(Context context, ArrayList arrayList) {
        super(context, 0, arrayList);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SimpleViewHolder simpleViewHolder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(Layouts.simpleTextItem, viewGroup, false);
            simpleViewHolder = new SimpleViewHolder(view);
            view.setTag(simpleViewHolder);
        } else {
            // A recycled row must come from this adapter, or the cast of its tag fails.
            simpleViewHolder = (SimpleViewHolder) view.getTag();
        }
        // String.valueOf shows a null item as "null" and calls toString on anything else.
        simpleViewHolder.labelView.setText(String.valueOf(getItem(i)));
        return view;
    }

    /**
     * Both observer overrides only call ArrayAdapter and add nothing.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        super.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        super.unregisterDataSetObserver(dataSetObserver);
    }
}
