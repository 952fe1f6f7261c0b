/*
 * Image slider adapter: renewItems swaps in a list of URLs and refreshes the slider, and each
 * slide loads its URL into an ImageView through Glide, with a placeholder shown until it arrives.
 */
package gr.brivetia.injectionservice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import gr.brivetia.injectionservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides of image URLs for a SliderView, each loaded with Glide.
 */
public class SlideShowAdapter extends SliderViewAdapter<SlideShowAdapter.SliderAdapterVH> {

    private Context context;
    /**
     * Starts empty, so the slider shows zero slides until renewItems is called.
     */
    private List<String> items = new ArrayList<>();

    public SlideShowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list as given. urls must not be null, because getCount calls size() on
     * it.
     */
    public void renewItems(List<String> urls) {
        this.items = urls;
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_slide_show, parent, false);
        return new SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // placeholder_img shows while the image loads. The context given to the constructor ties
        // the request to Glide's lifecycle handling for that context.
        Glide.with(context).load(items.get(position)).placeholder(R.mipmap.placeholder_img).into(viewHolder.slideShowIv);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        ImageView slideShowIv;

        SliderAdapterVH(View itemView) {
            super(itemView);
            slideShowIv = itemView.findViewById(R.id.slideShowIv);
        }
    }
}
