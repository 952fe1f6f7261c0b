/*
 * Lists Tab4Item rows with a date, a title and a content text, and attaches no click handling. The
 * date string is shown exactly as the item stores it. Title and content are each filled from the
 * plain text or its El counterpart.
 */
package gr.brivetia.injectionservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.models.Tab4Item;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

import java.util.List;

public class BtmNav4RecyAdapter extends RecyclerView.Adapter<BtmNav4RecyAdapter.ViewHolder> {

    /**
     * A null list is accepted and counts as zero rows.
     */
    private List<Tab4Item> list;
    private Context context;

    public BtmNav4RecyAdapter(List<Tab4Item> list, Context context){
        this.list = list;
        this.context = context;
    }

    @Override
    public BtmNav4RecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_btm_nav_4_recy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BtmNav4RecyAdapter.ViewHolder holder, int position) {
        // Unlike the title and content, the date has no El variant and is not parsed or
        // reformatted.
        holder.btmNav4RecyDateTv.setText(list.get(position).getDate());
        // The El title is used when Utils.isGr() is true or the plain title is empty. For example,
        // with isGr false and a title "News", "News" is shown. The getters must not return null,
        // since isEmpty is called on them.
        if(Utils.isGr() || list.get(position).getTitle().isEmpty())
            holder.btmNav4RecyTitleTv.setText(list.get(position).getTitleEl());
        else
            holder.btmNav4RecyTitleTv.setText(list.get(position).getTitle());

        if(Utils.isGr() || list.get(position).getContent().isEmpty())
            holder.btmNav4RecyContentTv.setText(list.get(position).getContentEl());
        else
            holder.btmNav4RecyContentTv.setText(list.get(position).getContent());

    }

    @Override
    public int getItemCount() {
        // A null list returns 0, so binding never calls list.get on null.
        if(list==null)
            return 0;
        else
            return list.size();

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView btmNav4RecyDateTv;
        TextView btmNav4RecyTitleTv;
        TextView btmNav4RecyContentTv;

        ViewHolder(View view) {
            super(view);
            // Runs before the lookups, and needs the inflated root to be a ViewGroup.
            LayoutTraverser.traverse((ViewGroup) view);
            btmNav4RecyDateTv = view.findViewById(R.id.btmNav4RecyDateTv);
            btmNav4RecyTitleTv = view.findViewById(R.id.btmNav4RecyTitleTv);
            btmNav4RecyContentTv = view.findViewById(R.id.btmNav4RecyContentTv);
        }

    }
}
