/*
 * Shows a list of AppItemRecyEntry objects as rows, each with an icon loaded by Glide and seven
 * text fields. Each text field is filled from either a plain getter or its El counterpart, by the
 * same rule every time. Tapping a row stores that entry through Utils.setSelectedAppItemRecyEntry
 * and then starts AppItemRecyEntryDetailsActivity. The Intent carries no extras, so the chosen
 * entry is handed over only through that shared Utils selection.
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
import gr.brivetia.injectionservice.activities.AppItemRecyEntryDetailsActivity;
import gr.brivetia.injectionservice.models.AppItemRecyEntry;
import gr.brivetia.injectionservice.utils.LayoutTraverser;
import gr.brivetia.injectionservice.utils.Utils;

import java.util.List;

public class AppItemDetailsRecyAdapter extends RecyclerView.Adapter<AppItemDetailsRecyAdapter.ViewHolder> {

    /**
     * The adapter keeps the reference it was given rather than a copy. A null list is allowed and
     * shows as zero rows.
     */
    private List<AppItemRecyEntry> list;
    /**
     * Used both for Glide requests and as the Context that starts the details activity.
     */
    private Context context;

    public AppItemDetailsRecyAdapter(List<AppItemRecyEntry> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public AppItemDetailsRecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent lets the row's layout params resolve, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app_item_details_recy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppItemDetailsRecyAdapter.ViewHolder holder, final int position) {
        // The placeholder image shows until the icon URL finishes loading.
        Glide.with(context).load(list.get(position).getIconUrl()).placeholder(R.mipmap.placeholder_img).into(holder.appItemDetailsRecyIconIv);
        // The El text is shown when Utils.isGr() is true or the plain text is empty; otherwise the
        // plain text is shown. For example, with isGr false, a plain title "" shows the El title,
        // and a plain title "Oil" shows "Oil". Every getter checked here must not return null,
        // because isEmpty is called on it.
        if(Utils.isGr() || list.get(position).getText1Title().isEmpty())
            holder.appItemDetailsRecyText1TitleTv.setText(list.get(position).getText1TitleEl());
        else
            holder.appItemDetailsRecyText1TitleTv.setText(list.get(position).getText1Title());

        if(Utils.isGr() || list.get(position).getText1Content().isEmpty())
            holder.appItemDetailsRecyText1ContentTv.setText(list.get(position).getText1ContentEl());
        else
            holder.appItemDetailsRecyText1ContentTv.setText(list.get(position).getText1Content());

        if(Utils.isGr() || list.get(position).getText2Title().isEmpty())
            holder.appItemDetailsRecyText2TitleTv.setText(list.get(position).getText2TitleEl());
        else
            holder.appItemDetailsRecyText2TitleTv.setText(list.get(position).getText2Title());

        if(Utils.isGr() || list.get(position).getText2Content().isEmpty())
            holder.appItemDetailsRecyText2ContentTv.setText(list.get(position).getText2ContentEl());
        else
            holder.appItemDetailsRecyText2ContentTv.setText(list.get(position).getText2Content());

        if(Utils.isGr() || list.get(position).getText3Title().isEmpty())
            holder.appItemDetailsRecyText3TitleTv.setText(list.get(position).getText3TitleEl());
        else
            holder.appItemDetailsRecyText3TitleTv.setText(list.get(position).getText3Title());

        if(Utils.isGr() || list.get(position).getText3Content().isEmpty())
            holder.appItemDetailsRecyText3ContentTv.setText(list.get(position).getText3ContentEl());
        else
            holder.appItemDetailsRecyText3ContentTv.setText(list.get(position).getText3Content());

        // This separate title field follows the same El-or-plain rule as the three numbered pairs
        // above.
        if(Utils.isGr() || list.get(position).getTextTitle().isEmpty())
            holder.appItemDetailsRecyTextTitleTv.setText(list.get(position).getTextTitleEl());
        else
            holder.appItemDetailsRecyTextTitleTv.setText(list.get(position).getTextTitle());

        // The listener is replaced on every bind, so a recycled row opens the item it now shows.
        // The position is the one captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection must be stored before startActivity, because the Intent carries no
                // item of its own.
                Utils.setSelectedAppItemRecyEntry(list.get(position));
                Intent intent = new Intent(context, AppItemRecyEntryDetailsActivity.class);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // With a null list this returns 0, so onBindViewHolder is never called and list.get cannot
        // run on null.
        if(list==null)
            return 0;
        else
            return list.size();

    }

    /**
     * Looks up each child view once per inflated row, so binding only sets content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView appItemDetailsRecyIconIv;
        TextView appItemDetailsRecyText1TitleTv;
        TextView appItemDetailsRecyText1ContentTv;
        TextView appItemDetailsRecyText2TitleTv;
        TextView appItemDetailsRecyText2ContentTv;
        TextView appItemDetailsRecyText3TitleTv;
        TextView appItemDetailsRecyText3ContentTv;
        TextView appItemDetailsRecyTextTitleTv;

        ViewHolder(View view) {
            super(view);
            // Runs on the freshly inflated row before any lookup. The cast requires the layout's
            // root to be a ViewGroup.
            LayoutTraverser.traverse((ViewGroup) view);
            // If an id is absent from the layout, the field stays null and the matching setText in
            // onBindViewHolder would throw.
            appItemDetailsRecyIconIv = view.findViewById(R.id.appItemDetailsRecyIconIv);
            appItemDetailsRecyText1TitleTv = view.findViewById(R.id.appItemDetailsRecyText1TitleTv);
            appItemDetailsRecyText1ContentTv = view.findViewById(R.id.appItemDetailsRecyText1ContentTv);
            appItemDetailsRecyText2TitleTv = view.findViewById(R.id.appItemDetailsRecyText2TitleTv);
            appItemDetailsRecyText2ContentTv = view.findViewById(R.id.appItemDetailsRecyText2ContentTv);
            appItemDetailsRecyText3TitleTv = view.findViewById(R.id.appItemDetailsRecyText3TitleTv);
            appItemDetailsRecyText3ContentTv = view.findViewById(R.id.appItemDetailsRecyText3ContentTv);
            appItemDetailsRecyTextTitleTv = view.findViewById(R.id.appItemDetailsRecyTextTitleTv);

        }

    }
}
