/*
 * Adapter that binds a list of strings to rows inflated from adapter_inner_recy, one TextView per
 * string.
 */
package gr.brivetia.injectionservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.utils.LayoutTraverser;

import java.util.List;

/**
 * One text row per string, for an entry's extra details.
 */
public class InnerRecyAdapter extends RecyclerView.Adapter<InnerRecyAdapter.ViewHolder> {

    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder is never reached with a
     * null list.
     */
    private List<String> list;
    private Context context;

    public InnerRecyAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public InnerRecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_inner_recy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InnerRecyAdapter.ViewHolder holder, int position) {
        holder.innerRecyTv.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        if(list==null)
            return 0;
        else
            return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView innerRecyTv;

        ViewHolder(View view) {
            super(view);
            // The cast requires the root of adapter_inner_recy to be a ViewGroup; any other root
            // type throws ClassCastException here.
            LayoutTraverser.traverse((ViewGroup) view);
            innerRecyTv = view.findViewById(R.id.innerRecyTv);
        }
    }
}
