/*
 * Shows each string of a list given at construction as one text row from select_text_item.
 * Recycled rows are reused through a holder kept in the view tag. The list is read on every call,
 * so changes made to it show up once the view is refreshed.
 */
package com.sy.pet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sy.momopet.ui.R;

import java.util.List;

public class listViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> _valueList;

    public listViewAdapter(Context context, List<String> _valueList) {
        super();
        this.context = context;
        this._valueList = _valueList;

    }

    @Override
    public int getCount() {
        return _valueList.size();
    }

    @Override
    public Object getItem(int position) {
        return _valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Only a new view is inflated and tagged; a recycled view gives back its holder, so
        // findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_text_item, null);
            viewHolder = new ViewHolder();
            viewHolder.selecttext = convertView.findViewById(R.id.selecttext);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The entry is shown as its toString() text.
        viewHolder.selecttext.setText(_valueList.get(position).toString());

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        public TextView selecttext;
    }

}
