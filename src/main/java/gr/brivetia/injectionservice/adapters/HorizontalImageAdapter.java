/*
 * Shows each Uri in the list as an image loaded by Glide, with a remove button on every row.
 * Pressing the button only reports the row's position to the OnRemoveImageListener. The adapter
 * never changes the list itself, so the listener has to update the list and notify the adapter
 * before the rows change.
 */
package gr.brivetia.injectionservice.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.OnRemoveImageListener;

import java.util.ArrayList;

public class HorizontalImageAdapter extends RecyclerView.Adapter<HorizontalImageAdapter.ViewHolder> {

    /**
     * The adapter holds the caller's list reference, so changes made to it show up once the
     * adapter is notified.
     */
    private ArrayList<Uri> list;
    private Context context;
    /**
     * Receives remove clicks; it must be non-null, because onClick calls it without a check.
     */
    private OnRemoveImageListener onRemoveImageListener;

    public HorizontalImageAdapter(ArrayList<Uri> list, Context context, OnRemoveImageListener onRemoveImageListener) {
        this.list = list;
        this.context = context;
        this.onRemoveImageListener = onRemoveImageListener;
    }

    @Override
    public HorizontalImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_horizontal_image, parent, false);
        return new HorizontalImageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HorizontalImageAdapter.ViewHolder holder, final int position) {
        // Glide loads straight from the Uri. No placeholder is set, so the view stays empty until
        // the load finishes.
        Glide.with(context).load(list.get(position)).into(holder.image);
        holder.xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position the row had when it was last bound, not a value read again
                // at click time.
                onRemoveImageListener.onRemoveImageClicked(position);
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

        ImageView image;
        ImageView xButton;

        ViewHolder(View view) {
            super(view);
            // Runs on the inflated root before the two lookups, and needs that root to be a
            // ViewGroup.
            LayoutTraverser.traverse((ViewGroup) view);
            image = view.findViewById(R.id.imagePreviewIV);
            xButton = view.findViewById(R.id.x_button);

        }

    }
}
