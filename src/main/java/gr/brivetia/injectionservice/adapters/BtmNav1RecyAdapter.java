/*
 * Lists AppItem objects as rows with a heading, a title joined from the values of stats 1 and 2,
 * and stat 4's value followed by "km". Each text is chosen between a plain value and its El
 * counterpart by the same rule. Tapping a row stores the item through Utils.setSelectedAppItem and
 * starts AppItemDetailsActivity with no extras. Every item's getStats() must hold at least five
 * entries, since index 4 is read.
 */
package gr.brivetia.injectionservice.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.activities.AppItemDetailsActivity;
import gr.brivetia.injectionservice.models.AppItem;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

import java.util.List;

public class BtmNav1RecyAdapter extends RecyclerView.Adapter<BtmNav1RecyAdapter.ViewHolder> {

    private List<AppItem> list;
    private Context context;

    public BtmNav1RecyAdapter(List<AppItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public BtmNav1RecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_btm_nav_1_recy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BtmNav1RecyAdapter.ViewHolder holder, final int position) {
        // The El heading is used when Utils.isGr() is true or the plain heading is empty.
        if(Utils.isGr() || list.get(position).getRecyTitle().isEmpty())
            holder.btmNav1RecyItemTv.setText(list.get(position).getRecyTitleEl());
        else
            holder.btmNav1RecyItemTv.setText(list.get(position).getRecyTitle());

        // Title is built from the second and third stat values
        String title = "";
        // Each part is chosen on its own, so with isGr false an empty stat 1 value takes its El
        // text while stat 2 can still use its plain value. For example, "Ford" and "Focus" give
        // "Ford Focus".
        if(Utils.isGr()|| list.get(position).getStats().get(1).getValue().isEmpty())
            title = title.concat(list.get(position).getStats().get(1).getValueEl());
        else
            title = title.concat(list.get(position).getStats().get(1).getValue());

        // The space is always added, so if both parts are empty the title is a single space.
        title = title.concat(" ");

        if(Utils.isGr() || list.get(position).getStats().get(2).getValue().isEmpty())
            title = title.concat(list.get(position).getStats().get(2).getValueEl());
        else
            title = title.concat(list.get(position).getStats().get(2).getValue());

        holder.btmNav1RecyTitleTv.setText(title);

        // Adds "km" with no space or number formatting, so "120000" shows as "120000km". The text
        // goes into the view held as btmNav1RecyDateTv.
        if(Utils.isGr() || list.get(position).getStats().get(4).getValue().isEmpty())
            holder.btmNav1RecyDateTv.setText(list.get(position).getStats().get(4).getValueEl() + "km");
        else
            holder.btmNav1RecyDateTv.setText(list.get(position).getStats().get(4).getValue() + "km");

        // Replaced on every bind, with the position captured at that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before the activity starts, because the Intent carries no item.
                Utils.setSelectedAppItem(list.get(position));
                Intent intent = new Intent(context, AppItemDetailsActivity.class);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        if(list==null)
            return 0;
        else
            return list.size();

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView btmNav1RecyDateTv;
        TextView btmNav1RecyItemTv;
        TextView btmNav1RecyTitleTv;

        ViewHolder(View view) {
            super(view);
            // Runs on the inflated root before the lookups, and the root must be a ViewGroup for
            // the cast.
            LayoutTraverser.traverse((ViewGroup) view);
            btmNav1RecyItemTv = view.findViewById(R.id.btmNav1RecyItemTv);
            btmNav1RecyDateTv = view.findViewById(R.id.btmNav1RecyDateTv);
            btmNav1RecyTitleTv = view.findViewById(R.id.btmNav1RecyTitleTv);
        }

    }
}
