/*
 * Binds Services to rows that show each one's date and comments, plus a delete icon.
 * onBindViewHolder sets the texts and attaches a click listener that passes a position to
 * OnRendezvousDeleteClickListener. The caller owns the list and the removal; this adapter only
 * reports which row was tapped.
 */
package gr.brivetia.injectionservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.models.Service;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.OnRendezvousDeleteClickListener;

import java.util.List;

/**
 * Lists Services (date and comments). The delete control reports the row's current position, so
 * it stays right after earlier rows have been removed.
 */
public class MyRendezvousAdapter extends RecyclerView.Adapter<MyRendezvousAdapter.ViewHolder> {

    private List<Service> list;
    private Context context;
    /**
     * Told the row index of a tapped delete icon; removing the Service and notifying the adapter
     * is left to it.
     */
    private OnRendezvousDeleteClickListener onRendezvousDeleteClickListener;

    public MyRendezvousAdapter(List<Service> list, Context context, OnRendezvousDeleteClickListener onRendezvousDeleteClickListener) {
        this.list = list;
        this.context = context;
        this.onRendezvousDeleteClickListener = onRendezvousDeleteClickListener;
    }

    @Override
    public MyRendezvousAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_rendezvous, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyRendezvousAdapter.ViewHolder holder, int position) {
        holder.myRendezvousDateTv.setText(list.get(position).getDate());
        holder.myRendezvousCommentsTv.setText(list.get(position).getComments());
        // The listener is set again on every bind and reads the position at click time rather than
        // capturing position. Example: with rows 0 to 2, after row 0 is removed and notified, the
        // holder that was at 2 reports 1, while a captured value would still say 2.
        holder.myRendezvousDeleteIv.setOnClickListener(view -> {
            // A row still animating out after its removal has no position.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                onRendezvousDeleteClickListener.onRendezvousDeleteClicked(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        if(list==null)
            return 0;
        else
            return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView myRendezvousDateTv;
        TextView myRendezvousCommentsTv;
        ImageView myRendezvousDeleteIv;

        ViewHolder(View view) {
            super(view);
            // The cast requires the root of adapter_my_rendezvous to be a ViewGroup, or
            // construction throws ClassCastException.
            LayoutTraverser.traverse((ViewGroup) view);
            myRendezvousDateTv = view.findViewById(R.id.myRendezvousDateTv);
            myRendezvousCommentsTv = view.findViewById(R.id.myRendezvousCommentsTv);
            myRendezvousDeleteIv = view.findViewById(R.id.myRendezvousDeleteIv);
        }
    }
}
