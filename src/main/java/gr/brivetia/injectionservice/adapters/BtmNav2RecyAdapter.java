/*
 * Lists Tab2Item objects as rows with an image loaded by Glide, a title, a content text and a
 * creation date. The date is reformatted from a long English form into dd/MM/yyyy. Title and
 * content pick their plain or El text by the same rule. Tapping a row stores the item through
 * Utils.setSelectedTab2item and then starts Tab2ItemDetailsActivity.
 */
package gr.brivetia.injectionservice.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.activities.Tab2ItemDetailsActivity;
import gr.brivetia.injectionservice.models.Tab2Item;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BtmNav2RecyAdapter extends RecyclerView.Adapter<BtmNav2RecyAdapter.ViewHolder> {

    private List<Tab2Item> list;
    private Context context;

    public BtmNav2RecyAdapter(List<Tab2Item> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public BtmNav2RecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_btm_nav_2_recy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BtmNav2RecyAdapter.ViewHolder holder, final int position) {
        // The placeholder shows until the image URL has loaded.
        Glide.with(context).load(list.get(position).getImgUrl()).placeholder(R.mipmap.placeholder_img).into(holder.btmNav2RecyIv);
        // The El text is used when Utils.isGr() is true or the plain text is empty. The same rule
        // applies to the content below.
        if(Utils.isGr() || list.get(position).getTitle().isEmpty())
            holder.btmNav2RecyTitleTv.setText(list.get(position).getTitleEl());
        else
            holder.btmNav2RecyTitleTv.setText(list.get(position).getTitle());

        if(Utils.isGr() || list.get(position).getContent().isEmpty())
            holder.btmNav2RecyContentTv.setText(list.get(position).getContentEl());
        else
            holder.btmNav2RecyContentTv.setText(list.get(position).getContent());

        // Day and month names in the source date are English
        SimpleDateFormat originalFormat = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss", Locale.ENGLISH);

        try {
            String date = list.get(position).getDateCreated().split(" GMT")[0];
            // Only the text before the first " GMT" is parsed. If " GMT" is absent, split returns
            // the whole string, and parse still succeeds as long as it begins with the pattern,
            // because trailing text is ignored. getDateCreated must not be null: a
            // NullPointerException here is not caught.
            Date reportDate = originalFormat.parse(list.get(position).getDateCreated().split(" GMT")[0]);
            // Parsing and formatting both use the device's default time zone. The printed day is
            // therefore the day written in the text, whatever offset followed GMT.
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
            String formattedDate = targetFormat.format(reportDate);
            holder.btmNav2RecyDateTv.setText(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // A recycled row must not keep the previous item's date
            holder.btmNav2RecyDateTv.setText("");
        }

        // Set on each bind so a recycled row opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.setSelectedTab2item(list.get(position));
                Intent intent = new Intent(context, Tab2ItemDetailsActivity.class);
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

        TextView btmNav2RecyDateTv;
        ImageView btmNav2RecyIv;
        TextView btmNav2RecyTitleTv;
        TextView btmNav2RecyContentTv;

        ViewHolder(View view) {
            super(view);
            LayoutTraverser.traverse((ViewGroup) view);
            btmNav2RecyDateTv = view.findViewById(R.id.brmNav2RecyDateTv);
            btmNav2RecyIv = view.findViewById(R.id.btmNav2RecyIv);
            btmNav2RecyTitleTv = view.findViewById(R.id.btmNav2RecyTitleTv);
            btmNav2RecyContentTv = view.findViewById(R.id.btmNav2RecyContentTv);
        }

    }
}
